/*
 * Drives reward video, interaction, banner, native express ("stream") and splash ads through the
 * TTAdSdk library, and reports each outcome with MainActivity.callJsFunc, passing the caller's cbk
 * and cb plus a success flag. init must run once before getMgr is usable. The reward, insert,
 * banner and stream paths return silently when MainActivity's ttAdNative is null. For each of
 * these formats, a public show method takes a cached, unused ad if there is one and otherwise
 * calls a load method that shows the ad when it arrives. That ad's listener later calls a preload
 * method, which only caches an ad so the next show can skip the network. Reward videos are cached
 * in s_rewardVideoAd, the three express formats share s_mapExpressAd keyed by ad code, and the
 * first splash ad that loads is kept in m_TTSplashAd.
 */
package com.melsanor.mz.minigame.sdk;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.azhon.appupdate.utils.ScreenUtil;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.melsanor.mz.AppExt;
import com.melsanor.mz.MainActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static, so all callers share one set of cached ads and flags.
 */
public class TTAdHelper {
    /**
     * Used only as the timeout argument of loadSplashAd. The other load requests pass no timeout.
     */
    private static final int AD_TIME_OUT = 3000;
    /**
     * Set true by closeExpressAd and cleared at the start of showBannerAd and showStreamAd. The
     * banner and stream load callbacks read it before showing, so a close that arrives between the
     * load request and its result keeps the late ad off screen.
     */
    private static boolean isCloseBanner = false;
    /**
     * Lets TTAdSdk.init run once. While it is false, getMgr throws.
     */
    private static boolean s_init = false;
    /**
     * Holds the next reward video to play. It is filled only by preloadRewardVideo and reset to
     * null by a failed preload or by the close of the ad it held.
     */
    private static TTRewardVideoAd s_rewardVideoAd = null;
    /**
     * Reward slot code used by both loadRewardVideo and preloadRewardVideo. Any non-null adCode
     * given to showRewardVideo replaces it, and later preloads go on using the new value.
     */
    private static String s_adVideoCode = "YOUR_REWARD_VIDEO_CODE_ID";
    /**
     * App id handed to the SDK config in buildConfig.
     */
    private static String s_ttadAppId = "YOUR_TTAD_APP_ID";
    /**
     * App name handed to the SDK config in buildConfig.
     */
    private static String s_ttadName = "\u5168\u6c11\u64b8\u732b";
    /**
     * Outcome of the reward video now playing. It is reset to false before each show or load and
     * set true by onVideoComplete or onRewardVerify. onAdClose reads it, so a video closed before
     * either event, for example a skip, reports false to JS and records no extra stat.
     */
    private static boolean isRewardVedioSuccess = false;
    /**
     * Pairs a preloaded express ad with a one-shot flag. Preloads store isUsed false, and a show
     * method sets it true when it takes the ad, so a cached ad is shown once until the next
     * preload replaces the entry.
     */
    public static class ExpressAd {
        public TTNativeExpressAd ad = null;
        public boolean isUsed = false;
    }
    /**
     * Cache of preloaded express ads keyed by ad code, shared by the insert, banner and stream
     * paths. A failed load stores null under the code, so containsKey can be true while get
     * returns null. The show methods treat that as no cache and load fresh.
     */
    private static Map<String, ExpressAd> s_mapExpressAd = new HashMap<>();
    /**
     * Set by the first successful splash load. Later loadSplashAd calls reuse its view instead of
     * requesting a new splash.
     */
    private static TTSplashAd m_TTSplashAd = null;


