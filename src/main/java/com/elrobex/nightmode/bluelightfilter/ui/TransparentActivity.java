package com.elrobex.nightmode.bluelightfilter.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import a3.DeviceUtils;

/**
 * Opened by the notification's filter switch when the overlay permission is missing: asks for it
 * in the system settings, and once it is granted does the switch (command 1).
 */
public class TransparentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DeviceUtils.checkOverlayPermission(this)) {
            toggleFilter();
            return;
        }
        try {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName())), 1);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (DeviceUtils.checkOverlayPermission(this)) {
            toggleFilter();
        } else {
            finish();
        }
    }

    private void toggleFilter() {
        startService(new Intent().setClassName(this, "com.elrobex.nightmode.bluelightfilter.service.FilterService")
                .putExtra("command", 1));
        finish();
    }
}
