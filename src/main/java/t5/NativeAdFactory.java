package t5;

import android.content.Context;
import com.elrobex.nightmode.bluelightfilter.R;

/** Native ad request of network "n": its ads are laid out in the app's native ad layout. */
public class NativeAdFactory extends e3.a_2.Request {
    public NativeAdFactory(Context context, String placementId) {
        super("n-n", placementId);
        layout = R.layout.ad_native_banner;
    }
}