    /**
     * Throws a RuntimeException unless init has already run. After that it hands back the SDK's ad
     * manager.
     */
    public static TTAdManager getMgr() {
        if (!s_init) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    /**
     * Calling it again does nothing, even with a different context, because s_init stays true
     * after the first call.
     */
    public static void init(Context context) {
        if (!s_init) {
            TTAdSdk.init(context, buildConfig(context));
            s_init = true;
        }
    }

    /**
     * Builds the SDK config from the static app id and name, with the texture view, notification
     * and lock-screen options switched on.
     */
    private static TTAdConfig buildConfig(Context context) {
        return new TTAdConfig.Builder()
                .appId(s_ttadAppId)
                .useTextureView(true)
                .appName(s_ttadName)
                .titleBarTheme(1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true)
                .directDownloadNetworkType(4, 3, 5)
                .build();
    }

    /**
     * Counts a request with fyhdStatVideo(locationId), then plays the cached reward video or loads
     * one. The result reaches JS on close, and a success adds a second stat at locationId plus
     * 100. For example, locationId 3 records 3 now and 103 after a completed video. If ttAdNative
     * is null it returns before any stat or callback, so JS hears nothing.
     */
    public static void showRewardVideo(int cbk, int cb, int locationId, String adCode) {
        if (MainActivity.getInstance().ttAdNative == null) {
            return;
        }
        // A null adCode keeps whichever code was set last.
        if (adCode != null) {
            s_adVideoCode = adCode;
        }
        AppExt.fyhdStatVideo(locationId);
        // Cleared before both branches, so a success left over from the previous video cannot
        // carry into this one.
        isRewardVedioSuccess = false;
        // No cached video (never preloaded, preload failed, or used by the last show) means an
        // on-demand load that plays on arrival.
        if (s_rewardVideoAd == null) {
            loadRewardVideo(cbk, cb, locationId);
        } else {
            // The listener is attached here, not at preload, because it must capture this call's
            // cbk, cb and locationId.
            s_rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdShow() {
                    Log.d("app", "rewardVideoAd show");
                }

                @Override
                public void onAdVideoBarClick() {
                    Log.d("app", "rewardVideoAd bar click");
                }

                @Override
                public void onAdClose() {
                    Log.d("app", "rewardVideoAd close");
                    // The result is reported before the next preload starts. The shown ad is
                    // dropped, so a show before the preload finishes loads a fresh one.
                    MainActivity.getInstance().callJsFunc(cbk, cb, isRewardVedioSuccess, "");
                    s_rewardVideoAd = null;
                    preloadRewardVideo();
                    if (isRewardVedioSuccess) {
                        AppExt.fyhdStatVideo(locationId + 100);
                    }
                }

                @Override
                public void onVideoComplete() {
                    Log.d("app", "rewardVideoAd complete");
                    // Completion counts as success on its own. onRewardVerify sets the same flag,
                    // so receiving both events changes nothing.
                    isRewardVedioSuccess = true;
                }

                @Override
                public void onVideoError() {
                    Log.d("app", "rewardVideoAd error");
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                    Log.d("app", "rewardVideoAd onRewardVerify " + rewardVerify);
                    isRewardVedioSuccess = true;
                }

                @Override
                public void onSkippedVideo() {
                    Log.d("app", "rewardVideoAd skip");
                }
            });
            // The cached ad keeps its place in s_rewardVideoAd until onAdClose clears it.
            MainActivity.getInstance().playVedioAD(s_rewardVideoAd);
        }
    }

    /**
     * Requests a video with the same slot settings as loadRewardVideo but attaches no interaction
     * listener and makes no JS callback. It only fills s_rewardVideoAd for the next
     * showRewardVideo.
     */
    private static void preloadRewardVideo() {
        TTAdNative ttAdNative = MainActivity.getInstance().ttAdNative;
        if (ttAdNative == null) {
            return;
        }
        ttAdNative.loadRewardVideoAd(new AdSlot.Builder()
                .setCodeId(s_adVideoCode)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(MainActivity.getInstance().getStageWidth(), MainActivity.getInstance().getStageHeight())
                .setUserID(WXHelper.s_openId)
                .setOrientation(1)//竖屏
                .build(), new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                Log.d("app", "onError: " + message);
                // A failed preload leaves no cache, so the next show falls back to
                // loadRewardVideo.
                s_rewardVideoAd = null;
            }

            @Override
            public void onRewardVideoCached() {
                Log.d("app", "rewardVideoAd video cached");
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                // Stored without an interaction listener. showRewardVideo sets one just before
                // playing.
                s_rewardVideoAd = ttRewardVideoAd;
                Log.d("app", "rewardVideoAd loaded");
            }
        });
    }

    /**
     * On-demand path used when no video is cached: it loads, attaches the listener and plays in
     * one go. A load error reports false to JS right away.
     */
    private static void loadRewardVideo(int cbk, int cb, int locationId) {
        TTAdNative ttAdNative = MainActivity.getInstance().ttAdNative;
        if (ttAdNative == null) {
            return;
        }

        isRewardVedioSuccess = false;
        ttAdNative.loadRewardVideoAd(new AdSlot.Builder()
                .setCodeId(s_adVideoCode)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(MainActivity.getInstance().getStageWidth(), MainActivity.getInstance().getStageHeight())
                .setUserID(WXHelper.s_openId)
                .setOrientation(1)//竖屏
                .build(), new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                Log.d("app", "onError: " + message);
                // Failure reaches JS at once, and no success stat is recorded for this request.
                MainActivity.getInstance().callJsFunc(cbk, cb, false, "");
                s_rewardVideoAd = null;
            }

            @Override
            public void onRewardVideoCached() {
                Log.d("app", "rewardVideoAd video cached");
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                Log.d("app", "rewardVideoAd loaded");
                ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Log.d("app", "rewardVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d("app", "rewardVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        Log.d("app", "rewardVideoAd close");
                        // Unlike the cached path, s_rewardVideoAd is not touched here. The preload
                        // that follows is what fills it for the next show.
                        MainActivity.getInstance().callJsFunc(cbk, cb, isRewardVedioSuccess, "");
                        preloadRewardVideo();
                        if (isRewardVedioSuccess) {
                            AppExt.fyhdStatVideo(locationId + 100);
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d("app", "rewardVideoAd complete");
                        isRewardVedioSuccess = true;
                    }

                    @Override
                    public void onVideoError() {
                        Log.d("app", "rewardVideoAd error");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        Log.d("app", "rewardVideoAd onRewardVerify " + rewardVerify);
                        isRewardVedioSuccess = true;
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.d("app", "rewardVideoAd skip");
                    }
                });
                // Every download callback is empty, so download progress has no effect on this
                // flow.
                ttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    }
                });

                // Plays as soon as the ad object loads, without waiting for onRewardVideoCached.
                MainActivity.getInstance().playVedioAD(ttRewardVideoAd);
            }
        });
    }

    /**
     * Shows an interaction express ad for adCode, from cache or freshly loaded. width and height
     * go only to bindInsertCallback for the later preload; the load itself sizes by stage width.
     */
    public static void showInsertAd(int cbk, int cb, String adCode, int width, int height) {
        if (MainActivity.getInstance().ttAdNative == null) {
            return;
        }
        // Reuse needs an entry that is non-null, not yet used and holding an ad. After a load
        // error the entry is null, so the call loads fresh.
        if (s_mapExpressAd.containsKey(adCode)) {
            ExpressAd ad = s_mapExpressAd.get(adCode);
            if (ad != null && !ad.isUsed && ad.ad != null) {
                TTNativeExpressAd nativeExpressAd = ad.ad;
                bindInsertCallback(nativeExpressAd, adCode, cbk, cb, width, height);
                // Marked used before showing, so a second call for the same code before the next
                // preload replaces the entry loads a new ad instead of reusing this one.
                ad.isUsed = true;
                MainActivity.getInstance().showExpressAd(nativeExpressAd);
            } else {
                loadInsertAd(cbk, cb, adCode, width, height);
            }
        } else {
            loadInsertAd(cbk, cb, adCode, width, height);
        }
    }

    /**
     * Caches one interaction ad for adCode sized to the stage width with height 0, stored as
     * unused. An error stores null under the code. width and height do not enter the request here.
     */
    private static void preloadInsertAd(String adCode, int width, int height) {
        TTAdNative ttAdNative = MainActivity.getInstance().ttAdNative;
        if (ttAdNative == null) {
            return;
        }
        ttAdNative.loadInteractionExpressAd(new AdSlot.Builder()
                .setCodeId(adCode)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(MainActivity.getInstance().getStageWidth(), 0)
                .setImageAcceptedSize(MainActivity.getInstance().getStageWidth(), MainActivity.getInstance().getStageHeight())
                .build(), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("app", "onError: " + message);
                s_mapExpressAd.put(adCode, null);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // An empty or null list leaves the map entry as it was.
                if (list == null || list.size() == 0) {
                    return;
                }
                TTNativeExpressAd nativeExpressAd = list.get(0);
                ExpressAd ad = new ExpressAd();
                ad.ad = nativeExpressAd;
                ad.isUsed = false;
                s_mapExpressAd.put(adCode, ad);
            }
        });
    }

    /**
     * Wires the insert ad's events to JS: show and click each report true, and a failed render
     * reports false. A single ad can therefore call back more than once. Dismissing the ad starts
     * the preload for the next showInsertAd.
     */
    private static void bindInsertCallback(TTNativeExpressAd nativeExpressAd, String adCode, int cbk, int cb, int width, int height) {
        nativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdDismiss() {
                preloadInsertAd(adCode, width, height);
            }

            @Override
            public void onAdClicked(View view, int type) {
                MainActivity.getInstance().callJsFunc(cbk, cb, true, "");
            }

            @Override
            public void onAdShow(View view, int type) {
                MainActivity.getInstance().callJsFunc(cbk, cb, true, "");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                MainActivity.getInstance().callJsFunc(cbk, cb, false, "");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // The ad is put on screen only after rendering succeeds. A render failure reports
                // false instead and never shows it.
                nativeExpressAd.showInteractionExpressAd(MainActivity.getInstance());
            }
        });

        // The download listener is attached only when the interaction type equals 4, and all its
        // callbacks are empty.
        if (nativeExpressAd.getInteractionType() == 4) {
            nativeExpressAd.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                }
            });
        }
    }

    /**
     * On-demand interaction ad: binds the callbacks and shows it on arrival. An error reports
     * false and stores null under adCode. An empty result list ends without any JS callback.
     */
    private static void loadInsertAd(int cbk, int cb, String adCode, int width, int height) {
        TTAdNative ttAdNative = MainActivity.getInstance().ttAdNative;
        if (ttAdNative == null) {
            return;
        }
        ttAdNative.loadInteractionExpressAd(new AdSlot.Builder()
                .setCodeId(adCode)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(MainActivity.getInstance().getStageWidth(), 0)
                .setImageAcceptedSize(MainActivity.getInstance().getStageWidth(), MainActivity.getInstance().getStageHeight())
                .build(), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("app", "onError: " + message);
                MainActivity.getInstance().callJsFunc(cbk, cb, false, "");
                s_mapExpressAd.put(adCode, null);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list == null || list.size() == 0) {
                    return;
                }
                TTNativeExpressAd nativeExpressAd = list.get(0);
                bindInsertCallback(nativeExpressAd, adCode, cbk, cb, width, height);
                MainActivity.getInstance().showExpressAd(nativeExpressAd);
            }
        });
    }

    /**
     * Destroys each non-null cached express ad across all three formats and empties the map, so
     * the next show of any code loads afresh. Null entries left by failed loads are skipped.
     */
    public static void destoryExpressAd() {
        for (ExpressAd ad : s_mapExpressAd.values()) {
            if (ad != null) {
                ad.ad.destroy();
            }
        }
        s_mapExpressAd.clear();
    }

    /**
     * Raises isCloseBanner before asking MainActivity to close the banner view, so banner or
     * stream loads still in flight skip their showExpressAd.
     */
    public static void closeExpressAd() {
        isCloseBanner = true;
        MainActivity.getInstance().closeBannerView();
    }

    /**
     * Shows a banner express ad for adCode, reusing an unused cached one when possible. Unlike the
     * insert path, width and height here also size the load request.
     */
    public static void showBannerAd(int cbk, int cb, String adCode, int width, int height) {
        if (MainActivity.getInstance().ttAdNative == null) {
            return;
        }
        // Closes any banner or stream view already up before showing this one. The flag is then
        // cleared so this request's own load can show.
        closeExpressAd();
        isCloseBanner = false;
        if (s_mapExpressAd.containsKey(adCode)) {
            ExpressAd ad = s_mapExpressAd.get(adCode);
            if (ad != null && !ad.isUsed && ad.ad != null && !isCloseBanner) {
                TTNativeExpressAd nativeExpressAd = ad.ad;
                bindBannerCallback(nativeExpressAd, adCode, cbk, cb, width, height);
                ad.isUsed = true;
                MainActivity.getInstance().showExpressAd(nativeExpressAd);
            } else {
                loadBannerAd(cbk, cb, adCode, width, height);
            }
        } else {
            loadBannerAd(cbk, cb, adCode, width, height);
        }
    }

    /**
     * Caches one banner ad sized width by height as an unused entry for adCode. An error stores
     * null, and an empty list leaves the entry unchanged.
     */
    private static void preloadBannerAd(String adCode, int width, int height) {
        TTAdNative ttAdNative = MainActivity.getInstance().ttAdNative;
        if (ttAdNative == null) {
            return;
        }
        ttAdNative.loadBannerExpressAd(new AdSlot.Builder()
                .setCodeId(adCode)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, height)
                .setImageAcceptedSize(MainActivity.getInstance().getStageWidth(), MainActivity.getInstance().getStageHeight())
                .build(), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("app", "onError: " + message);
                s_mapExpressAd.put(adCode, null);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list == null || list.size() == 0) {
                    return;
                }
                TTNativeExpressAd nativeExpressAd = list.get(0);
                ExpressAd ad = new ExpressAd();
                ad.ad = nativeExpressAd;
                ad.isUsed = false;
                s_mapExpressAd.put(adCode, ad);
            }
        });
    }

    /**
     * On-demand banner: binds the callbacks on arrival and shows the ad unless closeExpressAd ran
     * in the meantime. An error closes the banner view, reports false and stores null under
     * adCode.
     */
    private static void loadBannerAd(int cbk, int cb, String adCode, int width, int height) {
        TTAdNative ttAdNative = MainActivity.getInstance().ttAdNative;
        if (ttAdNative == null) {
            return;
        }
        ttAdNative.loadBannerExpressAd(new AdSlot.Builder()
                .setCodeId(adCode)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, height)
                .setImageAcceptedSize(MainActivity.getInstance().getStageWidth(), MainActivity.getInstance().getStageHeight())
                .build(), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("app", "onError: " + message);
                closeExpressAd();
                MainActivity.getInstance().callJsFunc(cbk, cb, false, "");
                s_mapExpressAd.put(adCode, null);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list == null || list.size() == 0) {
                    return;
                }
                TTNativeExpressAd nativeExpressAd = list.get(0);
                bindBannerCallback(nativeExpressAd, adCode, cbk, cb, width, height);
                // If closeExpressAd was called after this load started, the ad is bound but never
                // shown.
                if (!isCloseBanner) {
                    MainActivity.getInstance().showExpressAd(nativeExpressAd);
                }
            }
        });
    }

    /**
     * Wires banner events: show reports true and preloads the next banner, click closes the banner
     * and reports true, and render failure reports false. A rendered view is handed to
     * addExpressView.
     */
    private static void bindBannerCallback(TTNativeExpressAd nativeExpressAd, String adCode, int cbk, int cb, int width, int height) {
        nativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

            @Override
            public void onAdClicked(View view, int type) {
                closeExpressAd();
                MainActivity.getInstance().callJsFunc(cbk, cb, true, "");
            }

            @Override
            public void onAdShow(View view, int type) {
                MainActivity.getInstance().callJsFunc(cbk, cb, true, "");
                // The preload starts when the ad appears, not when it is dismissed, so a
                // replacement is usually cached before the next showBannerAd.
                preloadBannerAd(adCode, width, height);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                MainActivity.getInstance().callJsFunc(cbk, cb, false, "");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Here height is the listener's float parameter, the rendered height, which
                // shadows the int height that onAdShow passes to the preload.
                MainActivity.getInstance().addExpressView(view, height);
            }
        });
        // The dislike dialog is attached for every bound banner, whether it came from cache or a
        // fresh load.
        MainActivity.getInstance().setDislikeDialog(nativeExpressAd);
        if (nativeExpressAd.getInteractionType() == 4) {
            nativeExpressAd.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                }
            });
        }
    }

    /**
     * Same flow as showBannerAd, but for native express ads: it closes the current view, reuses an
     * unused cached ad or loads one, and sizes the request with width and height.
     */
    public static void showStreamAd(int cbk, int cb, String adCode, int width, int height) {
        if (MainActivity.getInstance().ttAdNative == null) {
            return;
        }
        closeExpressAd();
        isCloseBanner = false;
        if (s_mapExpressAd.containsKey(adCode)) {
            ExpressAd ad = s_mapExpressAd.get(adCode);
            if (ad != null && !ad.isUsed && ad.ad != null && !isCloseBanner) {
                TTNativeExpressAd nativeExpressAd = ad.ad;
                bindStreamCallback(nativeExpressAd, adCode, cbk, cb, width, height);
                ad.isUsed = true;
                MainActivity.getInstance().showExpressAd(nativeExpressAd);
            } else {
                loadStreamAd(cbk, cb, adCode, width, height);
            }
        } else {
            loadStreamAd(cbk, cb, adCode, width, height);
        }
    }

    /**
     * Caches one native express ad sized width by height as an unused entry. An error stores null
     * under adCode.
     */
    private static void preloadStreamAd(String adCode, int width, int height) {
        TTAdNative ttAdNative = MainActivity.getInstance().ttAdNative;
        if (ttAdNative == null) {
            return;
        }
        ttAdNative.loadNativeExpressAd(new AdSlot.Builder()
                .setCodeId(adCode)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, height)
                .setImageAcceptedSize(MainActivity.getInstance().getStageWidth(), MainActivity.getInstance().getStageHeight())
                .build(), new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                Log.d("app", "onError: " + message);
                s_mapExpressAd.put(adCode, null);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list == null || list.size() == 0) {
                    return;
                }
                TTNativeExpressAd nativeExpressAd = list.get(0);
                ExpressAd ad = new ExpressAd();
                ad.ad = nativeExpressAd;
                ad.isUsed = false;
                s_mapExpressAd.put(adCode, ad);
            }
        });
    }

    /**
     * On-demand native express ad: bound on arrival and shown unless closeExpressAd ran meanwhile.
     * An error closes the view, reports false and stores null.
     */
    private static void loadStreamAd(int cbk, int cb, String adCode, int width, int height) {
        TTAdNative ttAdNative = MainActivity.getInstance().ttAdNative;
        if (ttAdNative == null) {
            return;
        }
        ttAdNative.loadNativeExpressAd(new AdSlot.Builder()
                .setCodeId(adCode)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, height)
                .setImageAcceptedSize(MainActivity.getInstance().getStageWidth(), MainActivity.getInstance().getStageHeight())
                .build(), new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                Log.d("app", "onError: " + message);
                closeExpressAd();
                MainActivity.getInstance().callJsFunc(cbk, cb, false, "");
                s_mapExpressAd.put(adCode, null);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list == null || list.size() == 0) {
                    return;
                }
                TTNativeExpressAd nativeExpressAd = list.get(0);
                bindStreamCallback(nativeExpressAd, adCode, cbk, cb, width, height);
                if (!isCloseBanner)
                    MainActivity.getInstance().showExpressAd(nativeExpressAd);
            }
        });
    }

    /**
     * Wires native express events the same way as bindBannerCallback, except that onAdShow
     * preloads a stream ad for the same code and size.
     */
    private static void bindStreamCallback(TTNativeExpressAd nativeExpressAd, String adCode, int cbk, int cb, int width, int height) {
        nativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

            @Override
            public void onAdClicked(View view, int type) {
                closeExpressAd();
                MainActivity.getInstance().callJsFunc(cbk, cb, true, "");
            }

            @Override
            public void onAdShow(View view, int type) {
                MainActivity.getInstance().callJsFunc(cbk, cb, true, "");
                preloadStreamAd(adCode, width, height);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                MainActivity.getInstance().callJsFunc(cbk, cb, false, "");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // height is the listener's rendered float height, shadowing the method's int
                // parameter.
                MainActivity.getInstance().addExpressView(view, height);
            }
        });
        // As with banners, the dislike dialog is attached for every bound stream ad.
        MainActivity.getInstance().setDislikeDialog(nativeExpressAd);
        if (nativeExpressAd.getInteractionType() == 4) {
            nativeExpressAd.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                }
            });
        }
    }

    /**
     * Shows the splash view. Once a splash has loaded, later calls re-add its view without a new
     * request or a new ttAdNative check. Otherwise it requests one at screen size with
     * AD_TIME_OUT. On error, timeout, skip or time over it calls removeExpressView. On a
     * successful load it also calls removeExpressView just before adding the splash view.
     */
    public static void loadSplashAd(String adCode) {
        if (m_TTSplashAd != null) {
            MainActivity.getInstance().removeExpressView();
            View view = m_TTSplashAd.getSplashView();
            MainActivity.getInstance().addSplashView(view);
        } else {
            // ScreenUtil returns the screen size, which is truncated to int for the image size.
            float width = ScreenUtil.getWith(MainActivity.getInstance());
            float height = ScreenUtil.getHeight(MainActivity.getInstance());
            final AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(adCode)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize((int) width, (int) height)
                    .build();
            TTAdNative ttAdNative = MainActivity.getInstance().ttAdNative;
            // This check comes after the slot is built. A null ttAdNative returns without calling
            // removeExpressView.
            if (ttAdNative == null) {
                return;
            }
            ttAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
                @Override
                public void onError(int code, String message) {
                    Log.d("screen-info", String.valueOf(message));
                    MainActivity.getInstance().removeExpressView();
                }

                @Override
                public void onTimeout() {
                    MainActivity.getInstance().removeExpressView();
                    Log.d("screen-info", "广告加载超时");

                }

                @Override
                public void onSplashAdLoad(TTSplashAd ad) {
                    Log.d("screen-info", "开屏广告请求成功");
                    // A null ad returns without caching anything or calling removeExpressView.
                    if (ad == null) {
                        return;
                    }
                    View view = ad.getSplashView();
                    // A null view leaves the screen unchanged, but the ad is still cached and the
                    // next call asks it for its view again.
                    if (view != null) {
                        MainActivity.getInstance().removeExpressView();
                        MainActivity.getInstance().addSplashView(view);
                        Log.d("SplashActivity add", "+++++++++++++++++++++++++++++++++++++++++");
                    }
                    // Cached before the listeners are set, so a later call takes the reuse branch
                    // even if this splash was skipped or timed out.
                    m_TTSplashAd = ad;
                    ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            Log.d("screen-info", "onAdClicked");
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            Log.d("screen-info", "onAdShow");
                        }

                        // Skipping and running out the time both end the splash by calling
                        // removeExpressView. Clicks and shows are only logged.
                        @Override
                        public void onAdSkip() {
                            MainActivity.getInstance().removeExpressView();
                            Log.d("screen-info", "onAdSkip");
                        }

                        @Override
                        public void onAdTimeOver() {
                            MainActivity.getInstance().removeExpressView();
                            Log.d("screen-info", "onAdTimeOver");
                        }
                    });
                    // The download listener is attached only when the interaction type equals 4.
                    // Apart from setting hasShow on the first active download, its callbacks are
                    // empty.
                    if (ad.getInteractionType() == 4) {
                        ad.setDownloadListener(new TTAppDownloadListener() {
                            boolean hasShow = false;

                            @Override
                            public void onIdle() {
                            }

                            @Override
                            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                if (!hasShow) {
                                    hasShow = true;
                                }
                            }

                            @Override
                            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            }

                            @Override
                            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            }

                            @Override
                            public void onInstalled(String fileName, String appName) {
                            }

                            @Override
                            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            }
                        });
                    }
                }
            }, AD_TIME_OUT);
        }
    }

}
