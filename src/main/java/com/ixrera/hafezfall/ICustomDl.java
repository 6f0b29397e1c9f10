/*
 * Callback with a single method, onCancel, for reporting a cancellation.
 */
package com.ixrera.hafezfall;

public interface ICustomDl {
    void onCancel();
}
