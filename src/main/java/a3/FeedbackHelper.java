/*
 * Builds a mailto intent addressed to the feedback string resource, with a subject and a body of
 * the device's manufacturer, model and Android release, and starts it from the given activity; a
 * toast is shown instead when no app takes it.
 */
package a3;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;
import com.elrobex.nightmode.bluelightfilter.R;

/** Feedback by mail: a message to the feedback address with the app and device in it. */
public class FeedbackHelper {
    public static void openFeedback(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:" + activity.getString(R.string.feedback_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.feedback_subject));
        // Two leading newlines put the device line below the spot where the user starts typing.
        intent.putExtra(Intent.EXTRA_TEXT, "\n\n" + Build.MANUFACTURER + " " + Build.MODEL
                + ", Android " + Build.VERSION.RELEASE);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no mail app installed, startActivity throws ActivityNotFoundException, and the
            // toast tells the user why nothing opened.
            Toast.makeText(activity, R.string.feedback_no_mail, Toast.LENGTH_LONG).show();
        }
    }
}
