// Stand-in for Google's User Messaging Platform ConsentForm: only its dismissed-listener type, which
// UserMessagingPlatform.loadAndShowConsentFormIfRequired reports to.
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
