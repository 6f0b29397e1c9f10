// Test hook of the AppBrain stand-ins (no such class in the real SDK): only tests set it.
package com.appbrain;

public final class AppBrainStandIn {

    /** When true, later banners report a failed request, preloads fail and show returns false. */
    public static volatile boolean failLoads = false;

    private AppBrainStandIn() {
    }

    public static void reset() {
        failLoads = false;
    }
}
