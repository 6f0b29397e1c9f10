// Stand-in for the AppBrain SDK's BannerListener: what an AppBrainBanner reports.
package com.appbrain;

public interface BannerListener {
    void onAdRequestDone(boolean success);

    void onClick();
}
