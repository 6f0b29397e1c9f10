package com.ixrera.hafezfall.Utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LanguageUtil {

    /**
     * Applies the language ("fa" or "en") and its layout direction to the context's resources;
     * screens call it before setContentView.
     */
    public static void changeLanguage(Context context, String language) {
        Locale locale = new Locale(language);
        // This changes the process default too, so mUtil.formatPrice groups numbers for the chosen
        // language.
        Locale.setDefault(locale);

        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        // The direction comes from the locale: right-to-left for "fa", left-to-right for "en".
        config.setLayoutDirection(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
