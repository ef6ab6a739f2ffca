// Stand-in for the ad network SDK behind ads.AdManager, com.cc.promote.NativeAdLoader and
// ads.ExitInterstitialAd (not rebuilt here): a native ad is a plain block, or plain parts for the
// app's own views, delivered on the main thread a moment after the request; an interstitial is a
// plain full-screen page that reports its closing.
package adsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

public class PlaceholderAds {
    public interface NativeCallback {
        void onLoaded(View ad);
    }

    public interface NativeAdCallback {
        void onLoaded(NativeAd ad);
    }

    /** A native ad's parts, which the app lays out in its own views. */
    public static class NativeAd {
        public final String headline = "Ad";
        public final String body = "A placeholder ad";
        public final String callToAction = "Open";
        public final Drawable icon = new ColorDrawable(0xFFFFA000);
        public final Drawable cover = new ColorDrawable(0xFF607D8B);
        public final String link = "https://ad.example/native";

        /** A click on the ad opens its link. */
        public void open(Context context) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        }
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Runnable interstitialClosed;

    /** Requests a native ad; the returned request can be cancelled. */
    public static Runnable loadNative(Context context, final NativeCallback callback) {
        final Context app = context.getApplicationContext();
        Runnable request = new Runnable() {
            @Override
            public void run() {
                TextView ad = new TextView(app);
                ad.setText("Ad");
                ad.setGravity(Gravity.CENTER);
                ad.setBackgroundColor(0xFF5C6BC0);
                ad.setTextColor(Color.WHITE);
                int height = Math.round(100 * app.getResources().getDisplayMetrics().density);
                ad.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                callback.onLoaded(ad);
            }
        };
        MAIN.postDelayed(request, 300);
        return request;
    }

    /** Requests a native ad of a unit in parts (no network: every unit fills); it can be cancelled. */
    public static Runnable loadNativeAd(String unitId, AdRequest adRequest, AdSize size, final NativeAdCallback callback) {
        Runnable request = new Runnable() {
            @Override
            public void run() {
                callback.onLoaded(new NativeAd());
            }
        };
        MAIN.postDelayed(request, 300);
        return request;
    }

    public static void cancel(Runnable request) {
        MAIN.removeCallbacks(request);
    }

    /** Opens the interstitial page; onClosed runs when the user closes it. */
    public static void showInterstitial(Activity activity, Runnable onClosed) {
        interstitialClosed = onClosed;
        activity.startActivity(new Intent(activity, Interstitial.class));
    }

    /** Frees the shown interstitial: its closing then reports to no one. */
    public static void releaseInterstitial() {
        interstitialClosed = null;
    }

    public static class Interstitial extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            TextView page = new TextView(this);
            page.setText("Ad");
            page.setGravity(Gravity.CENTER);
            page.setBackgroundColor(0xFF37474F);
            page.setTextColor(Color.WHITE);
            page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            setContentView(page);
        }

        @Override
        public void finish() {
            super.finish();
            Runnable closed = interstitialClosed;
            interstitialClosed = null;
            if (closed != null) {
                closed.run();
            }
        }
    }
}
