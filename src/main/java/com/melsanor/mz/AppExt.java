package com.melsanor.mz;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * App-wide statistics, kept in the app's SharedPreferences.
 */
public class AppExt {
    private static final String STAT_PREFS = "fyhd_stat";

    /**
     * Counts one video stat for locationId, one count per location id.
     */
    public static void fyhdStatVideo(int locationId) {
        SharedPreferences prefs = MainActivity.getInstance().getSharedPreferences(STAT_PREFS, Context.MODE_PRIVATE);
        String key = "video_" + locationId;
        int count = prefs.getInt(key, 0) + 1;
        prefs.edit().putInt(key, count).apply();
        Log.d("app", "fyhdStatVideo " + locationId + " count " + count);
    }
}
