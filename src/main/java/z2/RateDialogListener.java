package z2;

import android.app.Activity;
import a3.FeedbackHelper;
import a3.MarketLauncher;
import a3.RatePrefs;
import com.rateus.lib.listener.RateListener;

/** The rate dialog's choices on the main screen: rating opens the store page, feedback a mail. */
public class RateDialogListener implements RateListener {
    private final Activity activity;
    private final RatePrefs prefs;

    public RateDialogListener(Activity activity, RatePrefs prefs) {
        this.activity = activity;
        this.prefs = prefs;
    }

    @Override
    public void onRate() {
        MarketLauncher.getInstance().openUrl(activity,
                "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        done();
    }

    @Override
    public void onFeedback() {
        FeedbackHelper.openFeedback(activity);
        done();
    }

    /** The user answered: the count reaches the limit of 2 showings, so the prompt stops. */
    private void done() {
        prefs.setShowCount(2);
    }

    @Override
    public void onLater() {
        // The showing is already counted by the caller; it may come back on a later launch.
    }

    @Override
    public void onDismiss() {
    }
}
