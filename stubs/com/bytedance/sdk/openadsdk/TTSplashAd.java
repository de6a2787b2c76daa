/*
 * Stand-in for the ad SDK's splash ad: one full-screen green placeholder view with a Skip button.
 * It reports a show when attached and its time over SHOW_MILLIS later.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

public class TTSplashAd {
    public static final long SHOW_MILLIS = 5000;
    private static final int INTERACTION_TYPE = 4;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private View splashView = null;
    private AdInteractionListener listener;
    private final Runnable timeOver = () -> listener.onAdTimeOver();

    TTSplashAd(Context context) {
        this.context = context;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public int getInteractionType() {
        return INTERACTION_TYPE;
    }

    public View getSplashView() {
        if (splashView == null) {
            // Only Skip takes clicks here, so onAdClicked is never called, unlike the SDK's
            // splash, which reports a tap on the ad.
            FrameLayout screen = new FrameLayout(context);
            screen.setBackgroundColor(Color.rgb(76, 175, 80));
            Button skip = new Button(context);
            skip.setText("Skip");
            skip.setOnClickListener(v -> listener.onAdSkip());
            screen.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            screen.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // Posted: the app sets its listener right after adding the view.
                    handler.post(() -> listener.onAdShow(v, INTERACTION_TYPE));
                    handler.postDelayed(timeOver, SHOW_MILLIS);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    handler.removeCallbacks(timeOver);
                }
            });
            splashView = screen;
        }
        return splashView;
    }
}
