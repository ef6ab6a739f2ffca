package com.elrobex.nightmode.bluelightfilter.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import com.elrobex.nightmode.bluelightfilter.R;

/** A see-through hint laid over the system's "display over other apps" screen; a tap closes it. */
public class DrawPermissionGuideActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw_permission_guide);
        findViewById(R.id.ly_guide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
