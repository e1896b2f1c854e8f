/*
 * Drives the purchase manager through the game's native entry point under Robolectric and reads
 * the replies that ShadowChoiNhatGame records as "signal:payload" strings. Prices come from
 * IabHelper's static catalog. A purchase is finished by feeding the started purchase screen's
 * request code back through game.onActivityResult.
 */
package com.iap;

import static com.velnolor.nhat.ChoiNhatGameTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.android.vending.billing.IabHelper;
import com.velnolor.nhat.ChoiNhatGame;
import com.velnolor.nhat.ShadowChoiNhatGame;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IAPManagerChoiNhatTest {

    private ChoiNhatGame game;
    private final List<String> replies = ShadowChoiNhatGame.replies;

    @Before
    public void start() {
        game = Robolectric.buildActivity(ChoiNhatGame.class).setup().get();
        // Building the activity sends its own startup reply, so the list is cleared afterwards to
        // leave only the test's replies.
        replies.clear();
    }

    private ShadowActivity.IntentForResult buy(int idx) throws Exception {
        // Request 8 starts the purchase screen at once, so the next activity started for result is
        // that screen.
        call(8, idx);
        return shadowOf(game).getNextStartedActivityForResult();
    }

    @Test
    public void itemListHasStorePricesInOrder() throws Exception {
        IabHelper.addProduct("com.velnolor.nhat.item1", "22.000 VND");
        IabHelper.addProduct("com.velnolor.nhat.item2", "45.000 VND");
        IabHelper.addProduct("com.velnolor.nhat.item4", "220.000 VND");
        // Request 4 asks for the list; item3 has no catalog entry, so its price comes back empty
        // while the order stays that of ITEM_IDS.
        call(4);
        assertEquals(Collections.singletonList("6:[{\"id\":\"com.velnolor.nhat.item1\",\"price\":\"22.000 VND\"},"
                + "{\"id\":\"com.velnolor.nhat.item2\",\"price\":\"45.000 VND\"},"
                + "{\"id\":\"com.velnolor.nhat.item3\",\"price\":\"\"},"
                + "{\"id\":\"com.velnolor.nhat.item4\",\"price\":\"220.000 VND\"}]"), replies);
    }

    @Test
    public void backedOutPurchaseGivesZeroAndOtherResultsLeaveItOpen() throws Exception {
        ShadowActivity.IntentForResult purchase = buy(1);
        assertEquals("com.velnolor.nhat.item2", purchase.intent.getStringExtra("productId"));
        // A result under a different request code must not finish the purchase, so nothing is
        // replied yet.
        game.onActivityResult(purchase.requestCode + 1, Activity.RESULT_OK, null);
        assertTrue(replies.isEmpty());
        // Cancelling under the matching code gives a single 8:0.
        game.onActivityResult(purchase.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals(Collections.singletonList("8:0"), replies);
    }

    @Test
    public void paidPurchaseGivesStoreJson() throws Exception {
        ShadowActivity.IntentForResult purchase = buy(0);
        game.onActivityResult(purchase.requestCode, Activity.RESULT_OK, null);
        assertEquals(1, replies.size());
        // Stripping the "8:" signal prefix leaves the purchase JSON.
        JSONObject json = new JSONObject(replies.get(0).substring("8:".length()));
        assertEquals("com.velnolor.nhat.item1", json.getString("productId"));
        assertTrue(json.has("purchaseToken"));
    }

    @Test
    public void indexOutsideListGivesZero() throws Exception {
        // 4 is one past the last of the four items.
        call(8, 4);
        call(8, -1);
        assertEquals(Arrays.asList("8:0", "8:0"), replies);
    }
}
