package com.ixrera.hafezfall.Models;

import com.google.gson.annotations.SerializedName;

/**
 * Update settings of the ad config: type "1" is the Play in-app update, "2" the app's own dialog,
 * whose texts replace the layout's when they are non-empty.
 */
public class AutoUpdate {

    /**
     * Kept as a String, so it must be compared as text with "1" or "2". It is null when the key is
     * absent.
     */
    @SerializedName("type")
    private String type;

    @SerializedName("last_playstore_version")
    private String last_playstore_version;

    /**
     * Reads false when the key is missing.
     */
    @SerializedName("force")
    private boolean force;

    /**
     * The four texts may be null or empty; only non-empty ones replace the layout's.
     */
    @SerializedName("dialog_title")
    private String dialog_title;

    @SerializedName("dialog_description")
    private String dialog_description;

    @SerializedName("button_ok_text")
    private String button_ok_text;

    @SerializedName("button_cancel_text")
    private String button_cancel_text;

    public String getType() {
        return type;
    }

    public String getLast_playstore_version() {
        return last_playstore_version;
    }

    public boolean isForce() {
        return force;
    }

    public String getDialog_title() {
        return dialog_title;
    }

    public String getDialog_description() {
        return dialog_description;
    }

    public String getButton_ok_text() {
        return button_ok_text;
    }

    public String getButton_cancel_text() {
        return button_cancel_text;
    }
}
