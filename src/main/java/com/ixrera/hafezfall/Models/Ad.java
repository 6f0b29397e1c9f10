/*
 * Holds the ad config answer that Gson maps field by field from the JSON keys named in
 * @SerializedName. Gson fills the private fields directly, with no need for setters. A key missing
 * from the answer leaves a String or object field null, a boolean false and an int 0. The setters
 * let the string fields and ads be replaced after parsing.
 */
package com.ixrera.hafezfall.Models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the ad server's answer; the unit ids and privacy links arrive Base64-encoded and
 * the splash decodes them before storing the object.
 */
public class Ad {

    /**
     * Each annotation gives the JSON key for its field, so the Java field can be renamed without
     * changing the wire format.
     */
    @SerializedName("id")
    private String id;

    @SerializedName("packagename")
    private String packagename;

    @SerializedName("app_id")
    private String app_id;

    @SerializedName("banner_id")
    private String banner_id;

    @SerializedName("open_app_id")
    private String open_app_id;

    @SerializedName("inter_id")
    private String inter_id;

    @SerializedName("rate_id")
    private String rate_id;

    @SerializedName("native_id")
    private String native_id;

    @SerializedName("reward_id")
    private String reward_id;

    @SerializedName("privacy_google")
    private String privacy_google;

    @SerializedName("privacy_cafe")
    private String privacy_cafe;

    @SerializedName("privacy_myket")
    private String privacy_myket;

    /**
     * The boolean and int fields have getters only, so they keep exactly the values Gson read.
     */
    @SerializedName("google_admob")
    private boolean google_admob;

    @SerializedName("google_apbrain")
    private boolean google_apbrain;

    @SerializedName("cir")
    private boolean cir;

    @SerializedName("timeout")
    private int timeout;

    /**
     * Null when the answer has no "ads" key. AdList.getItems never returns null, but this getter
     * can.
     */
    @SerializedName("ads")
    private AdList ads;

    @SerializedName("autoUpdate")
    private AutoUpdate autoUpdate;

    @SerializedName("dialog")
    private Dialog dialog;


    public String getId() {
        return id;
    }

    /**
     * Setters exist only for the string fields and ads. The other fields keep their parsed values.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getBanner_id() {
        return banner_id;
    }

    public void setBanner_id(String banner_id) {
        this.banner_id = banner_id;
    }

    public String getOpen_app_id() {
        return open_app_id;
    }

    public void setOpen_app_id(String open_app_id) {
        this.open_app_id = open_app_id;
    }

    public String getInter_id() {
        return inter_id;
    }

    public void setInter_id(String inter_id) {
        this.inter_id = inter_id;
    }

    public String getRate_id() {
        return rate_id;
    }

    public void setRate_id(String rate_id) {
        this.rate_id = rate_id;
    }

    public String getNative_id() {
        return native_id;
    }

    public void setNative_id(String native_id) {
        this.native_id = native_id;
    }

    public String getReward_id() {
        return reward_id;
    }

    public void setReward_id(String reward_id) {
        this.reward_id = reward_id;
    }

    public String getPrivacy_google() {
        return privacy_google;
    }

    public void setPrivacy_google(String privacy_google) {
        this.privacy_google = privacy_google;
    }

    public String getPrivacy_cafe() {
        return privacy_cafe;
    }

    public void setPrivacy_cafe(String privacy_cafe) {
        this.privacy_cafe = privacy_cafe;
    }

    public String getPrivacy_myket() {
        return privacy_myket;
    }

    public void setPrivacy_myket(String privacy_myket) {
        this.privacy_myket = privacy_myket;
    }

    public boolean isGoogle_admob() {
        return google_admob;
    }

    public boolean isGoogle_apbrain() {
        return google_apbrain;
    }

    public boolean isCir() {
        return cir;
    }

    public int getTimeout() {
        return timeout;
    }

    public AdList getAds() {
        return ads;
    }

    public void setAds(AdList ads) {
        this.ads = ads;
    }

    /**
     * Returns null when the answer has no "autoUpdate" key. getDialog below returns null when the
     * "dialog" key is missing.
     */
    public AutoUpdate getAutoUpdate() {
        return autoUpdate;
    }

    public Dialog getDialog() {
        return dialog;
    }
}
