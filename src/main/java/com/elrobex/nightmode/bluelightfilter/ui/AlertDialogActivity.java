/*
 * Every path finishes the activity: at once when the permission is already held, after a refusal,
 * or right after the grant is broadcast.
 */
package com.elrobex.nightmode.bluelightfilter.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

/**
 * Asks for the camera permission that the flashlight needs; once it is granted the switch goes
 * back to the filter service (command 12 with has_permission).
 */
public class AlertDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below API 23 permissions are granted at install time, so there is no runtime request to
        // make.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            granted();
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        // An empty results array, which comes when the request is interrupted, counts as a refusal
        // and just closes.
        if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
            granted();
        } else {
            finish();
        }
    }

    private void granted() {
        Intent intent = new Intent("com.popularapp.colorfilter.service.color").setPackage(getPackageName());
        intent.putExtra("command", 12);
        intent.putExtra("has_permission", true);
        // The from_activity flag is passed through as received, and it is false when the launching
        // intent lacks it.
        intent.putExtra("from_activity", getIntent().getBooleanExtra("from_activity", false));
        sendBroadcast(intent);
        finish();
    }
}
