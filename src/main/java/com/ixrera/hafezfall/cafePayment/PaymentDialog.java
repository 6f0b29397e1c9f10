/*
 * Shows a purchase dialog that cannot be cancelled, with a struck-through old price and a current
 * price, and runs the purchase when its button is tapped. A tap goes through
 * checkConnectionAndPurchase, which connects CafePaymentManager if it is not connected yet and
 * then calls purchaseItem. purchaseItem checks the device's paid state with the direct-payment
 * server, registering the device first if needed, and then starts the store purchase of "Sub1". A
 * successful result sets the paid flags, reports the device once and opens MainActivity. The
 * constructor fills static fields that the static purchaseItem reads, and each new dialog
 * overwrites them.
 */
package com.ixrera.hafezfall.cafePayment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultRegistry;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import com.ixrera.hafezfall.Activities.MainActivity;
import com.ixrera.hafezfall.DirectPayment.PaymentManager;
import com.ixrera.hafezfall.DirectPayment.TransactionsResponse;
import com.ixrera.hafezfall.R;
import com.ixrera.hafezfall.Utils.Constants;
import com.ixrera.hafezfall.Utils.LanguageUtil;
import com.ixrera.hafezfall.Utils.SharedManager;
import com.ixrera.hafezfall.Utils.mUtil;

public class PaymentDialog extends AlertDialog implements View.OnClickListener {

    public static final String TAG = "PaymentDialog";
    /**
     * Static, so the latest dialog's activity is the one the static purchase path and its
     * callbacks use.
     */
    public static Activity currentActivity;
    /**
     * Replaced by every constructor. purchaseItem creates one only when this is still null.
     */
    private static CafePaymentManager paymentInstance;
    private static PaymentManager directPayment;
    static ActivityResultRegistry registry;
    TextView oldPrice;
    TextView mainPrice;
    private static SharedManager shared;
    CardView btnPurchase;
    ImageView btnExit;
    /**
     * Per-instance store of cached product data, read only by setPrice.
     */
    private final PrefManager preferences;

