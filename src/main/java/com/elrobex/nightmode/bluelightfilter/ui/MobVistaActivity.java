/*
 * Acts as an empty pass-through screen: each time it resumes, it prepares and launches the helper
 * from the ads package, clears a stored unread flag, sends a broadcast carrying a command, and
 * closes itself.
 */
package com.elrobex.nightmode.bluelightfilter.ui;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;

import com.elrobex.nightmode.bluelightfilter.R;
import com.elrobex.nightmode.bluelightfilter.ads.mobvista.MobVistaHelper;
import com.elrobex.nightmode.bluelightfilter.prefs.PrefsHelper;

public class MobVistaActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobvista);
        Log.e("--mob send broad", "--send");
    }

    @Override
    protected void onResume() {
        try {
            MobVistaHelper.prepare();
            MobVistaHelper.launch(this);
            // The flag is cleared only if prepare and launch return without throwing.
            PrefsHelper.putBoolean(this, "show_notif_mobvista_unread", false);
            Intent nextIntent = new Intent("com.popularapp.colorfilter.service.color");
            nextIntent.putExtra("command", 16);
            sendBroadcast(nextIntent);
            Log.e("--mob send broad", "--onresume");
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            // A step failed: this empty screen closes all the same.
            finish();
        }
        // super.onResume still runs after finish in both paths, because the framework requires it
        // to be called.
        super.onResume();
    }
}
