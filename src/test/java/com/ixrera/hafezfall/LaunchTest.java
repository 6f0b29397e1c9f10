package com.ixrera.hafezfall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrera.hafezfall.Activities.SplashActivity;
import com.ixrera.hafezfall.Utils.Constants;
import com.ixrera.hafezfall.Utils.SharedManager;
import com.ixrera.hafezfall.cafePayment.PrefManager;
import com.ixrera.hafezfall.stub.PaymentServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.List;

/**
 * Starts the app as a launcher does: the MAIN/LAUNCHER activity, with the payment server's
 * stand-in running, then a picture of its screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

    /**
     * Saved per instance and restored in stopPaymentServer, as in PaymentManagerTest.
     */
    private final String defaultUrl = Constants.key_payment_url;
    private PaymentServerStub server;

    @Before
    public void startPaymentServer() throws Exception {
        // The server must be running and the URL set before the activity is built, because the
        // splash registers as soon as it starts.
        server = new PaymentServerStub(new PrefManager(RuntimeEnvironment.getApplication()).getPaymentEncryptKey());
        Constants.key_payment_url = server.url();
    }

    @After
    public void stopPaymentServer() {
        server.stop();
        Constants.key_payment_url = defaultUrl;
    }

    @Test
    public void launcherStartsSplashWhichStopsAtItsLoginError() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        // Only the first match is checked, so a second MAIN/LAUNCHER activity listed ahead of the
        // splash would fail this.
        assertEquals(SplashActivity.class.getName(), found.get(0).activityInfo.name);

        Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        // setClassName makes the launch intent explicit; setup() runs the lifecycle up to resume.
        Activity splash = Robolectric.buildActivity(launcher, launch.setClassName(launch.getPackage(), launcher.getName())).setup().get();
        // Runs posts scheduled up to 1 s of looper time ahead, without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the splash registers the device with the payment server: it gets a token
        PrefManager pref = new PrefManager(splash);
        // Up to 200 × 25 ms = 5 s of real time for the registration answer. An unregistered token
        // reads as the string "null", so startsWith does not throw.
        for (int i = 0; i < 200 && !pref.getToken().startsWith("token"); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(pref.getToken(), pref.getToken().startsWith("token"));
        Screens.save(splash, "launch");

        // the wait image of the language: Persian at a first start
        assertEquals("fa", SharedManager.getInstance(splash).getCurrentLanguage());
        ImageView wait = splash.findViewById(R.id.wait_img);
        // Checks the resource the drawable was created from, not its pixels.
        assertEquals(R.drawable.txt_wait, shadowOf(wait.getDrawable()).getCreatedFromResId());
        // the config url cannot be read, so the splash's own check keeps it at the login error
        TextView snack = splash.findViewById(R.id.txt_warning);
        assertTrue(snack.getText().toString().contains(splash.getString(R.string.login_error)));
    }
}
