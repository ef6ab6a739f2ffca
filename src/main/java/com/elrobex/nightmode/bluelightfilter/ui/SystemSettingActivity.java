/*
 * Shows a settings screen whose privacy policy row opens the URL from the string resources in any
 * app that can view it. Back restarts MainActivity, marked "from_system_setting", before
 * finishing.
 */
package com.elrobex.nightmode.bluelightfilter.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import com.elrobex.nightmode.bluelightfilter.R;

/** Settings: the ad privacy policy. The main screen closed to open it, so Back reopens it. */
public class SystemSettingActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_setting);
        findViewById(R.id.ly_privacy_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The catch keeps the screen alive when no app can handle the view intent, for
                // example when startActivity throws ActivityNotFoundException.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_url))));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The tag_from value sets this return apart from the splash launch's "from_splash".
        startActivity(new Intent(this, MainActivity.class).putExtra("tag_from", "from_system_setting"));
        finish();
    }
}
