package com.elrobex.nightmode.bluelightfilter;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the older screens (SettingActivity, NotificationPopupActivity): it inflates
 * getLayoutId(), binds the views in initViews(), then runs the hooks initData() and
 * setupListeners(), each screen overriding the one it uses.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /** The analytics category of the screen. */
    public String pageName = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
        initData();
        setupListeners();
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    public void initData() {
    }

    public void setupListeners() {
    }
}
