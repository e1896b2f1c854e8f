// Stand-in for the Facebook SDK's app events logger: each event is logged as JSON instead of
// being sent.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AppEventsLogger {

    private static final String TAG = "AppEventsLogger";

    public static void activateApp(Context context) {
        Log.d(TAG, "activateApp");
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /**
     * Only writes the event to the log, whereas the real logger queues events and sends them to
     * Facebook.
     */
    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        JSONObject event = new JSONObject();
        try {
            event.put("_eventName", eventName).put("_valueToSum", valueToSum);
            if (parameters != null) {
                for (String key : parameters.keySet()) {
                    event.put(key, parameters.get(key));
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "exception", e);
        }
        Log.d(TAG, "logEvent " + event);
    }
}
