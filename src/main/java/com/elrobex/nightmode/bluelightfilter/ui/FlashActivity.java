/*
 * Turns the torch on from an activity that hides its own task at once and stays alive only to hold
 * a receiver. onCreate picks the first camera that has a flash, switches its torch on, registers
 * the receiver and moves to the back. If any of these steps fails, it broadcasts command 12 and
 * finishes. The receiver later turns the same cameraId off and closes the activity, so cameraId
 * must be set before either torch call.
 */
package com.elrobex.nightmode.bluelightfilter.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;

/**
 * Turns the camera torch on and keeps it on, out of the way in the background, until the filter
 * service's OPEN_CLOSE_FLASH_ACTION (data=false) turns it off. With no torch it tells the service
 * that the light is off (command 12 from an activity).
 */
public class FlashActivity extends Activity {
    static final String ACTION = "com.popularapp.colorfilter.service.OPEN_CLOSE_FLASH_ACTION";
    private String cameraId;
    private boolean registered;

    private final BroadcastReceiver offReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "data" extra counts as false, so a bare broadcast of the action also turns
            // the torch off.
            if (!intent.getBooleanExtra("data", false)) {
                torch(false);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The short-circuit order matters: cameraId is assigned before torch(true) reads it. Below
        // API 23, setTorchMode does not exist, so those devices go straight to the fallback
        // broadcast.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (cameraId = flashCamera()) == null || !torch(true)) {
            sendBroadcast(new Intent("com.popularapp.colorfilter.service.color").setPackage(getPackageName())
                    .putExtra("command", 12).putExtra("data", true).putExtra("from_activity", true));
            finish();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 the flag form is used; RECEIVER_NOT_EXPORTED limits the receiver to
            // broadcasts from this app.
            registerReceiver(offReceiver, new IntentFilter(ACTION), Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Before API 33, senders must hold the permission named after this package.
            registerReceiver(offReceiver, new IntentFilter(ACTION), getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
        // The flag lets onDestroy skip unregistering on the early-exit path, where unregistering a
        // receiver that was never registered would throw.
        registered = true;
        // Passing true sends the whole task back, so the user returns to what they were doing
        // while the torch stays on.
        moveTaskToBack(true);
    }

    @Override
    protected void onDestroy() {
        if (registered) {
            unregisterReceiver(offReceiver);
        }
        super.onDestroy();
    }

    /**
     * Any exception yields false, which onCreate treats the same as having no torch.
     */
    private boolean torch(boolean on) {
        try {
            ((CameraManager) getSystemService(Context.CAMERA_SERVICE)).setTorchMode(cameraId, on);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the first id whose FLASH_INFO_AVAILABLE is true, or null when none has one or the
     * camera service throws.
     */
    private String flashCamera() {
        try {
            CameraManager cm = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
            for (String id : cm.getCameraIdList()) {
                if (Boolean.TRUE.equals(cm.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                    return id;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
