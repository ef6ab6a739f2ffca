/*
 * Builds a titled alert with a tip but does not show it. Its positive button first tries MIUI's
 * permission editor for this package, and if starting it throws, it opens the app's details page
 * in system settings.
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

/** Xiaomi before Android 6.0: the floating-window permission is in MIUI's own permission editor. */
public class PermissionGuideDialog {
    public Dialog dialog;

    public PermissionGuideDialog(Activity activity) {
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.permission_guide_title)
                .setMessage(R.string.permission_guide_tip)
                .setPositiveButton(R.string.grant_permission_go, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int w) {
                        try {
                            // The extra names the package whose permissions the editor should
                            // list.
                            activity.startActivity(new Intent("miui.intent.action.APP_PERM_EDITOR")
                                    .putExtra("extra_pkgname", activity.getPackageName()));
                        } catch (Exception e) {
                            // Starting an intent that no activity handles throws
                            // ActivityNotFoundException, which lands here. The user then reaches
                            // the standard app-details settings screen instead of nothing.
                            activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.parse("package:" + activity.getPackageName())));
                        }
                    }
                })
                .setNegativeButton(R.string.not_now, null)
                .create();
    }
}
