/*
 * Drives each ad path with the stub SDK: the setup swaps in a loader that counts requests, and
 * each test steps the main looper by hand, since every load answer, render and timer comes as a
 * posted task. Checks read three outputs: the last script sent to the game view, the children of
 * the banner and splash containers, and the loads count.
 */
package com.melsanor.mz.minigame.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.melsanor.mz.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The game's part: each test calls TTAdHelper's public methods and reads what MainActivity
 * handed back to the game view. TTAdHelper's state is static, so each test has its own ad codes.
 */
@RunWith(RobolectricTestRunner.class)
public class TTAdHelperTest {
    private MainActivity activity;
    private WebView game;
    private ViewGroup banner;
    private ViewGroup splash;
    /**
     * Requests made through the counting loader in this test; JUnit makes a new instance per test,
     * so it starts at 0.
     */
    private int loads = 0;

    @Before
    public void startGame() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        game = (WebView) root.getChildAt(0);
        banner = (ViewGroup) root.getChildAt(1);
        splash = (ViewGroup) root.getChildAt(2);
        // Replaces the loader onCreate made, so each request through activity.ttAdNative adds to
        // loads before the stub answers it; loadNativeExpressAd is not overridden and so is not
        // counted.
        activity.ttAdNative = new TTAdNative(activity) {
            @Override
            public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
                loads++;
                super.loadRewardVideoAd(slot, listener);
            }

