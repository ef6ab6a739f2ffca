package com.elrobex.nightmode.bluelightfilter;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/** The application. It keeps the screens that registered themselves, so an exit can finish them all. */
public class App extends Application {
    public static final List<Activity> activities = new ArrayList<>();
}
