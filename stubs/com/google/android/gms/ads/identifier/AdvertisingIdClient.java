// Stand-in for Play services' AdvertisingIdClient: no Play services here, so it answers at once with
// a fixed made-up id, ad tracking not limited.
package com.google.android.gms.ads.identifier;

import android.content.Context;

public class AdvertisingIdClient {

    private static final String STAND_IN_ID = "5e1a7c3d-0b2f-4c6e-9a8d-2f4b6c8e0a1d";

    /**
     * Any thread works here; the real call throws on the main thread.
     */
    public static Info getAdvertisingIdInfo(Context context) {
        return new Info(STAND_IN_ID, false);
    }

    public static final class Info {

        private final String id;
        private final boolean limitAdTracking;

        public Info(String id, boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTracking;
        }
    }
}
