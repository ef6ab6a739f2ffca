/*
 * Checks that removing a SlideShineButton from its parent and adding it back right away leaves
 * exactly one live ShineThread bound to that button.
 */
package com.cc.promote.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SlideShineButtonTest {
    // Rule: a quick detach and attach again (a list scroll, a new layout) leaves one shine running.
    @Test
    public void reattachLeavesOneShineThread() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        SlideShineButton button = new SlideShineButton(activity);
        parent.addView(button);
        parent.removeView(button);
        parent.addView(button);
        // Gives the threads started or ended by the attach and detach callbacks time to reach a
        // steady state before they are counted.
        Thread.sleep(200);
        int shining = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.isAlive() && t.getClass().getSimpleName().equals("ShineThread")) {
                // An inner class holds its enclosing instance in the synthetic field this$0, so
                // reading that field ties each thread to its button.
                Field outer = t.getClass().getDeclaredField("this$0");
                outer.setAccessible(true);
                // Only threads whose outer instance is this very button count, so a ShineThread
                // left over from another button or test does not change the total.
                shining += outer.get(t) == button ? 1 : 0;
            }
        }
        assertEquals(1, shining);
    }
}
