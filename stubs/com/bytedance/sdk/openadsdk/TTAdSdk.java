package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ad SDK's entry point (ad services are not rebuilt): init keeps the config and
 * logs it under the tag "TTAdSdk"; start answers on the main looper, success once init has run.
 */
public class TTAdSdk {
    private static TTAdConfig config;

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
        Log.i("TTAdSdk", "init appId=" + adConfig.appId + " appName=" + adConfig.appName + " data=" + adConfig.data);
    }

    public static void start(Callback callback) {
        TTAdNative.post(() -> {
            if (config != null) {
                callback.success();
            } else {
                callback.fail(4000, "TTAdSdk.init has not run");
            }
        });
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }
}