    public PaymentDialog(Activity activity, ActivityResultRegistry resultRegistry) {
        super(activity);

        currentActivity = activity;
        registry = resultRegistry;
        preferences = new PrefManager(activity.getApplicationContext());
        // Every dialog builds a fresh manager, which drops any connection state held by the
        // earlier static instance.
        paymentInstance = new CafePaymentManager(getContext(),
                "YOUR_BAZAAR_RSA_PUBLIC_KEY");
        directPayment = new PaymentManager(getContext());
        shared = SharedManager.getInstance(currentActivity.getApplicationContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the default window background so that only the inflated layout is drawn.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // The stored language is applied before setContentView so that the layout's strings
        // resolve in that language.
        LanguageUtil.changeLanguage(currentActivity, SharedManager.getInstance(currentActivity).getCurrentLanguage());
        setContentView(R.layout.payment_dialog);
        // Back press and outside touches no longer dismiss the dialog, so the close button's
        // dismiss() is the exit.
        setCancelable(false);
        btnPurchase = findViewById(R.id.btn_purchase);
        btnExit = findViewById(R.id.btn_close_dlg);

        oldPrice = findViewById(R.id.old_price);
        mainPrice = findViewById(R.id.new_price);
        // Must run after both price TextViews are found, because it writes into them.
        setPrice();
        setListener();


    }

    private void setListener() {
        btnExit.setOnClickListener(this);
        btnPurchase.setOnClickListener(this);

    }


    //  Called when a view has been clicked.
    @Override
    public void onClick(View v) {

        // Views other than the two buttons are ignored.
        switch (v.getId()) {
            case R.id.btn_purchase:
                checkConnectionAndPurchase();
                break;
            case R.id.btn_close_dlg:
                dismiss();
                break;
        }
    }


    private void checkConnectionAndPurchase() {
        // When not yet connected, the purchase happens inside the asynchronous connection
        // callback. A failed connection only shows a toast and does not retry.
        if (!paymentInstance.getConnectionSuccess()) {
            paymentInstance.connecting(new GetConnectionListener() {
                @Override
                public void onResult(boolean state) {
                    if (state) {
                        purchaseItem(currentActivity, registry);
                    } else {
                        Toast.makeText(currentActivity, currentActivity.getString(R.string.error_bazaar), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            purchaseItem(currentActivity, registry);
        }
    }


    /**
     * Static so it can be called without a dialog instance, but it reads shared and directPayment
     * without null checks. That requires at least one PaymentDialog to have been constructed
     * first.
     */
    public static void purchaseItem(Activity activity, ActivityResultRegistry registry) {
        if (mUtil.isRegisteredDevice(activity)) {
            // A purchase recorded locally is confirmed straight away, without asking the server
            // for payments.
            if (shared.isPurchased()) {
                Constants.isShownPurchasePage = true;
                Constants.isPaid = true;
                SharedManager.getInstance(activity).setPurchased(true);
                // The "Sub1" report is sent only while the report flag in SharedManager is false.
                if (!shared.getReportPaymentFlag()) {
                    directPayment.storeDeviceId("Sub1");
                }
                Toast.makeText(activity, activity.getString(R.string.pay_toast_message), Toast.LENGTH_SHORT).show();
                if (Constants.isPaid)
                    openMainActivity(activity);
            } else {
                // A non-empty payment list from the server counts as paid. An empty list or an
                // error leaves the state unchanged and shows nothing.
                directPayment.requestGetPayments(new PaymentManager.GetPaymentsListener() {
                    @Override
                    public void onSuccessGetPayments(TransactionsResponse result) {
                        if (result.getList().size() > 0) {
                            Constants.isShownPurchasePage = true;
                            Constants.isPaid = true;
                            SharedManager.getInstance(activity).setPurchased(true);
                            if (!shared.getReportPaymentFlag()) {
                                directPayment.storeDeviceId("Sub1");
                            }
                            Toast.makeText(activity, activity.getString(R.string.pay_toast_message), Toast.LENGTH_SHORT).show();
                            if (Constants.isPaid)
                                openMainActivity(activity);
                        }

                    }

                    @Override
                    public void onErrorListener(String err) {

                    }
                });
            }
        } else {
            // An unregistered device registers with its stored android id and device id, which are
            // the text "null" if never saved. It then saves the returned token and user id and
            // runs the same payment lookup. Registration errors are ignored.
            directPayment.registerDevice(new PrefManager(activity).getAndroidId(), new PrefManager(activity).getDeviceId(), new PaymentManager.RegisterDeviceListener() {
                @Override
                public void onRegistered(String userId, String token) {
                    new PrefManager(activity).setToken(token);
                    shared.setUserID(userId); // SAVE USER_ID to SHARE Pref
                    directPayment.requestGetPayments(new PaymentManager.GetPaymentsListener() {
                        @Override
                        public void onSuccessGetPayments(TransactionsResponse result) {
                            if (result.getList().size() > 0) {
                                Constants.isShownPurchasePage = true;
                                Constants.isPaid = true;
                                SharedManager.getInstance(activity).setPurchased(true);
                                if (!shared.getReportPaymentFlag()) {
                                    directPayment.storeDeviceId("Sub1");
                                }
                                Toast.makeText(activity, activity.getString(R.string.pay_toast_message), Toast.LENGTH_SHORT).show();
                                if (Constants.isPaid)
                                    openMainActivity(activity);
                            }

                        }

                        @Override
                        public void onErrorListener(String err) {

                        }
                    });
                }

                @Override
                public void onErrorListener(String err) {
                }
            });
        }


        // Null when no dialog has been built yet, so the manager is created here from the given
        // activity.
        if (paymentInstance == null)
            paymentInstance = new CafePaymentManager(activity,
                    "YOUR_BAZAAR_RSA_PUBLIC_KEY");

        // Starts right after the checks above are started, without waiting for their callbacks.
        // The store purchase flow and the server lookups therefore run independently.
        paymentInstance.purchaseProduct("Sub1"
                , "purchasePayload"
                , registry,
                new PurchaseCallBack() {
                    @Override
                    public void onPurchased(boolean state) {
                        // The static SharedManager may be unset when no dialog was constructed, so
                        // it is fetched again here.
                        if (shared == null)
                            shared = SharedManager.getInstance(activity);
                        // true sets the paid flags, reports once and opens MainActivity. false
                        // clears the local purchased flag and shows a long failure toast.
                        if (state) {
                            Log.d(TAG, "Purchase finished successfully , state: true");
                            Constants.isShownPurchaseDlg = true;
                            Constants.isPaid = true;
                            shared.setPurchased(true);
                            if(!shared.getReportPaymentFlag())
                                directPayment.storeDeviceId("Sub1");
                            Toast.makeText(activity, currentActivity.getString(R.string.pay_toast_message), Toast.LENGTH_SHORT).show();
                            openMainActivity(activity);
                        } else {
                            Log.e(TAG, "Error purchasing , state: false");
                            Constants.isPaid = false;
                            shared.setPurchased(false);
                            Toast.makeText(activity, activity.getString(R.string.payment_failed), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Starts MainActivity with no intent flags, on top of the current activity's task.
     */
    private static void openMainActivity(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
    }


    /**
     * The price is picked in this order: the cached store SKU price, then the cached server
     * product price, then the pay_price resource. The old price is the server product discount
     * unless that is null or "0", otherwise the discount_premium resource. For example, a null SKU
     * price with a product price of "120000" and a discount of "0" shows "120000" against the
     * resource old price.
     */
    public void setPrice() {

        String priceLabel = currentActivity.getString(R.string.pay_price);
        String oldPriceLabel = currentActivity.getString(R.string.discount_premium);

        if (preferences.getSkuDetailObj() != null && (preferences.getSkuDetailObj().getPrice()) != null) {
            priceLabel = preferences.getSkuDetailObj().getPrice();
            Log.e(TAG, "setPrice: from cafe");
        } else if (preferences.getGoogleProductObj() != null && preferences.getGoogleProductObj().getProductPrice() != null) {
            priceLabel = preferences.getGoogleProductObj().getProductPrice();
            Log.e(TAG, "setPrice: from google");
        } else {
            Log.e(TAG, "setPrice: default");
        }

        if ((preferences.getGoogleProductObj() != null && preferences.getGoogleProductObj().getProductDiscount() != null) && !preferences.getGoogleProductObj().getProductDiscount().equals("0")) {
            oldPriceLabel = preferences.getGoogleProductObj().getProductDiscount();
        }
        oldPrice.setText(mUtil.formatPrice(oldPriceLabel));
        // ORs the strike-through flag into the existing paint flags so the other flags are kept.
        oldPrice.setPaintFlags(oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        mainPrice.setText(mUtil.formatPrice(priceLabel));
    }
}
