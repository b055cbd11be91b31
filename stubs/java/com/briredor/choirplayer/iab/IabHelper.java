package com.briredor.choirplayer.iab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's Google Play in-app billing helper, which cannot be had here. It answers
 * unpaid: setup succeeds, every queried product has store details with a price and none is owned,
 * a purchase flow fails with no purchase, and no activity result is handled. Only a test's own
 * call to addTestPurchase makes a product owned.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    static final String PRICE = "$0.99";

    private static final Map<String, Purchase> testPurchases = new HashMap<>();

    private boolean setupDone = false;

    public interface SetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface PurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: the store reports the product as owned from now on. */
    public static synchronized void addTestPurchase(String sku) {
        testPurchases.put(sku, new Purchase(sku, "test-token-" + sku));
    }

    /** For tests only: forgets every purchase added by addTestPurchase. */
    public static synchronized void clearTestPurchases() {
        testPurchases.clear();
    }

    public void startSetup(SetupFinishedListener listener) {
        setupDone = true;
        // Reports success before returning; the real helper reports once its billing service
        // connects.
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public Inventory queryInventory(boolean querySkuDetails, List<String> skus) throws IabException {
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up.");
        }
        Inventory inventory = new Inventory();
        synchronized (IabHelper.class) {
            for (String sku : skus) {
                if (querySkuDetails) {
                    inventory.skuDetails.put(sku, new SkuDetails(sku, PRICE));
                }
                if (testPurchases.containsKey(sku)) {
                    inventory.purchases.put(sku, testPurchases.get(sku));
                }
            }
        }
        return inventory;
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseFinishedListener listener) {
        // Reports at once without opening a store screen; the real helper reports after the
        // purchase activity returns, through handleActivityResult.
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                "Billing is unavailable: " + sku + " was not bought."), null);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
