/*
 * Tests PaymentManager's register, products and payments calls against a local PaymentServerStub
 * that uses the app's payment encryption key. setUp points Constants.key_payment_url at the server
 * and creates the manager only after that, and tearDown stops the server and restores the url.
 * Each call reports to a listener that stores either its result or an error message in an
 * AtomicReference, and await runs the main looper until that is set. register mirrors the splash
 * and saves the device id, android id and token in PrefManager, where the later requests look for
 * them.
 */
package com.ixrera.hafezfall.DirectPayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ixrera.hafezfall.Utils.Constants;
import com.ixrera.hafezfall.cafePayment.PrefManager;
import com.ixrera.hafezfall.stub.PaymentServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * PaymentManager's register, products and payments flows against the payment-server stand-in,
 * with Constants.key_payment_url pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentManagerTest {
    /**
     * Fixed ids, so server.addPayment(DEVICE, ...) adds a payment for the device these requests
     * name.
     */
    private static final String DEVICE = "device-1";
    private static final String ANDROID = "android-1";

    /**
     * Read when the test instance is made, before setUp changes it, so tearDown can restore it.
     */
    private final String defaultUrl = Constants.key_payment_url;
    private PaymentServerStub server;
    private PrefManager pref;
    private PaymentManager manager;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        pref = new PrefManager(context);
        // The stand-in knows the key the app encrypts with (PrefManager's payment key).
        server = new PaymentServerStub(pref.getPaymentEncryptKey());
        Constants.key_payment_url = server.url();
        // Created after the url is set, so its requests go to the local server.
        manager = new PaymentManager(context);
    }

    @After
    public void tearDown() {
        server.stop();
        Constants.key_payment_url = defaultUrl;
    }

    @Test
    public void registerGivesUserAndToken() {
        String token = register();
        // The token is also the failure message, so a failing run shows what came back.
        assertTrue(token, token.startsWith("token"));
    }

    @Test
    public void productsComeFromTheServerAndTheFirstIsCached() {
        register();
        // Holds a product list on success or a message on error; an error therefore fails the cast
        // below.
        AtomicReference<Object> result = new AtomicReference<>();
        manager.getProducts(new PaymentManager.GetProductsListener() {
            @Override
            public void onGetProducts(ArrayList<Product> products) {
                result.set(products);
            }

            @Override
            public void onErrorListener(String message) {
                result.set(message);
            }
        });
        ArrayList<?> products = (ArrayList<?>) await(result);
        assertEquals(1, products.size());
        assertEquals("Sub1", ((Product) products.get(0)).getProductId());
        // The first product is also stored in PrefManager, here with price 50000.
        assertEquals("50000", pref.getGoogleProductObj().getProductPrice());
    }

    @Test
    public void paymentsAreEmptyUntilATestAddsOne() {
        register();
        // A freshly registered device has no payments until the server is told of one.
        assertEquals(0, ((TransactionsResponse) await(requestPayments())).getList().size());

        server.addPayment(DEVICE, "Sub1");
        TransactionsResponse paid = (TransactionsResponse) await(requestPayments());
        assertEquals(1, paid.getList().size());
        assertEquals("Sub1", paid.getList().get(0).getProductId());
    }

    @Test
    public void httpErrorReachesTheErrorListener() {
        // Not registered: the stored token is "null", which the server does not know.
        pref.setDeviceId(DEVICE);
        // The server's refusal reaches onErrorListener as "Unauthorized".
        assertEquals("Unauthorized", await(requestPayments()));
    }

    @Test
    public void serverDownReachesTheErrorListener() {
        // Stopped before the call, so the request fails to connect and the listener gets a message
        // that starts with "onFailure: ".
        server.stop();
        AtomicReference<Object> result = new AtomicReference<>();
        manager.registerDevice(ANDROID, DEVICE, registerListener(result));
        String message = (String) await(result);
        assertTrue(message, message.startsWith("onFailure: "));
    }

    /** Registers as the splash does and stores what the later requests send. */
    private String register() {
        AtomicReference<Object> result = new AtomicReference<>();
        manager.registerDevice(ANDROID, DEVICE, registerListener(result));
        Object answer = await(result);
        // On an error the message is shown, because the answer is then a String, not the String[]
        // pair.
        assertTrue(String.valueOf(answer), answer instanceof String[]);
        String[] userAndToken = (String[]) answer;
        assertTrue(userAndToken[0].startsWith("user"));
        // Stored the same way the splash stores them, so the following requests go out with this
        // device, android id and token.
        pref.setDeviceId(DEVICE);
        pref.setAndroidId(ANDROID);
        pref.setToken(userAndToken[1]);
        return userAndToken[1];
    }

    /**
     * Success stores {user, token}, error stores the message, so callers tell the two apart by
     * type.
     */
    private static PaymentManager.RegisterDeviceListener registerListener(AtomicReference<Object> result) {
        return new PaymentManager.RegisterDeviceListener() {
            @Override
            public void onRegistered(String user, String token) {
                result.set(new String[]{user, token});
            }

            @Override
            public void onErrorListener(String message) {
                result.set(message);
            }
        };
    }

    /**
     * Returns at once with the reference unset; callers pass it to await.
     */
    private AtomicReference<Object> requestPayments() {
        AtomicReference<Object> result = new AtomicReference<>();
        manager.requestGetPayments(new PaymentManager.GetPaymentsListener() {
            @Override
            public void onSuccessGetPayments(TransactionsResponse transactions) {
                result.set(transactions);
            }

            @Override
            public void onErrorListener(String message) {
                result.set(message);
            }
        });
        return result;
    }

    /** Retrofit answers on the main looper: run it until the answer comes, 10 seconds at most. */
    private static Object await(AtomicReference<Object> result) {
        // Deadline 10 s from now; each round idles the looper, then sleeps 10 ms.
        long end = System.currentTimeMillis() + 10_000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure instead of an exception the test
                // would have to declare.
                throw new AssertionError(e);
            }
        }
        assertNotNull("no answer in 10 s", result.get());
        return result.get();
    }
}
