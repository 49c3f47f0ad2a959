/*
 * Stand-in for LocaleChanger 0.9.x (com.franmontiel:LocaleChanger, not served by Maven Central): keeps the
 * app's chosen locale in SharedPreferences and applies it to the application's resources and to each
 * activity's base context.
 */
package com.franmontiel.localechanger;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.List;
import java.util.Locale;

public final class LocaleChanger {
    private static final String PREFS = "LocaleChanger";
    private static final String KEY_LOCALE = "locale";

    private static Context appContext;
    private static Locale locale;

    private LocaleChanger() {
    }

    /**
     * Takes the locale saved by an earlier setLocale; the first time, the supported locale that best
     * matches the system's (same language and country, else same language), else the first supported.
     */
    public static void initialize(Context context, List<Locale> supportedLocales) {
        appContext = context.getApplicationContext();
        String saved = prefs().getString(KEY_LOCALE, null);
        if (saved != null) {
            String[] parts = saved.split("_", 3);
            locale = new Locale(parts[0], parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : "");
        } else {
            locale = bestMatch(Locale.getDefault(), supportedLocales);
        }
        applyToApplication();
    }

    private static Locale bestMatch(Locale system, List<Locale> supportedLocales) {
        for (Locale supported : supportedLocales) {
            if (supported.equals(system)) return supported;
        }
        for (Locale supported : supportedLocales) {
            if (supported.getLanguage().equals(system.getLanguage())) return supported;
        }
        return supportedLocales.get(0);
    }

    public static Locale getLocale() {
        return locale;
    }

    /** Saves the locale and applies it to the application; screens opened from now on show it. */
    public static void setLocale(Locale newLocale) {
        locale = newLocale;
        prefs().edit().putString(KEY_LOCALE, newLocale.toString()).apply();
        applyToApplication();
    }

    /** A configuration change puts the system's locale back into the application's resources. */
    public static void onConfigurationChanged() {
        applyToApplication();
    }

    /** For Activity.attachBaseContext: the given context with the chosen locale in its configuration. */
    public static Context configureBaseContext(Context context) {
        Configuration config = new Configuration(context.getResources().getConfiguration());
        if (Build.VERSION.SDK_INT >= 17) {
            config.setLocale(locale);
            return context.createConfigurationContext(config);
        }
        config.locale = locale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        return context;
    }

    private static void applyToApplication() {
        Locale.setDefault(locale);
        Resources resources = appContext.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        if (Build.VERSION.SDK_INT >= 17) config.setLocale(locale);
        else config.locale = locale;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    private static SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
