/*
 * Application subclass built on multidex support; its onCreate adds nothing to the superclass.
 */
package com.ixrera.hafezfall;

import androidx.multidex.MultiDexApplication;

public class Apps extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();

    }

}
