package com.ixrera.hafezfall.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixrera.hafezfall.Models.Ad;
import com.ixrera.hafezfall.SharedKeys;
import com.google.gson.Gson;

/**
 * The app's settings in one preferences file. The defaults let a first start run: Persian,
 * allowed, not purchased, ads mode off, font size 19, music on, the rate counter at 1.
 */
public class SharedManager {

    public static final String PREF_NAME = "HafezFall";
    private static final String KEY_FIRST_USE = "first_use";
    private static final String KEY_ALLOWED = "allowed";
    private static final String KEY_PURCHASED = "purchased";
    private static final String KEY_ADS_MODE = "ads_mode";
    private static final String KEY_MUSIC = "music_state";
    private static final String KEY_REPORT_PAYMENT = "report_payment";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_AD_OBJ = "ad_obj";
    private static final String KEY_LOADING_INTER = "loading_inter";

    private static SharedManager instance;
    /**
     * Only the application context is kept, so the static instance never holds on to an activity.
     */
    private final Context appContext;
    private final SharedPreferences pref;

    private SharedManager(Context appContext) {
        this.appContext = appContext;
        pref = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * One instance for the application (a new application, as each Robolectric test has, gets a
     * new one).
     */
    public static SharedManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // Identity, not equals, decides whether the cached instance still belongs to the running
        // application.
        if (instance == null || instance.appContext != appContext)
            instance = new SharedManager(appContext);
        return instance;
    }

    public String getCurrentLanguage() {
        // With no stored value, a fresh install starts in Persian.
        return pref.getString(SharedKeys.CURRENT_LANGUAGE, "fa");
    }

    public void setCurrentLanguage(String language) {
        // apply writes to disk in the background; a read right after already sees the new value.
        pref.edit().putString(SharedKeys.CURRENT_LANGUAGE, language).apply();
    }

    public boolean isFirstUse() {
        // No key yet means a fresh install, which counts as a first use.
        return pref.getBoolean(KEY_FIRST_USE, true);
    }

    public void setFirstUse(boolean firstUse) {
        pref.edit().putBoolean(KEY_FIRST_USE, firstUse).apply();
    }

    public boolean isAllowed() {
        return pref.getBoolean(KEY_ALLOWED, true);
    }

    public void setAllowed(boolean allowed) {
        pref.edit().putBoolean(KEY_ALLOWED, allowed).apply();
    }

    public boolean isPurchased() {
        return pref.getBoolean(KEY_PURCHASED, false);
    }

    public void setPurchased(boolean purchased) {
        pref.edit().putBoolean(KEY_PURCHASED, purchased).apply();
    }

    public boolean getAdsMode() {
        return pref.getBoolean(KEY_ADS_MODE, false);
    }

    public void setAdsMode(boolean adsMode) {
        pref.edit().putBoolean(KEY_ADS_MODE, adsMode).apply();
    }

    /**
     * True after an interstitial or app-open ad was shown, false after one could not be.
     */
    public boolean getInterFlag() {
        return pref.getBoolean(SharedKeys.KEY_STATE_SHOW_INTER_BEFORE, false);
    }

    public void setInterFlag(boolean shown) {
        pref.edit().putBoolean(SharedKeys.KEY_STATE_SHOW_INTER_BEFORE, shown).apply();
    }

    public int getInterIndex() {
        // 0 until an index has been stored.
        return pref.getInt(SharedKeys.index_for_display_inter, 0);
    }

    public void setInterIndex(int index) {
        pref.edit().putInt(SharedKeys.index_for_display_inter, index).apply();
    }

    /**
     * Constants.FAILED_INTER_STS after the last interstitial load failed.
     */
    public int getLoadingInter() {
        return pref.getInt(KEY_LOADING_INTER, 0);
    }

    public void setLoadingInter(int state) {
        pref.edit().putInt(KEY_LOADING_INTER, state).apply();
    }

    public boolean getMusicState() {
        return pref.getBoolean(KEY_MUSIC, true);
    }

    public void setMusicState(boolean on) {
        pref.edit().putBoolean(KEY_MUSIC, on).apply();
    }

    /**
     * One of 16, 19 and 22 (sp).
     */
    public int getFontSize() {
        // 19 is the middle of the three allowed sizes.
        return pref.getInt(SharedKeys.TEXT_SIZE, 19);
    }

    public void setFontSize(int size) {
        pref.edit().putInt(SharedKeys.TEXT_SIZE, size).apply();
    }

    /**
     * -1 turns the rating prompt off; MainActivity shows it when the counter reaches 3.
     */
    public int getRateState() {
        // A fresh install starts at 1. mUtil.showRateDialog writes -1 once a rating is submitted.
        return pref.getInt(SharedKeys.RATE_DIALOG, 1);
    }

    public void setRateState(int state) {
        pref.edit().putInt(SharedKeys.RATE_DIALOG, state).apply();
    }

    public int getDialogSkipCount() {
        return pref.getInt(SharedKeys.CUSTOM_DIALOG_SKIP_COUNT, 0);
    }

    public void setDialogSkipCount(int count) {
        pref.edit().putInt(SharedKeys.CUSTOM_DIALOG_SKIP_COUNT, count).apply();
    }

    /**
     * True once the purchase has been reported to the payment server.
     */
    public boolean getReportPaymentFlag() {
        return pref.getBoolean(KEY_REPORT_PAYMENT, false);
    }

    public void setReportPaymentFlag(boolean reported) {
        pref.edit().putBoolean(KEY_REPORT_PAYMENT, reported).apply();
    }

    public void setUserID(String userId) {
        pref.edit().putString(KEY_USER_ID, userId).apply();
    }

    public void setVersionCode(int versionCode) {
        pref.edit().putInt(SharedKeys.VERSION_CODE, versionCode).apply();
    }

    /**
     * The ad config as the splash stored it (ids already decoded), or null before the first one.
     */
    public Ad getAdObj() {
        // With nothing stored, Gson gets a null string and returns null instead of throwing. Each
        // call builds a new object, so edits to it are lost until setAdObj.
        return new Gson().fromJson(pref.getString(KEY_AD_OBJ, null), Ad.class);
    }

    public void setAdObj(Ad ad) {
        // setAdObj(null) stores the text "null", which getAdObj reads back as null.
        pref.edit().putString(KEY_AD_OBJ, new Gson().toJson(ad)).apply();
    }
}
