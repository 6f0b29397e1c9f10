/*
 * Checks AdMobManager's interstitial flow on Robolectric's main looper, with AdsStandIn deciding
 * whether ad loads succeed. Each test builds a fresh activity, idles the looper so work posted
 * while the manager was created has finished, shows an interstitial and compares the recorded
 * listener events in order. AdsStandIn posts every result to the main looper, so nothing arrives
 * until idle() runs. tearDown calls empty_instance on the manager and resets AdsStandIn, so the
 * next test does not inherit this one's manager or failure flag.
 */
package com.ixrera.hafezfall.Utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdsStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** AdMobManager's interstitial with the ads stand-in: no ad config stored, so the app's own ids. */
@RunWith(RobolectricTestRunner.class)
public class AdMobManagerTest {

    private AppCompatActivity activity;
    /**
     * Filled by the listener below in callback order; the assertions compare the whole list, so an
     * extra, missing or reordered callback fails the test.
     */
    private final List<String> events = new ArrayList<>();

    private final AdMobManager.IInterstitialListener listener = new AdMobManager.IInterstitialListener() {
        @Override
        public void onAdNotLoaded() {
            events.add("notLoaded");
        }

        @Override
        public void onAdClosed() {
            events.add("closed");
        }

        @Override
        public void onAdDisplayed() {
            events.add("displayed");
        }
    };

    @Before
    public void setUp() {
        // Reset before the activity is built, so a failLoads flag left set by an earlier test
        // cannot fail the loads started here.
        AdsStandIn.reset();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        AdMobManager.getInstance(activity).empty_instance();
        AdsStandIn.reset();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void interstitialIsShownThenClosedAndReloaded() {
        AdMobManager manager = AdMobManager.getInstance(activity);
        idle();

        manager.showInterstitialAd(listener);
        // One idle runs both callbacks: AdsStandIn's show posts "showed", which itself posts
        // "dismissed", and idle keeps running tasks until the queue is empty.
        idle();
        assertEquals(List.of("displayed", "closed"), events);

        // closing starts the next load, so a second show finds an ad again
        manager.showInterstitialAd(listener);
        idle();
        assertEquals(List.of("displayed", "closed", "displayed", "closed"), events);
        assertEquals(0, SharedManager.getInstance(activity).getLoadingInter());
    }

    @Test
    public void interstitialNotLoaded() {
        // Set before getInstance, so the manager's very first load already gets AdsStandIn's
        // no-fill error, code 3.
        AdsStandIn.failLoads = true;
        AdMobManager manager = AdMobManager.getInstance(activity);
        idle();

        manager.showInterstitialAd(listener);
        idle();
        // With no ad loaded, the show reports only notLoaded, with neither displayed nor closed.
        assertEquals(List.of("notLoaded"), events);
        // BaseActivity.checkSplashAd reloads on this state
        assertEquals(Constants.FAILED_INTER_STS, SharedManager.getInstance(activity).getLoadingInter());
    }
}
