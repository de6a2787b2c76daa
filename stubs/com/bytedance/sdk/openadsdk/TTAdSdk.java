/*
 * Stand-in for the ad SDK, an ad service that is not part of this code: it lets the app's code
 * run and answers with placeholder ads.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static TTAdManager s_adManager = null;

    public static void init(Context context, TTAdConfig config) {
        s_adManager = new TTAdManager();
    }

    /**
     * Null until init has run.
     */
    public static TTAdManager getAdManager() {
        return s_adManager;
    }
}
