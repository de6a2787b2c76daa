package com.melsanor.mz;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.melsanor.mz.minigame.sdk.TTAdHelper;

import org.json.JSONObject;

/**
 * The app's start. It holds the game view, the banner container at its bottom and the splash
 * container over everything, and hands each ad result back to the game.
 */
public class MainActivity extends Activity {
    private static MainActivity s_instance = null;
    public TTAdNative ttAdNative = null;
    private WebView gameView;
    private FrameLayout bannerContainer;
    private FrameLayout splashContainer;

    public static MainActivity getInstance() {
        return s_instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        s_instance = this;
        FrameLayout root = new FrameLayout(this);
        gameView = new WebView(this);
        gameView.getSettings().setJavaScriptEnabled(true);
        root.addView(gameView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        bannerContainer = new FrameLayout(this);
        root.addView(bannerContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        splashContainer = new FrameLayout(this);
        root.addView(splashContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(root);
        TTAdHelper.init(this);
        ttAdNative = TTAdHelper.getMgr().createAdNative(this);
    }

    /**
     * Hands a result to the game: runs callJsFunc(cbk,cb,success,"data") in the game view.
     */
    public void callJsFunc(int cbk, int cb, boolean success, String data) {
        String js = "callJsFunc(" + cbk + "," + cb + "," + success + "," + JSONObject.quote(data) + ")";
        runOnUiThread(() -> gameView.evaluateJavascript(js, null));
    }

    public int getStageWidth() {
        return gameView.getWidth();
    }

    public int getStageHeight() {
        return gameView.getHeight();
    }

    public void playVedioAD(TTRewardVideoAd ad) {
        ad.showRewardVideoAd(this);
    }

    /**
     * Renders the ad. Its listener then places or shows it.
     */
    public void showExpressAd(TTNativeExpressAd ad) {
        ad.render();
    }

    /**
     * Puts the view into the banner container, replacing what is there, height pixels high.
     */
    public void addExpressView(View view, float height) {
        bannerContainer.removeAllViews();
        bannerContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, (int) height);
    }

    /**
     * The user's dislike choice closes the ad as closeExpressAd does.
     */
    public void setDislikeDialog(TTNativeExpressAd ad) {
        ad.setDislikeCallback(new TTNativeExpressAd.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                TTAdHelper.closeExpressAd();
            }
        });
    }

    public void closeBannerView() {
        bannerContainer.removeAllViews();
    }

    public void removeExpressView() {
        splashContainer.removeAllViews();
    }

    public void addSplashView(View view) {
        splashContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
