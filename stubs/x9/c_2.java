// Stands in for the consent dialog's cancel handler: no choice is recorded, so the dialog comes back next launch.
package x9;

import android.app.Activity;
import android.content.DialogInterface;

public class c_2 implements DialogInterface.OnCancelListener {
    public c_2(Activity activity) {
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
