// Stands in for the filter helper's native library (libblfhelper, not in the repo): the same static
// calls, computed in Java.
package com.zjlib.blfhelper;

import android.graphics.PixelFormat;
import android.view.WindowManager;

public class NativeUtil {

    /** The colour of a black body at {@code ct} kelvin (1000..40000), as {a, r, g, b}. */
    public static int[] getColorByCt(int ct) {
        double t = Math.max(1000, Math.min(40000, ct)) / 100.0;
        double r = t <= 66 ? 255 : 329.698727446 * Math.pow(t - 60, -0.1332047592);
        double g = t <= 66 ? 99.4708025861 * Math.log(t) - 161.1195681661
                : 288.1221695283 * Math.pow(t - 60, -0.0755148492);
        double b = t >= 66 ? 255 : t <= 19 ? 0 : 138.5177312231 * Math.log(t - 10) - 305.0447927307;
        return new int[]{255, clamp(r), clamp(g), clamp(b)};
    }

    /**
     * The preset colours that are no kelvin value: 6 the default night amber, 7 eclipse (deep red),
     * 8 forest (green); alpha is the capacity (0..80 %) of 255. Other types give null.
     */
    public static int[] getSpecilColor(int capacity, int type) {
        int a = (int) (Math.max(0, Math.min(80, capacity)) * 255.0f / 100.0f);
        switch (type) {
            case 6:
                return new int[]{a, 255, 147, 41};
            case 7:
                return new int[]{a, 180, 24, 0};
            case 8:
                return new int[]{a, 74, 128, 38};
            default:
                return null;
        }
    }

    /** Window flags of the overlay: never focused or touched, laid out over the whole screen. */
    public static int getFlag() {
        return WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
    }

    public static int getFormat() {
        return PixelFormat.TRANSLUCENT;
    }

    private static int clamp(double v) {
        return (int) Math.round(Math.max(0, Math.min(255, v)));
    }
}
