/*
 * Stand-in for the ad SDK's reward video: a full-screen blue dialog plays as the video. The video
 * ends once VIDEO_MILLIS have run; a dismissal before then is a skip.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class TTRewardVideoAd {
    public static final long VIDEO_MILLIS = 15000;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardAdInteractionListener listener;
    private boolean videoComplete = false;
    private final Runnable videoEnd = () -> {
        videoComplete = true;
        listener.onVideoComplete();
        // Fixed amount and name here; the SDK reports the reward set for the ad.
        listener.onRewardVerify(true, 1, "reward");
    };

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /**
     * This stub never calls onAdVideoBarClick or onVideoError.
     */
    public void showRewardVideoAd(Activity activity) {
        Dialog video = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View screen = new View(activity);
        screen.setBackgroundColor(Color.rgb(33, 150, 243));
        video.setContentView(screen);
        videoComplete = false;
        video.setOnShowListener(d -> {
            listener.onAdShow();
            handler.postDelayed(videoEnd, VIDEO_MILLIS);
        });
        video.setOnDismissListener(d -> {
            handler.removeCallbacks(videoEnd);
            if (!videoComplete) {
                listener.onSkippedVideo();
            }
            listener.onAdClose();
        });
        video.show();
    }
}
