package a3;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/** Opens store pages: in the Play Store app when it is installed, else in the browser. */
public class MarketLauncher {
    static final String STORE = "com.android.vending";
    private static final MarketLauncher INSTANCE = new MarketLauncher();

    public static MarketLauncher getInstance() {
        return INSTANCE;
    }

    /** The Play Store app is installed (purchases and store pages go through it). */
    public boolean isAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(STORE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void openUrl(Context context, String url) {
        if (isAvailable(context)) {
            Intent market = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url.replaceFirst("^https?://play\\.google\\.com/store/apps/", "market://")));
            market.setPackage(STORE);
            if (start(context, market)) {
                return;
            }
        }
        // Reached when the store is missing or refused the intent; the result is ignored, so with
        // no browser either, nothing opens.
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static boolean start(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
