/*
 * Robolectric tests of the exit dialog fragment. A helper fills a PromoteInfo, shows the dialog in
 * a FragmentActivity with a listener that records each callback in calls, and idles the main
 * looper so the view exists. The tests check the texts and stars, the promote tap's market intent,
 * log and stored state, and the dismissal after each choice. They also cover the dark style with
 * its exit button.
 */
package com.cc.promote;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.cc.promote.model.PromoteInfo;
import com.cc.promote.utils.EventTracker;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest {
    private File icon;
    /**
     * Each callback appends one string, so a whole interaction can be compared as one list.
     */
    private final List<String> calls = new ArrayList<>();
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    private ExitDialog show(int style) throws Exception {
        // Robolectric's SDK 35 decodes no image from a file descriptor (and a real file's
        // descriptor close fails on Java 17), so the icon file is absent and the test checks that
        // the icon view asked for it.
        icon = new File(activity.getFilesDir(), "icon.png");
        PromoteInfo info = new PromoteInfo();
        info.packageName = "com.example.promoted";
        info.name = "Promoted";
        info.downloadCount = "5000";
        info.description = "A promoted app";
        info.iconPath = icon.getPath();
        info.rating = 7;
        info.marketUrl = "market://details?id=com.example.promoted";
        ExitDialog dialog = new ExitDialog();
        dialog.setup(activity, info, style, new ExitDialog.ExitListener() {
            public void onPromoteClicked(String pkg) { calls.add("promote " + pkg); }
            public void onExitClicked() { calls.add("exit"); }
        });
        dialog.show(activity.getSupportFragmentManager(), "exit");
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /**
     * Each star is an ImageView over a GradientDrawable, and its solid colour tells a full star
     * from a partial one.
     */
    private int starColor(LinearLayout rate, int i) {
        return ((GradientDrawable) ((ImageView) rate.getChildAt(i)).getDrawable()).getColor().getDefaultColor();
    }

    @Test
    public void showsPromotedAppAndOpensItsMarketPage() throws Exception {
        ExitDialog dialog = show(0);
        View v = dialog.getView();
        assertEquals("Promoted", ((TextView) v.findViewById(R.id.app_name)).getText().toString());
        assertEquals("5000 downloads", ((TextView) v.findViewById(R.id.download)).getText().toString());
        assertEquals("A promoted app", ((TextView) v.findViewById(R.id.description)).getText().toString());
        // The image view logs the URI it tried to open, so a matching log line proves the dialog
        // asked for the icon file.
        assertTrue(ShadowLog.getLogsForTag("ImageView").stream()
                .anyMatch(l -> l.msg.endsWith(Uri.fromFile(icon).toString())));
        LinearLayout rate = v.findViewById(R.id.rate_layout);
        // With rating 7 the test expects four stars: three opaque, and a fourth with the same RGB
        // at alpha 0x80 (128 of 255).
        assertEquals(4, rate.getChildCount());
        for (int i = 0; i < 3; i++) assertEquals(0xFFFFC107, starColor(rate, i));
        assertEquals(0x80FFC107, starColor(rate, 3));

        v.findViewById(R.id.promote_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[promote com.example.promoted]", calls.toString());
        // The promote tap starts ACTION_VIEW on the market URL, logs a click for the package, and
        // stores 0 under promote_state_ plus the package name.
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.example.promoted", market.getDataString());
        assertTrue(ShadowLog.getLogsForTag(EventTracker.TAG).stream()
                .anyMatch(l -> l.msg.startsWith("click com.example.promoted")));
        assertEquals(0, activity.getSharedPreferences("cc_promote", Context.MODE_PRIVATE)
                .getInt("promote_state_com.example.promoted", -1));
        // Finding no fragment under the tag means the dialog dismissed itself.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("exit"));
    }

    // Rule: with no store app and nothing to take the market link, the tap still closes the dialog.
    @Test
    public void promoteTapWithNothingToOpenItCloses() throws Exception {
        // Makes startActivity throw when no activity resolves the intent, so the test covers the
        // thrown case.
        shadowOf(activity.getApplication()).checkActivities(true);
        ExitDialog dialog = show(0);
        dialog.getView().findViewById(R.id.promote_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[promote com.example.promoted]", calls.toString());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("exit"));
    }

    @Test
    public void darkStyleExitButtonDismisses() throws Exception {
        ExitDialog dialog = show(1);
        View v = dialog.getView();
        // Style 1 gives the root view a solid 0xFF212121 background.
        assertEquals(0xFF212121, ((ColorDrawable) v.getBackground()).getColor());
        v.findViewById(R.id.btn_exit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[exit]", calls.toString());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("exit"));
        // Exit starts no activity, unlike the promote tap.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
