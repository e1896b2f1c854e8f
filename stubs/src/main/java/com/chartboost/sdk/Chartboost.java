// Stand-in for the Chartboost ads SDK: no network, no ad content; interstitials are cached and
// shown by location, and every call is logged.
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {

    private static final String TAG = "Chartboost";
    private static final Set<String> cached = new HashSet<>();
    private static String showing;

    /**
     * Only logs here; the real SDK starts its session, and the activity and signature are unused.
     */
    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        Log.d(TAG, "startWithAppId " + appId);
    }

    public static void cacheInterstitial(String location) {
        cached.add(location);
        Log.d(TAG, "cacheInterstitial " + location);
    }

    /** Shows the interstitial cached at this location and uses it up; nothing when none is cached. */
    public static void showInterstitial(String location) {
        boolean shown = cached.remove(location);
        if (shown) {
            showing = location;
        }
        Log.d(TAG, "showInterstitial " + location + (shown ? "" : ": none cached"));
    }

    /** True, closing the ad, only while an interstitial shows. */
    public static boolean onBackPressed() {
        boolean consumed = showing != null;
        showing = null;
        return consumed;
    }

    public static void onCreate(Activity activity) { Log.d(TAG, "onCreate"); }

    public static void onStart(Activity activity) { Log.d(TAG, "onStart"); }

    public static void onResume(Activity activity) { Log.d(TAG, "onResume"); }

    public static void onPause(Activity activity) { Log.d(TAG, "onPause"); }

    public static void onStop(Activity activity) { Log.d(TAG, "onStop"); }

    public static void onDestroy(Activity activity) { Log.d(TAG, "onDestroy"); }
}
