/*
 * Holds only public string constants, each a distinct key text. They cover a login counter,
 * interstitial and other ad display states, the interstitial index, language, the rating dialog,
 * database and version codes, splash and dialog skip counters, text size and a language-dialog
 * state. Because callers share these values, changing one stops old stored entries under the
 * former text from being found.
 */
package com.ixrera.hafezfall;

public class SharedKeys {

    public static final String key_counter_login_user = "counterLoginUser";
    public static final String STATE_SHOW_INTER_AD_MOB = "stateShowInterAdMob";
    public static final String KEY_STATE_SHOW_INTER_BEFORE = "stateShowInterBefore";
    public static final String KEY_STATE_SHOW_APP_BRAIN = "stateShowAppBrain";

    public static final String index_for_display_inter = "indexForDisplayWhichInterstitialAd";


    //Current Language
    public static final String CURRENT_LANGUAGE = "current_language";
    public static final String RATE_DIALOG = "rate_dialog";
    public static final String DB_VERSION = "db_version";
    public static final String VERSION_CODE = "version_code";
    public static final String SPLASH_COUNT = "splash_count";
    public static final String CUSTOM_DIALOG_SKIP_COUNT = "custom_dialog_skip_count";
    public static final String TEXT_SIZE = "text_size";

    public static final String STATE_SHOW_LANG_DLG = "stateShowLangDlg";
}
