// Stand-in for Google Play's in-app billing (the store): a catalog of product ids and prices that
// only tests and the launcher fill, and a purchase screen started for result. Only RESULT_OK, which
// only a test's own call gives, pays; every other answer is unpaid.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class IabHelper {

    public interface OnSetupFinishedListener {
        void onSetupFinished(boolean success, String message);
    }

    /** Gets the purchase's JSON, or null when the buyer did not pay. */
    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(String purchaseJson);
    }

    private static final Map<String, String> catalog = new HashMap<>();
    private boolean setupDone;
    private int purchaseRequestCode = -1;
    private String purchaseProductId;
    private OnPurchaseFinishedListener purchaseListener;

    /**
     * Takes no public key and keeps nothing here, unlike the sample helper, which stores the
     * context and a key for verifying purchases.
     */
    public IabHelper(Context context) {
    }

    public static void addProduct(String productId, String price) {
        catalog.put(productId, price);
    }

    /**
     * Succeeds at once on the calling thread, whereas the real helper binds to the Play billing
     * service and can report failure.
     */
    public void startSetup(OnSetupFinishedListener listener) {
        setupDone = true;
        listener.onSetupFinished(true, "Setup successful.");
    }

    /** Prices of the listed ids that the store sells; throws when the helper is not set up. */
    public Map<String, String> queryPrices(List<String> productIds) {
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up.");
        }
        Map<String, String> prices = new HashMap<>();
        for (String id : productIds) {
            if (catalog.containsKey(id)) {
                prices.put(id, catalog.get(id));
            }
        }
        return prices;
    }

    public void launchPurchaseFlow(Activity activity, String productId, int requestCode,
                                   OnPurchaseFinishedListener listener) {
        purchaseRequestCode = requestCode;
        purchaseProductId = productId;
        purchaseListener = listener;
        activity.startActivityForResult(new Intent("com.android.vending.billing.PURCHASE")
                .putExtra("productId", productId), requestCode);
    }

    /** False for a result that is not the open purchase's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (purchaseListener == null || requestCode != purchaseRequestCode) {
            return false;
        }
        OnPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        String purchaseJson = null;
        if (resultCode == Activity.RESULT_OK) {
            try {
                purchaseJson = new JSONObject().put("productId", purchaseProductId)
                        .put("purchaseToken", UUID.randomUUID().toString())
                        .put("purchaseTime", System.currentTimeMillis()).toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        listener.onPurchaseFinished(purchaseJson);
        return true;
    }

    public void dispose() {
        setupDone = false;
        purchaseListener = null;
    }
}
