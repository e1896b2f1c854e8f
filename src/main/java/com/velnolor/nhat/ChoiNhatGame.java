/*
 * Hosts a Cocos2d-x game on Android and links it to platform services. The game sends JSON
 * requests into callOut18326ChoiNhat18326, which switches on a numeric functionName and replies
 * through the native nativeCall18326ChoiNhat18326 method with a signal number and a string.
 * onCreate stores a single task-root instance in a static field, and the static helpers reach the
 * activity and its system services through it, so requests work only after that onCreate has run.
 * Lifecycle callbacks forward to the Chartboost SDK, and activity results go to the Facebook login
 * callback manager and the in-app purchase manager.
 */
package com.velnolor.nhat;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.chartboost.sdk.Chartboost;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.iap.IAPManagerChoiNhat;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cocos2d-x activity that also holds the SDK setup and the handlers for JSON requests from the
 * game, which answer through numbered native signals.
 */
public class ChoiNhatGame extends Cocos2dxActivity {

    /**
     * Static handle to the task-root instance, set in onCreate; static methods and anonymous
     * callbacks use it instead of an instance reference, and onDestroy compares against it to
     * decide who releases the IAP manager.
     */
    public static ChoiNhatGame mainActivity18326ChoiNhat18326;
    /**
     * Request code passed to requestPermissions in case 24 and matched again in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_READ_STATE = 0;
    private static final String TAG = "ChoiNhatGame";
    /**
     * Created once in onCreate and fed by onActivityResult, so the Facebook login callback
     * registered in case 19 only fires if results are forwarded here.
     */
    private static CallbackManager callbackManager;

    /**
     * Shared purchase manager: built in onCreate, driven by cases 4 and 8 on the UI thread, and
     * released in onDestroy by the same instance.
     */
    private static IAPManagerChoiNhat iapManagerChoiNhat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setEnableVirtualButton(false);
        super.onCreate(savedInstanceState);
        // A second instance that is not the task root returns here, after the base activity is
        // created, so it never overwrites the static activity handle or re-initialises the SDKs.
        if (!isTaskRoot()) {
            return;
        }
        mainActivity18326ChoiNhat18326 = this;
        setScreenOn18326ChoiNhat18326(true);

        // Built with the stored static activity, so later purchase calls act on this task-root
        // instance.
        iapManagerChoiNhat = new IAPManagerChoiNhat(mainActivity18326ChoiNhat18326);
        iapManagerChoiNhat.onCreate();

//        FB Init
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

//        Init Facebook Login
        callbackManager = CallbackManager.Factory.create();

//        Init Facebook Deferred Deep Link Listener
        AppLinkData.fetchDeferredAppLinkData(this,
                new AppLinkData.CompletionHandler() {
                    @Override
                    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                        // Reports on signal 13: "0" when deferred app link data was found, "1"
                        // when the lookup returned none.
                        if (appLinkData != null){
                            mainActivity18326ChoiNhat18326.nativeCall18326ChoiNhat18326(13, "0");
                        }
                        else {
                            mainActivity18326ChoiNhat18326.nativeCall18326ChoiNhat18326(13, "1");
                        }
                    }
                });

