// Stand-in for the Google Mobile Ads SDK's InitializationStatus: an empty status handed to the
// initialization listener; there are no mediation adapters here.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
