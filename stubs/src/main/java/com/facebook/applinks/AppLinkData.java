// Stand-in for the Facebook SDK's deferred app links: the pending link is handed over once; there
// is none unless a caller set one.
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;

public class AppLinkData {

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private static AppLinkData pending;
    private final Uri targetUri;

    public AppLinkData(Uri targetUri) {
        this.targetUri = targetUri;
    }

    public static void setDeferredAppLinkData(AppLinkData appLinkData) {
        pending = appLinkData;
    }

    /**
     * Answers synchronously from memory, whereas the real SDK fetches the link from its server in
     * the background.
     */
    public static void fetchDeferredAppLinkData(Context context, CompletionHandler completionHandler) {
        AppLinkData appLinkData = pending;
        pending = null;
        completionHandler.onDeferredAppLinkDataFetched(appLinkData);
    }
}
