/*
 * Inflates the wall into the given container, puts a native ad view into its list and grows it
 * from the anchor button's centre. The close button removes it, then tells the listener. view and
 * container are kept from show for dismiss, so show must come first, and dismiss does nothing when
 * no wall is showing.
 */
package q2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import com.elrobex.nightmode.bluelightfilter.R;
import t5.NativeAdFactory;

/** The app wall: a panel of promoted apps laid over the screen in the given container, grown from its button. */
public class AppWallDialog {
    /** Told when the user closes the wall. */
    public interface Listener {
        void onClose();
    }

    public Listener listener;
    private View view;
    private FrameLayout container;

    public void show(final Activity activity, FrameLayout container, ImageButton anchor) {
        this.container = container;
        view = LayoutInflater.from(activity).inflate(R.layout.ad_app_wall, container, false);
        ((ViewGroup) view.findViewById(R.id.app_wall_list))
                .addView(new NativeAdFactory(activity, "NETWORK_PLACEMENT_ID_4").create(activity));
        view.findViewById(R.id.app_wall_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wall is removed before the listener is told, so the listener already sees it
                // gone.
                dismiss(activity);
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        // Both positions are window coordinates, and their difference is the anchor's offset
        // inside the container: an anchor at x=300 with width 40 in a container at x=20 gives a
        // pivot x of 300−20+20=300.
        int[] from = new int[2];
        int[] to = new int[2];
        anchor.getLocationInWindow(from);
        container.getLocationInWindow(to);
        view.setPivotX(from[0] - to[0] + anchor.getWidth() / 2f);
        view.setPivotY(from[1] - to[1] + anchor.getHeight() / 2f);
        // Starting at zero scale lets the animation grow the wall out of the button.
        view.setScaleX(0f);
        view.setScaleY(0f);
        container.addView(view);
        container.setVisibility(View.VISIBLE);
        view.animate().scaleX(1f).scaleY(1f).setDuration(250);
    }

    public void dismiss(Activity activity) {
        if (view != null) {
            container.removeView(view);
            // Clearing view makes a second dismiss a no-op.
            view = null;
        }
    }
}
