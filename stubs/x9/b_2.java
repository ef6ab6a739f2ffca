// Stands in for the consent dialog's "continue" handler: it records consent and closes the dialog.
package x9;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import com.google.ads.consent.ConsentStatus;

public class b_2 implements View.OnClickListener {
    private final Activity activity;
    private final Dialog dialog;

    public b_2(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ca.e_2.store(activity).edit().putString("consent_status", ConsentStatus.PERSONALIZED.name()).apply();
        dialog.dismiss();
    }
}
