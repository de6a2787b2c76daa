/*
 * Stand-in for ScreenUtil of the AppUpdate library, which the registries here do not serve.
 */
package com.azhon.appupdate.utils;

import android.content.Context;

public class ScreenUtil {
    /**
     * The screen's width in pixels.
     */
    public static int getWith(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The screen's height in pixels.
     */
    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
