// Stand-in for the rate-dialog library's dialog (not served): a plain dialog whose choices call the listener.
package pa;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;
import com.elrobex.nightmode.bluelightfilter.R;
import com.rateus.lib.listener.RateListener;

public class f_2 {
    public f_2(Context context, boolean a, boolean b) {
    }

    public void b(Activity activity, RateListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int w) {
                        listener.onRate();
                    }
                })
                .setNeutralButton(R.string.rate_feedback, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int w) {
                        listener.onFeedback();
                    }
                })
                .setNegativeButton(R.string.rate_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int w) {
                        listener.onLater();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        listener.onDismiss();
                    }
                })
                .show();
    }
}
