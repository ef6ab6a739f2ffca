package com.elrobex.nightmode.bluelightfilter.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import com.elrobex.nightmode.bluelightfilter.R;
import t2.PrefsHelper;

/**
 * Settings: the status-bar notification ("show_notification", read by the filter service) and the
 * ad privacy policy. The main screen closed to open it, so Back reopens it.
 */
public class SystemSettingActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_setting);
        SwitchCompat notification = findViewById(R.id.switch_show_notification);
        notification.setChecked(PrefsHelper.getBoolean(this, "show_notification", true));
        notification.setOnCheckedChangeListener((button, on) -> {
            PrefsHelper.putBoolean(this, "show_notification", on);
            // Command 11: the service rebuilds its notification.
            sendBroadcast(new Intent("com.popularapp.colorfilter.service.color").putExtra("command", 11));
        });
        findViewById(R.id.ly_privacy_policy).setOnClickListener(v -> {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_url))));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class).putExtra("tag_from", "from_system_setting"));
        finish();
    }
}
