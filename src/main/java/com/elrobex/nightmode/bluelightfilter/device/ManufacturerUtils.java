package com.elrobex.nightmode.bluelightfilter.device;

/** Makers whose systems block the overlay until the user allows it in their own settings. */
public class ManufacturerUtils {
    public static boolean needsPermissionAlert(String manufacturer) {
        return "XIAOMI".equalsIgnoreCase(manufacturer) || "MEIZU".equalsIgnoreCase(manufacturer);
    }
}
