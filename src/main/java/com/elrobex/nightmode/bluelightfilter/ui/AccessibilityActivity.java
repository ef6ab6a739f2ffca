package com.elrobex.nightmode.bluelightfilter.ui;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import com.elrobex.nightmode.bluelightfilter.R;
import t2.AccessHelper;

/**
 * Leads the user to the system's accessibility settings to switch the filter service on; answers
 * RESULT_OK once it is on (back without it answers RESULT_CANCELED).
 */
public class AccessibilityActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accessibility);
        findViewById(R.id.btn_open_accessibility).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AccessHelper.isAccessibilityEnabled(this)) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
