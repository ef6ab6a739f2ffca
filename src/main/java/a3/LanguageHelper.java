package a3;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

import t2.PrefsHelper;

/** The app's languages: the chosen one is pref "language_index" (-1 = the system's). */
public class LanguageHelper {
    static final Locale[] LOCALES = {
            Locale.ENGLISH, new Locale("es"), new Locale("pt", "BR"), Locale.GERMAN, Locale.FRENCH,
            Locale.ITALIAN, new Locale("ru"), new Locale("tr"), new Locale("pl"), new Locale("nl"),
            new Locale("uk"), new Locale("ar"), new Locale("fa"), new Locale("iw"), new Locale("hi"),
            new Locale("th"), new Locale("vi"), new Locale("in"), Locale.JAPANESE, Locale.KOREAN,
            Locale.SIMPLIFIED_CHINESE, Locale.TRADITIONAL_CHINESE};

    /** Each language in itself, in the order of {@link #LOCALES}. */
    public static String[] languageNames = {
            "English", "Español", "Português", "Deutsch", "Français",
            "Italiano", "Русский", "Türkçe", "Polski", "Nederlands",
            "Українська", "العربية", "فارسی", "עברית", "हिन्दी",
            "ไทย", "Tiếng Việt", "Bahasa Indonesia", "日本語", "한국어",
            "简体中文", "繁體中文"};

    /** Saves the choice and applies its locale to the context's resources. */
    public static void setLanguage(Context context, int index) {
        PrefsHelper.putInt(context, "language_index", index);
        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale(index));
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    public static String getLanguageName(Context context) {
        int index = PrefsHelper.getInt(context, "language_index", -1);
        if (index >= 0 && index < languageNames.length) {
            return languageNames[index];
        }
        Locale system = locale(-1);
        String name = system.getDisplayName(system);
        return name.isEmpty() ? name : name.substring(0, 1).toUpperCase(system) + name.substring(1);
    }

    /** The chosen language is written right to left (its screens take the mirrored layout). */
    public static boolean isRtl(Context context) {
        Locale locale = locale(PrefsHelper.getInt(context, "language_index", -1));
        return TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL;
    }

    /** The overlay permission still has to be granted (the grant-permission dialog is due). */
    public static boolean needsGrantPermission(Context context) {
        return !DeviceUtils.checkOverlayPermission(context);
    }

    static Locale locale(int index) {
        if (index >= 0 && index < LOCALES.length) {
            return LOCALES[index];
        }
        return Resources.getSystem().getConfiguration().locale;
    }
}
