package com.ixrera.hafezfall.Models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the payment server's answer to the device id report; PaymentManager only looks
 * at the HTTP status, so the status text is kept but not read.
 */
public class DeviceIdResponse {

    /**
     * Gson fills this by reflection, and no getter exists.
     */
    @SerializedName("Status")
    private String Status;
}
