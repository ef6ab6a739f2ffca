package com.elrobex.nightmode.bluelightfilter.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.Fragment;
import com.elrobex.nightmode.bluelightfilter.R;

/**
 * The welcome overlay shown over the main screen while the filter is off: one button turns it on.
 * Without the overlay permission it first explains it in a dialog laid over the welcome.
 */
public class WelcomeFragment extends Fragment {
    /** What the welcome's button does; the main screen takes the defaults. */
    public interface Callback {
        /** Tells the screen to switch on (command 3 of its own channel), as the service does. */
        default void onTurnOn(Activity activity) {
            activity.sendBroadcast(new Intent("com.popularapp.colorfilter.setting")
                    .setPackage(activity.getPackageName()).putExtra("command", 3));
        }
    }

    /** The dialog shown over the welcome; Back on the main screen closes it. */
    public static class DialogHolder {
        private final View view;

        DialogHolder(View view) {
            this.view = view;
            view.setVisibility(View.VISIBLE);
        }

        public void dismiss(Activity activity) {
            view.setVisibility(View.GONE);
        }
    }

    public Callback callback;
    public DialogHolder dialogHolder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_welcome, container, false);
        View dialog = root.findViewById(R.id.ly_welcome_dialog);
        root.findViewById(R.id.btn_welcome_on).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(requireContext())) {
                    if (callback != null) {
                        callback.onTurnOn(requireActivity());
                    }
                } else {
                    dialogHolder = new DialogHolder(dialog);
                }
            }
        });
        root.findViewById(R.id.btn_welcome_allow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogHolder != null) {
                    dialogHolder.dismiss(requireActivity());
                    dialogHolder = null;
                }
                startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + requireContext().getPackageName())));
            }
        });
        return root;
    }
}