            @Override
            public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
                loads++;
                super.loadInteractionExpressAd(slot, listener);
            }

            @Override
            public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
                loads++;
                super.loadBannerExpressAd(slot, listener);
            }

            @Override
            public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
                loads++;
                super.loadSplashAd(slot, listener, timeout);
            }
        };
        // The kept splash ad and the preloaded reward video outlive a test: each test starts
        // without them.
        for (String kept : new String[]{"m_TTSplashAd", "s_rewardVideoAd"}) {
            // Read by name: renaming either static field in TTAdHelper makes every test fail here
            // with NoSuchFieldException.
            Field field = TTAdHelper.class.getDeclaredField(kept);
            field.setAccessible(true);
            // The receiver is null because both fields are static.
            field.set(null, null);
        }
    }

    private static void idle() {
        // Runs only tasks already due; delayed posts such as the video end or the splash time over
        // still wait.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String sent() {
        // Only the last script is kept, so a check sees the most recent callback alone.
        return shadowOf(game).getLastEvaluatedJavascript();
    }

    private Dialog shownDialog() {
        // With no dialog made at all this throws a NullPointerException rather than failing the
        // assertion.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static View adView(ViewGroup container) {
        // Exactly one child: a second ad left in the container fails the test.
        assertEquals(1, container.getChildCount());
        return container.getChildAt(0);
    }

    private int statCount(int locationId) {
        // Must match AppExt's prefs name and key: "fyhd_stat" and "video_" plus the location id.
        return activity.getSharedPreferences("fyhd_stat", Context.MODE_PRIVATE).getInt("video_" + locationId, 0);
    }

    private void watchRewardVideo(boolean toTheEnd) {
        // Runs the load answer and the show, so the video dialog is open and its end is posted
        // before time moves.
        idle();
        Dialog video = shownDialog();
        // At exactly VIDEO_MILLIS the posted video end runs and marks the video complete; one
        // millisecond short it is still pending, so the dismissal cancels it and reports a skip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TTRewardVideoAd.VIDEO_MILLIS - (toTheEnd ? 0 : 1)));
        video.dismiss();
        // Runs what the dismissal posted, including the close callback.
        idle();
    }

    @Test
    public void rewardVideoWatchedToTheEndReportsTrueAndCountsTheReward() {
        TTAdHelper.showRewardVideo(1, 2, 3, "reward-code");
        watchRewardVideo(true);
        // Location 3 is counted once, and 103, that is 3 plus 100, once for the reward.
        assertEquals("callJsFunc(1,2,true,\"\")", sent());
        assertEquals(1, statCount(3));
        assertEquals(1, statCount(103));
    }

    @Test
    public void rewardVideoNotLoadedOrSkippedReportsFalse() {
        // An empty code id makes the stub loader answer with an error.
        TTAdHelper.showRewardVideo(4, 5, 6, "");
        idle();
        assertEquals("callJsFunc(4,5,false,\"\")", sent());

        TTAdHelper.showRewardVideo(1, 2, 3, "reward-code");
        watchRewardVideo(false);
        assertEquals("callJsFunc(1,2,false,\"\")", sent());
        // A skip still counts location 3 but not 103, so the plus-100 count follows only a full
        // watch.
        assertEquals(1, statCount(3));
        assertEquals(0, statCount(103));
    }

    @Test
    public void rewardVideoPreloadedOnClosePlaysForTheNextCaller() {
        TTAdHelper.showRewardVideo(1, 2, 3, "reward-code");
        watchRewardVideo(true);
        // One request for the show and one preload started by the close.
        assertEquals(2, loads);
        TTAdHelper.showRewardVideo(4, 5, 6, "reward-code");
        watchRewardVideo(true);
        // The second show plays the preload without a request; only its close adds one, hence 3.
        assertEquals(3, loads);
        assertEquals("callJsFunc(4,5,true,\"\")", sent());
        // 106 is location 6 plus 100.
        assertEquals(1, statCount(106));
        assertEquals(1, statCount(103));

        // A closed preloaded ad is not played again while the next preload is on its way.
        TTAdHelper.showRewardVideo(7, 8, 9, "reward-code");
        idle();
        shownDialog().dismiss();
        // Runs the close, which starts the next preload, and not the preload's answer.
        while (loads == 3 && !shadowOf(Looper.getMainLooper()).isIdle()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        TTAdHelper.showRewardVideo(7, 8, 9, "reward-code");
        // The fifth load shows the closed ad is dropped: the new call requests instead of
        // replaying it.
        assertEquals(5, loads);
    }

    @Test
    public void insertAdReportsTrueOnShowAndOnClick() {
        TTAdHelper.showInsertAd(1, 2, "insert-code", 600, 0);
        idle();
        Dialog insert = shownDialog();
        // Reported as soon as the ad is shown.
        assertEquals("callJsFunc(1,2,true,\"\")", sent());
        // Overwrites the last script, so the next check proves the click sent a new callback.
        game.evaluateJavascript("", null);
        // The dialog's content frame holds only the ad view.
        adView(insert.findViewById(android.R.id.content)).performClick();
        assertEquals("callJsFunc(1,2,true,\"\")", sent());
    }

    @Test
    public void insertAdLoadErrorReportsFalse() {
        TTAdHelper.showInsertAd(3, 4, "", 600, 0);
        idle();
        assertEquals("callJsFunc(3,4,false,\"\")", sent());
        TTAdHelper.showInsertAd(3, 4, "", 600, 0);
        // A failed load caches nothing: the second call requests again.
        assertEquals(2, loads);
    }

    @Test
    public void insertAdDismissPreloadsTheNextOneShownOnce() {
        TTAdHelper.showInsertAd(1, 2, "insert-cache", 600, 0);
        idle();
        shownDialog().dismiss();
        idle();
        // The dismissal started a preload for the same code.
        assertEquals(2, loads);
        TTAdHelper.showInsertAd(5, 6, "insert-cache", 600, 0);
        idle();
        // Served from the preload with no new request.
        assertEquals(2, loads);
        shownDialog();
        assertEquals("callJsFunc(5,6,true,\"\")", sent());
        TTAdHelper.showInsertAd(7, 8, "insert-cache", 600, 0);
        // A preload serves one show: the third call requests again.
        assertEquals(3, loads);
    }

    @Test
    public void bannerIsPlacedAtItsRenderedHeightAndItsPreloadServesTheNextShow() {
        TTAdHelper.showBannerAd(1, 2, "banner-code", 720, 120);
        idle();
        View first = adView(banner);
        // The container height is the rendered height, which the stub takes from the slot's
        // express size.
        assertEquals(120, first.getLayoutParams().height);
        assertEquals("callJsFunc(1,2,true,\"\")", sent());
        // A preload goes out once the first banner is placed.
        assertEquals(2, loads);
        TTAdHelper.showBannerAd(3, 4, "banner-code", 720, 120);
        idle();
        // A new view from the preload, not the first one reshown.
        assertNotSame(first, adView(banner));
        assertEquals("callJsFunc(3,4,true,\"\")", sent());
        assertEquals(3, loads);
    }

    @Test
    public void bannerClickOrDislikeClosesIt() {
        TTAdHelper.showBannerAd(1, 2, "banner-click", 720, 120);
        idle();
        // Cleared so the click's own callback is what gets checked.
        game.evaluateJavascript("", null);
        adView(banner).performClick();
        // A click closes the banner and reports true.
        assertEquals(0, banner.getChildCount());
        assertEquals("callJsFunc(1,2,true,\"\")", sent());

        TTAdHelper.showBannerAd(1, 2, "banner-click", 720, 120);
        idle();
        // A long click is the stub's dislike choice, which MainActivity routes to closeExpressAd.
        adView(banner).performLongClick();
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void streamAdIsPlacedAtItsRenderedHeight() {
        TTAdHelper.showStreamAd(1, 2, "stream-code", 720, 300);
        idle();
        assertEquals(300, adView(banner).getLayoutParams().height);
        assertEquals("callJsFunc(1,2,true,\"\")", sent());
    }

    @Test
    public void newExpressAdReplacesTheShownOneAndCloseStopsALoadInFlight() {
        TTAdHelper.showBannerAd(1, 2, "banner-replaced", 720, 120);
        idle();
        View shown = adView(banner);
        TTAdHelper.showStreamAd(3, 4, "stream-replacing", 720, 300);
        idle();
        // The stream ad shares the banner container and replaces the banner in it.
        assertNotSame(shown, adView(banner));
        TTAdHelper.closeExpressAd();
        assertEquals(0, banner.getChildCount());

        TTAdHelper.showBannerAd(5, 6, "banner-in-flight", 720, 120);
        // Closed before the posted load answer runs.
        TTAdHelper.closeExpressAd();
        idle();
        // The late answer places nothing and sends nothing: the last script is still the stream
        // ad's.
        assertEquals(0, banner.getChildCount());
        assertEquals("callJsFunc(3,4,true,\"\")", sent());
    }

    @Test
    public void expressAdLoadErrorClosesTheViewAndReportsFalse() {
        TTAdHelper.showStreamAd(1, 2, "stream-before-error", 720, 300);
        idle();
        TTAdHelper.showBannerAd(3, 4, "", 720, 120);
        idle();
        // The error also clears the stream ad shown before it.
        assertEquals(0, banner.getChildCount());
        assertEquals("callJsFunc(3,4,false,\"\")", sent());
    }

    @Test
    public void destroyEmptiesTheCacheSoTheNextShowLoads() {
        TTAdHelper.showBannerAd(1, 2, "banner-destroyed", 720, 120);
        idle();
        TTAdHelper.destoryExpressAd();
        TTAdHelper.showBannerAd(3, 4, "banner-destroyed", 720, 120);
        idle();
        // Two requests per show: destroy dropped the preload, so the second show loaded again and
        // preloaded once more.
        assertEquals(4, loads);
        assertEquals("callJsFunc(3,4,true,\"\")", sent());
    }

    @Test
    public void splashCoversTheGameUntilItsTimeIsOver() {
        TTAdHelper.loadSplashAd("splash-code");
        idle();
        View splashView = adView(splash);
        // The splash view fills its container.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, splashView.getLayoutParams().height);
        // SHOW_MILLIS after attaching, the stub reports time over, which removes the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TTSplashAd.SHOW_MILLIS));
        assertEquals(0, splash.getChildCount());
    }

    @Test
    public void splashSkipRemovesItAndTheKeptAdShowsAgainWithoutARequest() {
        TTAdHelper.loadSplashAd("splash-kept");
        idle();
        View splashView = adView(splash);
        // The splash view's only child is its Skip button.
        adView((ViewGroup) splashView).performClick();
        assertEquals(0, splash.getChildCount());
        TTAdHelper.loadSplashAd("another-code");
        // Shown at once from the kept ad, with no idle and no request, even for another code.
        assertSame(splashView, adView(splash));
        assertEquals(1, loads);
    }

    @Test
    public void splashLoadErrorRemovesTheSplashAndKeepsNothing() {
        TTAdHelper.loadSplashAd("");
        idle();
        TTAdHelper.loadSplashAd("");
        idle();
        assertEquals(0, splash.getChildCount());
        // Each failed load requests again, and no splash ad is kept after an error.
        assertEquals(2, loads);
    }
}
