/*
 * Builds MainActivity, makes the one TTAdHelper call picked by the job system property, then steps
 * the main looper by hand, since the stub loader's answers and the stub ads' timers all arrive as
 * posted tasks. State is printed twice: after the tasks due at once, and again after 15 seconds of
 * posted time.
 */
package com.melsanor.mz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.melsanor.mz.minigame.sdk.TTAdHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The start: launches MainActivity under Robolectric and does the game's part for one job
 * (-Djob=reward, insert, banner, stream or splash), then lets 15 seconds pass, closes what a
 * dialog shows and prints what the game was handed back and what is on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() {
        // visible() attaches the window; the stub express and splash ads report their show only
        // once their view is attached.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        String job = System.getProperty("job", "reward");
        switch (job) {
            case "reward" -> TTAdHelper.showRewardVideo(1, 2, 3, "reward-code");
            case "insert" -> TTAdHelper.showInsertAd(1, 2, "insert-code", 600, 0);
            case "banner" -> TTAdHelper.showBannerAd(1, 2, "banner-code", 720, 120);
            case "stream" -> TTAdHelper.showStreamAd(1, 2, "stream-code", 720, 300);
            // Any other job value, not only splash, lands here.
            default -> TTAdHelper.loadSplashAd("splash-code");
        }
        // Runs the tasks due now, such as the loader's posted answer and what it sets off, but not
        // the delayed video end or splash time over.
        shadowOf(Looper.getMainLooper()).idle();
        print(activity, job + " shown");
        // 15 s equals the stub's VIDEO_MILLIS, so a reward video has ended and counts as watched;
        // a splash's 5 s time over has passed as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        // Null when nothing opened a dialog during the run.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null) {
            dialog.dismiss();
            shadowOf(Looper.getMainLooper()).idle();
        }
        print(activity, "after 15 s, dialog closed");
    }

    private static void print(MainActivity activity, String when) {
        // Child order follows onCreate: game view, then banner container, then splash container.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup banner = (ViewGroup) root.getChildAt(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the last evaluated script is kept, so earlier callbacks in the run are not printed.
        System.out.println(when + ": game received " + shadowOf((WebView) root.getChildAt(0)).getLastEvaluatedJavascript()
                + "; banner views " + banner.getChildCount()
                + (banner.getChildCount() > 0 ? " (" + banner.getChildAt(0).getHeight() + " px high)" : "")
                + "; splash views " + ((ViewGroup) root.getChildAt(2)).getChildCount()
                + "; dialog shown " + (dialog != null && dialog.isShowing()));
    }
}
