package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the ad SDK's splash ad: shown in a container, it closes itself when its countdown
 * of COUNTDOWN_MILLIS ends, as a real one does, and tells its listener.
 */
public class CSJSplashAd {
    private static final int COUNTDOWN_MILLIS = 3000;
    private final View view;
    private SplashAdListener listener;

    CSJSplashAd(View view) {
        this.view = view;
    }

    public interface SplashAdListener {
        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashAdListener(SplashAdListener adListener) {
        listener = adListener;
    }

    public void showSplashView(ViewGroup container) {
        container.addView(view);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (listener != null) {
                listener.onSplashAdClose(this, 1);
            }
        }, COUNTDOWN_MILLIS);
    }
}
