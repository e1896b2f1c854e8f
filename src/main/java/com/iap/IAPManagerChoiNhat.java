/*
 * Bridges the game's native purchase requests to an IabHelper whose life follows the activity:
 * onCreate builds and sets up the helper, onActivityResult must be forwarded so an open purchase
 * can finish, and onDestroy disposes it. The helper field is null until onCreate, so every other
 * method needs onCreate to have run first. Price lists are answered at once on the calling thread.
 * A purchase answers only later, when the purchase screen's result reaches handleActivityResult
 * and the listener given to launchPurchaseFlow fires.
 */
package com.iap;

import android.content.Intent;
import android.util.Log;

import com.android.vending.billing.IabHelper;
import com.velnolor.nhat.ChoiNhatGame;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Map;

/**
 * In-app purchases of ChoiNhatGame. Replies go to native code through
 * nativeCall18326ChoiNhat18326: the item list on signal 6, as a JSON array with one
 * {"id","price"} per product in ITEM_IDS order (the price is empty where the store does not list
 * the product), or "0" when the store query fails; a purchase on signal 8, as the purchase JSON
 * that the store gives, or "0" when it is not paid or the index is outside the list.
 */
public class IAPManagerChoiNhat {

    private static final String TAG = "IAPManagerChoiNhat";
    /**
     * Request code of the purchase screen; results that come back under any other code do not
     * finish the purchase.
     */
    private static final int PURCHASE_REQUEST_CODE = 10001;
    // Product ids in the order that native code indexes them (request 8's params[0]).
    private static final String[] ITEM_IDS = {
            "com.velnolor.nhat.item1",
            "com.velnolor.nhat.item2",
            "com.velnolor.nhat.item3",
            "com.velnolor.nhat.item4"
    };

    private final ChoiNhatGame activity;
    private IabHelper iabHelper;

    public IAPManagerChoiNhat(ChoiNhatGame activity) {
        this.activity = activity;
    }

    public void onCreate() {
        iabHelper = new IabHelper(activity);
        // A failed setup is only logged; native code gets no reply from here.
        iabHelper.startSetup(new IabHelper.OnSetupFinishedListener() {
            @Override
            public void onSetupFinished(boolean success, String message) {
                if (!success) {
                    Log.e(TAG, "IAP setup failed: " + message);
                }
            }
        });
    }

    public void getListItem18326ChoiNhat18326() {
        try {
            Map<String, String> prices = iabHelper.queryPrices(Arrays.asList(ITEM_IDS));
            JSONArray items = new JSONArray();
            // Looping over ITEM_IDS rather than over the returned map keeps the reply in index
            // order, since a HashMap-style result has no order of its own.
            for (String id : ITEM_IDS) {
                String price = prices.get(id);
                items.put(new JSONObject().put("id", id).put("price", price == null ? "" : price));
            }
            activity.nativeCall18326ChoiNhat18326(6, items.toString());
        } catch (IllegalStateException | JSONException e) {
            Log.e(TAG, "exception", e);
            activity.nativeCall18326ChoiNhat18326(6, "0");
        }
    }

    public void purchaseItem18326ChoiNhat18326(int idx) {
        // Checked before indexing ITEM_IDS, so 4 or -1 answers 0 instead of throwing
        // ArrayIndexOutOfBoundsException.
        if (idx < 0 || idx >= ITEM_IDS.length) {
            activity.nativeCall18326ChoiNhat18326(8, "0");
            return;
        }
        iabHelper.launchPurchaseFlow(activity, ITEM_IDS[idx], PURCHASE_REQUEST_CODE,
                new IabHelper.OnPurchaseFinishedListener() {
                    @Override
                    public void onPurchaseFinished(String purchaseJson) {
                        activity.nativeCall18326ChoiNhat18326(8, purchaseJson == null ? "0" : purchaseJson);
                    }
                });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is passed on, so that the helper itself can pick out the open
        // purchase's own.
        iabHelper.handleActivityResult(requestCode, resultCode, data);
    }

    public void onDestroy() {
        iabHelper.dispose();
    }
}