//     Chartboost Init
        Chartboost.startWithAppId(mainActivity18326ChoiNhat18326, "YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE");
        // Chartboost is started here, and every later lifecycle method forwards to it with the
        // same activity.
        Chartboost.onCreate(mainActivity18326ChoiNhat18326);

    }

    /**
     * Always adds the keep-screen-on window flag.
     */
    protected void setScreenOn18326ChoiNhat18326(boolean on) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Entry point for game requests, given a JSON string with an integer "functionName" and a
     * "params" array. Malformed JSON or a missing key logs and returns without sending any signal.
     * Cases 3, 4 and 8 post their work to the UI thread. Case 16 also starts a background task.
     * All other cases run on the caller's thread and usually answer on their signal before
     * returning.
     */
    public static void callOut18326ChoiNhat18326(String message) {
        Log.e(TAG, "CALL OUT 18326ChoiNhat18326 ***********: ");
        try {
            JSONObject jsonObject = new JSONObject(message);
            int functionName = jsonObject.getInt("functionName");
            JSONArray jsonParamArr = jsonObject.getJSONArray("params");
            // Signal 1 carries the device identifier from getUniqueDeviceId18326ChoiNhat18326,
            // which concatenates the telephony device id and the build serial.
            if (functionName == 1) {
                String deviceId = getUniqueDeviceId18326ChoiNhat18326();
                mainActivity18326ChoiNhat18326.nativeCall18326ChoiNhat18326(1, deviceId);
            } else if (functionName == 2) {
                String carrier = getCarrier18326ChoiNhat18326();
                mainActivity18326ChoiNhat18326.nativeCall18326ChoiNhat18326(2, carrier);
            } else if (functionName == 3) {
                // Clipboard access runs on the UI thread; a missing params[0] is caught inside the
                // runnable, because the outer JSONException handler has already returned by then.
                mainActivity18326ChoiNhat18326.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String textCopy = jsonParamArr.getString(0);

                            ClipboardManager clipboard = (ClipboardManager) mainActivity18326ChoiNhat18326
                                    .getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("Đã copy", textCopy);
                            clipboard.setPrimaryClip(clip);
                        } catch (Exception e) {
                            Log.e(TAG, "exception", e);
                        }
                    }
                });
            } else if (functionName == 4) {
                // Asks the purchase manager for its item list on the UI thread; this switch sends
                // no signal for the request.
                mainActivity18326ChoiNhat18326.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        iapManagerChoiNhat.getListItem18326ChoiNhat18326();
                    }
                });
            } else if (functionName == 5) {
                // params[0] is a URI string opened with ACTION_VIEW, so the system chooses the app
                // that handles it.
                String linkApp = jsonParamArr.getString(0);

                Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkApp));
                mainActivity18326ChoiNhat18326.startActivity(viewIntent);
            } else if (functionName == 7) {
                // ** Nothing to do
            } else if (functionName == 8) {
                // ** Buy IAP Items
                final int idx = Integer.parseInt(jsonParamArr.getString(0));
                // params[0] holds the item index as a string, e.g. "2" becomes 2 and is passed to
                // purchaseItem18326ChoiNhat18326 on the UI thread.
                mainActivity18326ChoiNhat18326.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        iapManagerChoiNhat.purchaseItem18326ChoiNhat18326(idx);
                    }
                });
            } else if (functionName == 9) {
                // ** Check Internet Connection
                boolean isConnected = checkConnection18326ChoiNhat18326(mainActivity18326ChoiNhat18326);
                // Answers on signal 5 with "1" or "0", depending on whether
                // checkConnection18326ChoiNhat18326 found a connected network.
                if (isConnected) {
                    mainActivity18326ChoiNhat18326.nativeCall18326ChoiNhat18326(5, "1");
                } else {
                    mainActivity18326ChoiNhat18326.nativeCall18326ChoiNhat18326(5, "0");
                }
            } else if (functionName == 10) {
                // ** Check Ram Limit (700mb)
                boolean isLimit = getMemoryInfomation18326ChoiNhat18326(mainActivity18326ChoiNhat18326);
                // Answers on signal 10: "1" when total memory exceeds the threshold, "0" when it
                // does not or /proc/meminfo could not be read.
                if (isLimit) {
                    mainActivity18326ChoiNhat18326.nativeCall18326ChoiNhat18326(10, "1");
                } else {
                    mainActivity18326ChoiNhat18326.nativeCall18326ChoiNhat18326(10, "0");
                }
            } else if (functionName == 11) {
                String osversion = Build.VERSION.RELEASE;
                System.out.println("ANDROID version : "+ osversion);

                mainActivity18326ChoiNhat18326.nativeCall18326ChoiNhat18326(15, osversion);
            } else if (functionName == 12) {
                // Vibrates for 800 milliseconds.
                Vibrator vibrator = (Vibrator) mainActivity18326ChoiNhat18326.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(800);
            } else if (functionName == 13) {
                // ** Send SMS
                mainActivity18326ChoiNhat18326.sendSMS18326ChoiNhat18326(jsonParamArr);
            } else if (functionName == 15) {
                String urlWebsite = jsonParamArr.getString(0);
            } else if (functionName == 16) {
                // ** Get Package Name
                String packageName = mainActivity18326ChoiNhat18326.getPackageName();
                // The package name goes out on signal 16 and the versionName on signal 17. If the
                // package lookup throws, neither is sent, but the ad-id and tablet steps below
                // still run.
                try {
                    PackageManager packageManager = mainActivity18326ChoiNhat18326.getPackageManager();
                    PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                    String version = packageInfo.versionName;
                    System.out.println("Package Name : " + packageName);
                    System.out.println("Version : " + version);
                    mainActivity18326ChoiNhat18326.nativeCall18326ChoiNhat18326(16, packageName);
                    mainActivity18326ChoiNhat18326.nativeCall18326ChoiNhat18326(17, version);
                } catch (Exception e) {
                    e.printStackTrace();
                }

//                Get Android Advertise ID
                AsyncTask.execute(new Runnable() {
                  @Override
                  public void run() {
                    try {
                        // The advertising id lookup blocks, so it runs on the AsyncTask executor.
                        // Its signal 14 reply can arrive after the signal 4 reply below, and
                        // nothing is sent when the id is null or the lookup fails.
                        AdvertisingIdClient.Info adInfo =  AdvertisingIdClient.getAdvertisingIdInfo(mainActivity18326ChoiNhat18326.getApplicationContext());
                        String ad_id = null;
                        if (adInfo != null) { ad_id = adInfo.getId();}
                        if (ad_id != null) {
                            mainActivity18326ChoiNhat18326.nativeCall18326ChoiNhat18326(14, ad_id);
                            Log.e(TAG, "Advertiser ID: " + ad_id);
                        }
                    } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
                        // Advertising ID unavailable; ignore.
                    }
                  }
                });

                // Signal 4 reports "1" for a screen diagonal of 7 inches or more and "0"
                // otherwise.
                if (checkIsTablet18326ChoiNhat18326()) {
                    mainActivity18326ChoiNhat18326.nativeCall18326ChoiNhat18326(4, "1");
                } else {
                    mainActivity18326ChoiNhat18326.nativeCall18326ChoiNhat18326(4, "0");
                }
            } else if (functionName == 17) {
                // ** Call Phone
                String phoneNumber = jsonParamArr.getString(0);
                // ACTION_DIAL opens the dialer with "tel:" plus params[0] filled in; the user
                // still has to place the call.
                Intent callIntent =new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                mainActivity18326ChoiNhat18326.startActivity(callIntent);
            } else if (functionName == 18) {
                // ** Save screenshot to the gallery
                try {
                    // Reads the screenshot PNG from the app's private files directory. Any failure
                    // while decoding or inserting it into the media store falls to the catch and
                    // reports "0" on signal 18.
                    String fpath = "/data/data/" + mainActivity18326ChoiNhat18326.getPackageName() + "/files/screenshot.png";
                    Log.e(TAG, fpath);
                    Bitmap bitmap = BitmapFactory.decodeFile(fpath);

                    String url = MediaStore.Images.Media.insertImage(
                            mainActivity18326ChoiNhat18326.getContentResolver()
                            , bitmap, "Title", "Description");
                    Uri.parse(url);

                    // Reached only when the insert completed without throwing.
                    mainActivity18326ChoiNhat18326.nativeCall18326ChoiNhat18326(18, "1");
                } catch (Exception e) {
                    mainActivity18326ChoiNhat18326.nativeCall18326ChoiNhat18326(18, "0");
                }
            } else if (functionName == 19) {
                // ** Login Facebook
                LoginManager.getInstance().registerCallback(callbackManager,
                        new FacebookCallback<LoginResult>() {
                            @Override
                            public void onSuccess(LoginResult loginResult) {
                                // Reads the token from the current access token rather than from
                                // loginResult and sends it on signal 19; cancel and error only
                                // log, so the game gets no signal for them.
                                String fbToken = AccessToken.getCurrentAccessToken().getToken();
                                Log.d(TAG, "Login FB success!");
                                mainActivity18326ChoiNhat18326.nativeCall18326ChoiNhat18326(19, fbToken);
                            }
                            @Override
                            public void onCancel() {
                                Log.d(TAG, "Login FB cancel!");
                            }
                            @Override
                            public void onError(FacebookException error) {
                                Log.d(TAG, "Login FB error!");
                                Log.e(TAG, "exception", error);
                            }
                        });
                // The callback is registered before login starts so the result routed through
                // onActivityResult finds it. Each request registers it again on the same callback
                // manager.
                LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
                LoginManager.getInstance()
                        .logInWithReadPermissions(mainActivity18326ChoiNhat18326, Arrays.asList("public_profile", "email"));
            } else if (functionName == 20) {
                // ** FB
                JSONObject jsonEv = jsonParamArr.getJSONObject(0);
                // params[0] must hold "ev" (event name) and "sum" (an integer used as the value to
                // sum). params[1] is an object whose keys become string event parameters.
                String logEvent = jsonEv.getString("ev");
                int quantity = jsonEv.getInt("sum");

                // The object is serialised here and parsed again in
                // jsonStringToBundleParser18326ChoiNhat18326; if parsing fails, the event is
                // logged with null parameters.
                String params = jsonParamArr.getJSONObject(1).toString();
                AppEventsLogger logger = AppEventsLogger.newLogger(mainActivity18326ChoiNhat18326);

                logger.logEvent(logEvent, quantity, jsonStringToBundleParser18326ChoiNhat18326(params));

                Log.d("LogEvent", "Log Event: " + jsonEv + " With Params: " + params);
            } else if (functionName == 21) {

                // The tag object is only written to the log.
                String tags = jsonParamArr.getJSONObject(0).toString();

                Log.d("ONESIGNAL", "Send OneSignal Tags: " + tags);
            } else if (functionName == 22) {
                // Clears the Facebook login; sends no signal.
                LoginManager.getInstance().logOut();
            } else if (functionName == 23) {
                //** Check Permission
                int read_phone_state = ContextCompat.checkSelfPermission(mainActivity18326ChoiNhat18326, Manifest.permission.READ_PHONE_STATE);
                // The answer goes out on signal 3.
                boolean isOK = read_phone_state == PackageManager.PERMISSION_GRANTED;
                // Signal 3 carries the current grant state, so after a case 24 request the game
                // can call case 23 again to learn the outcome.
                if (isOK) {
                    mainActivity18326ChoiNhat18326.nativeCall18326ChoiNhat18326(3, "1");
                } else {
                    mainActivity18326ChoiNhat18326.nativeCall18326ChoiNhat18326(3, "0");
                }
            } else if (functionName == 24) {
                //** Request Permission
                ActivityCompat.requestPermissions(mainActivity18326ChoiNhat18326,
                        new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSION_READ_STATE);
            }
            else if (functionName == 25) {
                //** Cache Interstitial
                Chartboost.cacheInterstitial("Default");
            }
            else if (functionName == 26) {
                //** Show Interstitial
                Chartboost.showInterstitial("Default");
            }
        } catch (JSONException e) {
            // Catches only JSON errors; other exception types thrown in the synchronous cases are
            // not caught in this method.
            Log.e(TAG, "exception", e);
        }
    }


    /**
     * Returns null instead of throwing when the string is not a valid JSON object, so callers must
     * accept a null Bundle.
     */
    public static Bundle jsonStringToBundleParser18326ChoiNhat18326(String json) {
        try {
            return jsonToBundle18326ChoiNhat18326(toJsonObject18326ChoiNhat18326(json));
        } catch(JSONException e) {
            Log.e(TAG, "exception", e);
            return null;
        }
    }
    /**
     * Throws JSONException for input that is not a JSON object, such as an array or plain text.
     */
    public static JSONObject toJsonObject18326ChoiNhat18326(String json) throws JSONException {
        return new JSONObject(json);
    }


    /**
     * Flattens one level of keys into a Bundle. Each value is stored with putString, so a number
     * such as 3 becomes "3" and a nested object is stored as a string too.
     */
    public static Bundle jsonToBundle18326ChoiNhat18326(JSONObject jsonObject) throws JSONException {
        Bundle bundle = new Bundle();
        Iterator<String> iter = jsonObject.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            // getString coerces non-string values to their text form instead of failing.
            String value = jsonObject.getString(key);
            bundle.putString(key,  value);
        }
        return bundle;
    }

    /**
     * Returns true as soon as one of three checks finds a connected network: Wi-Fi first, then
     * mobile, then whatever network is currently active.
     */
    public static boolean checkConnection18326ChoiNhat18326(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getNetworkInfo can return null when the device has no network of that type, hence the
        // null checks.
        NetworkInfo networkInfo =  conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if(networkInfo != null && networkInfo.isConnected()) {
            //Wifi
            return true;
        }
        networkInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if(networkInfo != null && networkInfo.isConnected()) {
            //Mobile
            return true;
        }
        // The last check covers active connections of other types, such as Ethernet.
        networkInfo = conMgr.getActiveNetworkInfo();
        if(networkInfo != null && networkInfo.isConnected()) {
            //Other
            return true;
        }
        return false;
    }

    /**
     * Returns true when total memory is above 700 MB. Only the first line of /proc/meminfo is
     * read, and its digits are treated as kilobytes. An IOException returns false, which leaves
     * the reader unclosed.
     */
    public static boolean getMemoryInfomation18326ChoiNhat18326(Context context) {
        try {
            RandomAccessFile reader = new RandomAccessFile("/proc/meminfo", "r");
            String load = reader.readLine();
            // Get the Number value from the string
            Pattern p = Pattern.compile("(\\d+)");
            Matcher m = p.matcher(load);
            String value = "";
            // Keeps the last run of digits on the line, so "MemTotal: 2048000 kB" yields
            // "2048000".
            while (m.find()) {
                value = m.group(1);
            }
            reader.close();
            // A line with no digits leaves value empty, and parseLong then throws
            // NumberFormatException, which this method does not catch.
            long mem = Long.parseLong(value);
            // Integer division from kB to MB: 2048000 / 1024 = 2000, and 2000 > 700 gives true.
            // Exactly 700 MB gives false.
            mem = mem/1024;
            Log.d(TAG, "Ram : " + Long.toString(mem));
            return mem > 700;
        } catch(IOException ex) {
            Log.e(TAG, "exception", ex);
            return false;
        }
    }

    /**
     * Each lifecycle override calls the base activity first and then passes the same event to
     * Chartboost.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Chartboost.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Chartboost.onStop( this );
    }

    @Override
    protected void onPause() {
        super.onPause();
        Chartboost.onPause( this );
    }

    @Override
    protected void onResume() {
        super.onResume();
        Chartboost.onResume( this );
    }


    @Override
    protected void onDestroy() {
        // The task-root instance that set up the IAP manager releases it before the base activity
        // is destroyed; an extra instance leaves it to that one.
        if (iapManagerChoiNhat != null && mainActivity18326ChoiNhat18326 == this) {
            iapManagerChoiNhat.onDestroy();
        }
        super.onDestroy();
        Chartboost.onDestroy(this);
    }

    @Override
    public void onBackPressed() {

        // Chartboost consumes the back press while it is showing an ad, so the activity is not
        // closed.
        if (Chartboost.onBackPressed())
            return;
        else {
            super.onBackPressed();
        }
    }

    // onActivityResult
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both forwards are null-checked because the static managers are only set once a task-root
        // onCreate has run.
        super.onActivityResult(requestCode, resultCode, data);
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        if (iapManagerChoiNhat != null) {
            iapManagerChoiNhat.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState){
        super.onRestoreInstanceState(savedInstanceState);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Implemented in native code; receives a signal number and a string result. This class uses
     * signals 1 to 5, 10 and 13 to 19.
     */
    public native void nativeCall18326ChoiNhat18326(int sig, String result);

    /**
     * Expects params as [message body, phone number] and opens a messaging app prefilled with
     * both. A missing index or a failure to start the activity is only printed.
     */
    public void sendSMS18326ChoiNhat18326(JSONArray array) {
        try {
            String phone_number = array.getString(1);
            String sms = array.getString(0);
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Selects the messaging app by the legacy MIME type; "address" and "sms_body" are
                // the extras it reads.
                intent.setType("vnd.android-dir/mms-sms");
                intent.putExtra("address", phone_number);

                intent.putExtra("sms_body", sms);

                startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Requires the READ_PHONE_STATE permission that cases 23 and 24 check and request.
     */
    public static String getUniqueDeviceId18326ChoiNhat18326() {
        final TelephonyManager telephonyManager = (TelephonyManager) mainActivity18326ChoiNhat18326
                .getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        Log.v(TAG, "************* DEVIDE ID ***********" + telephonyManager.getDeviceId());
        // The device id and the serial are joined with no separator, and getDeviceId is queried a
        // second time instead of reusing the logged value.
        return (telephonyManager.getDeviceId()
                + Build.SERIAL);
    }

    /**
     * Nothing is stored or signalled here; the game learns the result only by asking again through
     * case 23.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case PERMISSION_READ_STATE:
                if(grantResults.length > 0) {
                    int resultPermission = grantResults[0];
                }
                break;
        }
    }

    /**
     * Reports "1" for a Vietnamese carrier and "0" for any other country. The SIM country is
     * checked first, then the network country, and each branch decides only on a two-letter ISO
     * code. When neither check decides, or an exception occurs, the method returns "1".
     */
    private static String getCarrier18326ChoiNhat18326() {
        try {
            TelephonyManager tel = (TelephonyManager) mainActivity18326ChoiNhat18326.getSystemService(Context.TELEPHONY_SERVICE);
            // CHECK SIM FIRST
            String simCountry = tel.getSimCountryIso();
            // A SIM country of "VN" in any case matches after lowercasing with the US locale,
            // which keeps the comparison independent of the device language.
            if (simCountry != null && simCountry.length() == 2) {
                if (simCountry.toLowerCase(Locale.US).equals("vn")) {
                    Log.e(TAG, "Carrier VN");
                    return "1";
                }
                return "0";
            }
            if (tel.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                if (simCountry.toLowerCase(Locale.US).equals("vn")) {
                    Log.e(TAG, "Carrier VN");
                    return "1";
                }
                return "0";
            }
            // THEN CHECK NETWORK
            String networkCountry = tel.getNetworkCountryIso();
            // Reached only when the SIM gave no two-letter country, e.g. with no SIM inserted; the
            // registered network's country is used instead.
            if (networkCountry != null && networkCountry.length() == 2) {
                if (networkCountry.toLowerCase(Locale.US).equals("vn")) {
                    Log.e(TAG, "Carrier VN");
                    return "1";
                }
                return "0";
            }
        } catch (Exception e) {

        }
        // Default when nothing matched or an exception was swallowed.
        return "1";
    }

    /**
     * Estimates the physical diagonal from pixel counts and the real DPI on each axis, then counts
     * 7 inches or more as a tablet.
     */
    private static boolean checkIsTablet18326ChoiNhat18326() {
        Display display = mainActivity18326ChoiNhat18326.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // The int pixel count divided by the float DPI gives inches, e.g. 1080 / 480 = 2.25 and
        // 1920 / 480 = 4.0.
        double x = Math.pow(metrics.widthPixels / metrics.xdpi, 2);
        double y = Math.pow(metrics.heightPixels / metrics.ydpi, 2);
        double screenInches = Math.sqrt(x + y); // Screen size
        // Continuing the example, sqrt(2.25² + 4.0²) is about 4.59, which is below 7.0, so the
        // method returns false and case 16 sends "0".
        return screenInches >= 7.0;
    }
}
