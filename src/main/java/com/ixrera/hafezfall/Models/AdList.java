package com.ixrera.hafezfall.Models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The ad config's image ads (shown by ImageAdsManager while "cir" is on).
 */
public class AdList {

    @SerializedName("items")
    private ArrayList<AdItem> items;

    /**
     * Gson does not use this constructor; it sets items by reflection, so a parsed list can hold
     * null.
     */
    public AdList(ArrayList<AdItem> items) {
        this.items = items;
    }

    /**
     * Never null: a server answer without "items" reads as no image ads.
     */
    public ArrayList<AdItem> getItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }
}
