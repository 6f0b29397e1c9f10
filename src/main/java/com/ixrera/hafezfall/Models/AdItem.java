package com.ixrera.hafezfall.Models;

import com.google.gson.annotations.SerializedName;

/**
 * One image ad of AdList: the picture's URL and the link opened when it is tapped.
 */
public class AdItem {

    /**
     * Either field may be null when the server leaves the key out.
     */
    @SerializedName("image")
    private String image;

    @SerializedName("link")
    private String link;

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }
}
