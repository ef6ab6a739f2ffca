/*
 * Builds an alert that explains the overlay permission but does not show it. Its positive button
 * opens the system's overlay-permission screen, and the negative button only closes the dialog.
 */
package x2;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import androidx.appcompat.app.AlertDialog;
import com.elrobex.nightmode.bluelightfilter.R;

/** Asks for the "display over other apps" permission (Android 6.0); the caller shows {@link #dialog}. */
public class GrantPermissionDialog {
    public Dialog dialog;

    public GrantPermissionDialog(Activity activity) {
        dialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.grant_permission_tip)
                .setPositiveButton(R.string.grant_permission_go, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int w) {
                        // The package: URI opens the setting for this app alone, not the list of
                        // all apps, and the result of that screen is not awaited here.
                        activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + activity.getPackageName())));
                    }
                })
                .setNegativeButton(R.string.not_now, null)
                .create();
    }
}
