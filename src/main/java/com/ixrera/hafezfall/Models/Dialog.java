package com.ixrera.hafezfall.Models;

import com.google.gson.annotations.SerializedName;

/**
 * The custom dialog of the ad config: type "" or "0" turns it off, skip_count N shows it once in N
 * starts, dllast keeps it on for the latest version; the texts and link fill CustomDialog.
 */
public class Dialog {

    /**
     * A String, compared as text; it is null when the key is absent.
     */
    @SerializedName("type")
    private String type;

    /**
     * Reads 0 when the key is missing.
     */
    @SerializedName("skip_count")
    private int skip_count;

    /**
     * Reads false when the key is missing.
     */
    @SerializedName("dllast")
    private boolean dllast;

    /**
     * The texts and the link may be null or empty when the server leaves them out.
     */
    @SerializedName("dialog_title")
    private String dialog_title;

    @SerializedName("dialog_description")
    private String dialog_description;

    @SerializedName("button_ok_text")
    private String button_ok_text;

    @SerializedName("button_cancel_text")
    private String button_cancel_text;

    @SerializedName("link")
    private String link;

    public String getType() {
        return type;
    }

    public int getSkip_count() {
        return skip_count;
    }

    public boolean isDllast() {
        return dllast;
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

    public String getLink() {
        return link;
    }
}
