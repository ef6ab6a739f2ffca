package b3;

/**
 * The filter colours of the main screen's chooser, in its slot order (kelvin). Slot 5 is the
 * default; 3200, 500 and 3300 are the special colours FilterService draws as presets (default,
 * eclipse, forest). Slot 4 is the warmest-looking light that still filters little blue.
 */
public class ColorTemperature {
    public static final int[] VALUES = {1200, 1700, 2300, 2700, 4600, 3200, 500, 3300};
}
