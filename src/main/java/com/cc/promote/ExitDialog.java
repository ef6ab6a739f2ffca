/*
 * Shows a dialog offering one promoted app when the user leaves. The host calls setup with a
 * context, the app's info, a style and a listener before show; show records a display event, and
 * onCreateView inflates the dark or light layout, looks up its views and fills them from the info.
 * A tap on the promotion block tells the listener, opens the app's market URL, records a click and
 * stores state 0 for that package, while the exit button only tells the listener; both then
 * dismiss the dialog.
 */
package com.cc.promote;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cc.promote.data.PromoteStore;
import com.cc.promote.model.PromoteInfo;
import com.cc.promote.utils.EventTracker;

import java.io.File;

public class ExitDialog extends DialogFragment implements View.OnClickListener{
    //view
    private ImageView iconView;
    private TextView nameView;
    private TextView downloadView;
    private TextView descriptionView;
    private LinearLayout promoteLayout;
    private LinearLayout rateLayout;
    private TextView exitView;

    //data
    private PromoteInfo promoteInfo;
    private int style;
    /**
     * Held only from setup and used for event tracking and the store write; it stays null if setup
     * was never called, which makes show skip tracking.
     */
    private Context context;

    //listener
    private ExitListener listener;

    /** Set by the host before show(); style 1 is the dark layout. */
    public void setup(Context context, PromoteInfo promoteInfo, int style, ExitListener listener) {
        this.context = context;
        this.promoteInfo = promoteInfo;
        this.style = style;
        this.listener = listener;
    }

    private void init(View v) {
        iconView = v.findViewById(R.id.app_icon);
        nameView = v.findViewById(R.id.app_name);
        downloadView = v.findViewById(R.id.download);
        descriptionView = v.findViewById(R.id.description);
        exitView = v.findViewById(R.id.btn_exit);
        promoteLayout = v.findViewById(R.id.promote_layout);
        rateLayout = v.findViewById(R.id.rate_layout);
    }

    /**
     * Any exception thrown by dismiss is printed instead of escaping the click handler.
     */
    private void dismissSafety() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both callbacks run from onClick before the dialog dismisses; onPromoteClicked receives the
     * package name before the market page is opened.
     */
    public interface ExitListener {
        void onPromoteClicked(String pkg);
        void onExitClicked();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The base show runs first, and the display event is logged only when both context and
        // info were set; a tracker exception is printed so it cannot break showing.
        super.show(manager, tag);
        try {
            if (context != null && promoteInfo != null) {
                EventTracker.getInstance().trackShow(context, promoteInfo.packageName, "退出推广");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs init to have run and setup to have supplied the info; a null info or view raises a
     * NullPointerException that is caught, leaving the remaining views unfilled. For an integer
     * rating of 7 the loop adds 7 / 2 = 3 full stars and 7 % 2 = 1 adds one half star; a rating of
     * 0 adds none.
     */
    public void populateViews() {
        try {
            promoteLayout.setOnClickListener(this);
            exitView.setOnClickListener(this);
            nameView.setText(promoteInfo.name);
            downloadView.setText(promoteInfo.downloadCount + " " + getString(R.string.download));
            descriptionView.setText(promoteInfo.description);
            // Uri.fromFile wraps iconPath as a file URI, so it must name a local file rather than
            // a remote URL.
            iconView.setImageURI(Uri.fromFile(new File(promoteInfo.iconPath)));

            // one full star per two rating points, plus a half star for an odd remainder
            for (int i = 0; i < promoteInfo.rating / 2; i++) {
                ImageView image = new ImageView(getActivity());
                image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                image.setImageResource(R.drawable.icon_star);
                rateLayout.addView(image);
            }

            if (promoteInfo.rating % 2 != 0) {
                ImageView image = new ImageView(getActivity());
                image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                image.setImageResource(R.drawable.icon_halfstar);
                rateLayout.addView(image);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Any style other than 1 gets exit_white; views are bound and filled here, so
        // populateViews works on the freshly inflated tree.
        View noticeView = LayoutInflater.from(getActivity()).inflate(style == 1 ? R.layout.exit_black : R.layout.exit_white, container);
        init(noticeView);
        populateViews();
        // Clears the window background and removes the title bar so only the inflated layout is
        // visible.
        getDialog().getWindow().setBackgroundDrawableResource(R.color.no_color);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return noticeView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.promote_layout) {
            // With no info set, a promotion tap only dismisses the dialog.
            if (promoteInfo != null) {
                if (listener != null) {
                    listener.onPromoteClicked(promoteInfo.packageName);
                }
                try {
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                    marketIntent
                            .setData(Uri
                                    .parse(promoteInfo.marketUrl));
                    // This first tries the app store package. If that start throws, it retries
                    // with a plain VIEW intent that any handler may take; with none, nothing opens.
                    marketIntent.setPackage("com.android.vending");
                    startActivity(marketIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                    marketIntent
                            .setData(Uri
                                    .parse(promoteInfo.marketUrl));
                    try {
                        startActivity(marketIntent);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                // The click is logged and the state stored whether or not any activity opened,
                // since both run after the launch attempts.
                EventTracker.getInstance().trackClick(context, promoteInfo.packageName, "退出推广");
                PromoteStore.setPromoteState(context, promoteInfo.packageName, 0);
            }
            dismissSafety();
        } else if (id == R.id.btn_exit) {
            if (listener != null) {
                listener.onExitClicked();
            }
            dismissSafety();
        }
    }
}
