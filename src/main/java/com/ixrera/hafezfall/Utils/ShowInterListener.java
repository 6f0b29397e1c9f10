/*
 * Single-method callback that receives a boolean result for an attempt to show.
 */
package com.ixrera.hafezfall.Utils;

public interface ShowInterListener {
    void onShowInterResult(boolean isShowed);
}
