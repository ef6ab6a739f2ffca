package com.elrobex.nightmode.bluelightfilter.ui;

import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a launcher would and prints what a user sees; then does the steps of the
 * "click" property (comma-separated, see AppDriver.click), printing screen, overlay and
 * notification after each: mvn -q test -Dtest=StartApp -Dclick=btn_help_ok,filter_switch
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        AppDriver app = new AppDriver();
        app.launch();
        assertNotEquals(SplashActivity.class, app.front().getClass());
        System.out.print(app.screen() + app.overlay() + app.notification());
        for (String step : System.getProperty("click", "").split(",")) {
            if (!step.isEmpty()) {
                System.out.println("> " + step);
                app.click(step);
                System.out.print(app.screen() + app.overlay() + app.notification());
            }
        }
    }
}
