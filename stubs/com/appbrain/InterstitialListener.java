// Stand-in for the AppBrain SDK's InterstitialListener: what an InterstitialBuilder's ad reports.
package com.appbrain;

public interface InterstitialListener {

    enum InterstitialError {
        NO_FILL
    }

    void onAdLoaded();

    void onAdFailedToLoad(InterstitialError error);

    void onPresented();

    void onDismissed(boolean clicked);

    void onClick();
}
