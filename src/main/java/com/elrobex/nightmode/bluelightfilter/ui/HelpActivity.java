/*
 * Shows one of two help texts, chosen by the launching intent, and closes on the OK button. When
 * "swip_close" is set it also builds a gesture detector. dispatchTouchEvent feeds that detector
 * every touch before normal dispatch, so a fling anywhere closes the screen.
 */
package com.elrobex.nightmode.bluelightfilter.ui;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.elrobex.nightmode.bluelightfilter.R;

/**
 * Help: "show_first_tag" opens the first part (tips), otherwise the how-to steps; with
 * "swip_close" (the first run) a swipe closes it as well as the button.
 */
public class HelpActivity extends AppCompatActivity {
    /**
     * Null unless "swip_close" was true, which is why dispatchTouchEvent checks it.
     */
    private GestureDetector swipe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        boolean first = getIntent().getBooleanExtra("show_first_tag", false);
        ((TextView) findViewById(R.id.tv_help)).setText(first ? R.string.help_tips : R.string.help_steps);
        findViewById(R.id.btn_help_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (getIntent().getBooleanExtra("swip_close", false)) {
            swipe = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                    finish();
                    return true;
                }
            });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector is fed here rather than on one view, so flings that start over child views
        // such as the button are seen too; the event still goes on to super, so taps keep working.
        if (swipe != null) {
            swipe.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
