/*
 * Exercises ChoiNhatGame's native bridge end to end under Robolectric. Each test sends a JSON
 * request {"functionName":n,"params":[...]} through the static callOut18326ChoiNhat18326 and
 * checks the "signal:payload" strings that ShadowChoiNhatGame collects in one shared static list.
 * Building the activity already replies on signal 13, so tests clear the list before the call they
 * check, mostly through repliesAfter. Request numbers and reply signals differ: request 4 answers
 * on 6, 9 on 5, 16 on 16, 17 and 4, and 23 on 3. Android services are driven through Robolectric
 * shadows.
 */
package com.velnolor.nhat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.facebook.AccessToken;
import com.facebook.applinks.AppLinkData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class ChoiNhatGameTest {

    private ActivityController<ChoiNhatGame> controller;
    private ChoiNhatGame game;
    private final List<String> replies = ShadowChoiNhatGame.replies;

    @Before
    public void start() {
        // Cleared before building, unlike the other clears, so that the startup reply 13 stays
        // visible to the first test.
        replies.clear();
        controller = Robolectric.buildActivity(ChoiNhatGame.class).setup();
        game = controller.get();
    }

    /**
     * Params go into the array in order, so call(13, "hello", "0907654321") sends
     * {"functionName":13,"params":["hello","0907654321"]}; it is public static so that the
     * purchase tests reuse it.
     */
    public static void call(int functionName, Object... params) throws JSONException {
        ChoiNhatGame.callOut18326ChoiNhat18326(new JSONObject().put("functionName", functionName)
                .put("params", new JSONArray(Arrays.asList(params))).toString());
    }

    /**
     * Returns the same live list, cleared first, so that it holds only what this request produced.
     */
    private List<String> repliesAfter(int functionName, Object... params) throws JSONException {
        replies.clear();
        call(functionName, params);
        return replies;
    }

    @Test
    public void startRepliesWhetherDeferredLinkExistsAndKeepsScreenOn() {
        // No deferred link was set, so the startup reply is 13:1; the flag check shows that
        // onCreate kept the screen on.
        assertEquals(Collections.singletonList("13:1"), replies);
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        replies.clear();
        // AppLinkData hands a pending link to one fetch only, so the next activity sees it and
        // replies 13:0.
        AppLinkData.setDeferredAppLinkData(new AppLinkData(Uri.parse("choinhat://invite")));
        Robolectric.buildActivity(ChoiNhatGame.class).setup();
        assertEquals(Collections.singletonList("13:0"), replies);
    }

    @Test
    public void instanceOutsideTaskRootSkipsSetup() throws Exception {
        replies.clear();
        ActivityController<ChoiNhatGame> second = Robolectric.buildActivity(ChoiNhatGame.class);
        // An instance that is not task root skips setup: it sends no replies, and the static main
        // activity stays the first one.
        shadowOf(second.get()).setIsTaskRoot(false);
        second.setup();
        assertTrue(replies.isEmpty());
        assertEquals(game, ChoiNhatGame.mainActivity18326ChoiNhat18326);
        // Destroying the second instance must not dispose the first one's store, so the item list
        // still answers with a JSON array.
        second.pause().stop().destroy();
        assertTrue(repliesAfter(4).get(0).startsWith("6:["));
    }

    @Test
    public void deviceIdIsTelephonyIdAndSerial() throws Exception {
        // The permission is granted first; the reply is the telephony id followed directly by
        // Build.SERIAL, with no separator.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(game.getSystemService(TelephonyManager.class)).setDeviceId("35780");
        assertEquals(Collections.singletonList("1:35780" + Build.SERIAL), repliesAfter(1));
    }

    @Test
    public void carrierIsVietnamBySimThenNetwork() throws Exception {
        ShadowTelephonyManager telephony = shadowOf(game.getSystemService(TelephonyManager.class));
        // A non-empty SIM country decides, compared without regard to case, so "VN" gives 1 and an
        // "us" SIM gives 0 even on a "vn" network.
        telephony.setSimCountryIso("VN");
        assertEquals(Collections.singletonList("2:1"), repliesAfter(2));
        telephony.setSimCountryIso("us");
        telephony.setNetworkCountryIso("vn");
        assertEquals(Collections.singletonList("2:0"), repliesAfter(2));
        // An empty SIM country falls back to the network country: "fr" gives 0 and "vn" gives 1.
        telephony.setSimCountryIso("");
        telephony.setNetworkCountryIso("fr");
        assertEquals(Collections.singletonList("2:0"), repliesAfter(2));
        telephony.setNetworkCountryIso("vn");
        assertEquals(Collections.singletonList("2:1"), repliesAfter(2));
    }

    @Test
    public void copiesToClipboard() throws Exception {
        // Request 3 puts its one param on the clipboard as the primary clip.
        call(3, "CODE42");
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CODE42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void opensLinkDialerAndSmsScreens() throws Exception {
        ShadowActivity screen = shadowOf(game);
        // Request 5 opens a URL, 17 opens the dialer and 13 opens SMS with the body first and then
        // the address; each is taken from the started-activity queue in order.
        call(5, "https://example.org/choinhat");
        Intent view = screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/choinhat", view.getDataString());

        call(17, "0901234567");
        Intent dial = screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0901234567", dial.getDataString());

        call(13, "hello", "0907654321");
        Intent sms = screen.getNextStartedActivity();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("hello", sms.getStringExtra("sms_body"));
        assertEquals("0907654321", sms.getStringExtra("address"));
    }

    @Test
    public void connectionByWifiMobileOrNone() throws Exception {
        ConnectivityManager connectivity = game.getSystemService(ConnectivityManager.class);
        NetworkInfo up = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        NetworkInfo down = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);
        // With no active network, the per-type infos decide: wifi or mobile connected gives 5:1,
        // and both down gives 5:0.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, up);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, down);
        assertEquals(Collections.singletonList("5:1"), repliesAfter(9));
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, down);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, up);
        assertEquals(Collections.singletonList("5:1"), repliesAfter(9));
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, down);
        assertEquals(Collections.singletonList("5:0"), repliesAfter(9));
    }

    @Test
    public void ramAndAndroidVersionAndVibration() throws Exception {
        // This machine has far more than 700 MB.
        assertEquals(Collections.singletonList("10:1"), repliesAfter(10));
        assertEquals(Collections.singletonList("15:15"), repliesAfter(11));
        call(12);
        // Request 12 vibrates for 800 ms.
        assertEquals(800, shadowOf(game.getSystemService(android.os.Vibrator.class)).getMilliseconds());
    }

    @Test
    public void appInfoRepliesInOrderThenAdvertisingId() throws Exception {
        repliesAfter(16);
        CountDownLatch latch = new CountDownLatch(1);
        // The latch opens only once AsyncTask's serial executor reaches this task, so tasks queued
        // on it earlier have finished.
        AsyncTask.execute(latch::countDown);
        latch.await();
        // The advertising id (14) comes from a background task, so it may come before 4.
        String adId = replies.stream().filter(r -> r.startsWith("14:")).findFirst().get();
        // The advertising id is a random UUID: 36 characters of lowercase hex digits and dashes.
        assertTrue(adId.matches("14:[0-9a-f-]{36}"));
        replies.remove(adId);
        // After the id is removed, what remains is the package name, the version name and the
        // tablet flag, which is 0 on the default screen.
        assertEquals(Arrays.asList("16:com.velnolor.nhat", "17:1.0", "4:0"), replies);
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-mdpi")
    public void tabletFlagFromSevenInches() throws Exception {
        // At mdpi (160 dpi), 1280 by 800 dp is 8 by 5 inches, a diagonal of about 9.4 inches, so
        // the tablet flag is 1.
        assertTrue(repliesAfter(16).contains("4:1"));
    }

    @Test
    public void screenshotSavedOrRefusedByGallery() throws Exception {
        // Robolectric's default media provider accepts the insert, so the screenshot reply is
        // 18:1.
        assertEquals(Collections.singletonList("18:1"), repliesAfter(18));

        // A gallery that refuses the insert answers null.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        assertEquals(Collections.singletonList("18:0"), repliesAfter(18));
    }

    @Test
    public void facebookLoginRepliesTokenOnSuccessOnlyAndLogoutClearsIt() throws Exception {
        call(19);
        // Request 19 starts the login screen for result; its request code is what routes the
        // answer back.
        ShadowActivity.IntentForResult login = shadowOf(game).getNextStartedActivityForResult();
        replies.clear();
        // A cancelled login must not reply at all.
        game.onActivityResult(login.requestCode, Activity.RESULT_CANCELED, null);
        assertTrue(replies.isEmpty());

        call(19);
        // RESULT_OK makes LoginManager create a random token and set it as current, so the
        // expected reply is built from that token.
        game.onActivityResult(login.requestCode, Activity.RESULT_OK, null);
        assertEquals(Collections.singletonList("19:" + AccessToken.getCurrentAccessToken().getToken()), replies);

        // Request 22 logs out, which clears the current token.
        call(22);
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void appEventParametersBecomeStrings() throws Exception {
        // Request 20 takes an event object (name in ev, sum in sum) and a parameter object; every
        // parameter must reach the logger as a string, so 5 becomes "5" and true becomes "true".
        call(20, new JSONObject("{\"ev\":\"level_up\",\"sum\":3}"), new JSONObject("{\"lvl\":5,\"win\":true}"));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AppEventsLogger");
        // Reads the last AppEventsLogger log line and strips its "logEvent " prefix to get the
        // event JSON.
        JSONObject event = new JSONObject(logs.get(logs.size() - 1).msg.substring("logEvent ".length()));
        assertEquals("level_up", event.getString("_eventName"));
        assertEquals(3.0, event.getDouble("_valueToSum"), 0);
        assertEquals("5", event.get("lvl"));
        assertEquals("true", event.get("win"));
    }

    @Test
    public void oneSignalTagsAreLogged() throws Exception {
        call(21, new JSONObject("{\"vip\":\"1\"}"));
        assertEquals("Send OneSignal Tags: {\"vip\":\"1\"}", ShadowLog.getLogsForTag("ONESIGNAL").get(0).msg);
    }

    @Test
    public void phoneStatePermissionCheckedAndRequested() throws Exception {
        // Request 23 reports READ_PHONE_STATE as 3:0 before the grant and 3:1 after it; request 24
        // asks for the permission with request code 0.
        assertEquals(Collections.singletonList("3:0"), repliesAfter(23));
        call(24);
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        assertEquals(0, request.requestCode);
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals(Collections.singletonList("3:1"), repliesAfter(23));
    }

    @Test
    public void backPressClosesShownInterstitialFirst() throws Exception {
        // After requests 25 and 26 an interstitial is showing, so Chartboost takes the first back
        // press and only the second finishes the activity.
        call(25);
        call(26);
        game.onBackPressed();
        assertFalse(game.isFinishing());
        game.onBackPressed();
        assertTrue(game.isFinishing());
    }

    @Test
    public void lifecycleReachesChartboostAndDestroyReleasesStore() throws Exception {
        // Every lifecycle step must reach Chartboost in order; after destroy the store is
        // disposed, so the item list answers 6:0.
        controller.pause().stop().destroy();
        StringBuilder calls = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Chartboost")) {
            calls.append(item.msg).append(' ');
        }
        assertTrue(calls.toString().contains("onCreate onStart onResume onPause onStop onDestroy"));
        assertEquals(Collections.singletonList("6:0"), repliesAfter(4));
    }

    @Test
    public void malformedOrUnknownRequestsGetNoReply() throws Exception {
        replies.clear();
        // A request without params, an unknown number and 7 all give no reply; the missing params
        // raise a JSONException, which is logged under ChoiNhatGame instead of escaping.
        ChoiNhatGame.callOut18326ChoiNhat18326("{\"functionName\":2}");
        call(99);
        call(7);
        assertTrue(replies.isEmpty());
        assertTrue(ShadowLog.getLogsForTag("ChoiNhatGame").stream().anyMatch(l -> l.throwable instanceof JSONException));
    }
}
