/*
 * Stand-in for the ad SDK's express ad: a solid orange placeholder view of the slot's express
 * size. It reports a show when attached to a window and a click when clicked; a long click is
 * the user's dislike choice.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class TTNativeExpressAd {
    /**
     * A download ad: the type whose download listener the app sets.
     */
    private static final int INTERACTION_TYPE = 4;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    public interface DislikeInteractionCallback {
        void onSelected(int position, String value);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AdSlot slot;
    private final View view;
    private ExpressAdInteractionListener listener;
    private DislikeInteractionCallback dislikeCallback;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.slot = slot;
        view = new View(context);
        view.setBackgroundColor(Color.rgb(255, 152, 0));
        view.setOnClickListener(v -> listener.onAdClicked(v, INTERACTION_TYPE));
        view.setOnLongClickListener(v -> {
            dislikeCallback.onSelected(0, "not interested");
            return true;
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                listener.onAdShow(v, INTERACTION_TYPE);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public int getInteractionType() {
        return INTERACTION_TYPE;
    }

    public void render() {
        handler.post(() -> listener.onRenderSuccess(view, slot.expressWidth, slot.expressHeight));
    }

    /**
     * Shows the rendered view in a dialog over the activity; its dismissal reports onAdDismiss.
     */
    public void showInteractionExpressAd(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> ((AdInteractionListener) listener).onAdDismiss());
        dialog.show();
    }

    public void destroy() {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
