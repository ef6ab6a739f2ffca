/*
 * Forwards language lookups and changes to a3.LanguageHelper. The languages field refers to the
 * same array object, so it always matches that list.
 */
package com.elrobex.nightmode.bluelightfilter.utils;

import android.content.Context;

/** The older screens' name for the app's languages (a3.LanguageHelper). */
public class LanguageHelper {
    public static final String[] languages = a3.LanguageHelper.languageNames;

    public static String getLanguageName(Context context) {
        return a3.LanguageHelper.getLanguageName(context);
    }

    public static void setLanguage(Context context, int index) {
        a3.LanguageHelper.setLanguage(context, index);
    }
}
