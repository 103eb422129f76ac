package com.renvanex.ymnsdk.feature;

import android.app.Activity;
import android.content.Context;

import com.renvanex.ymnsdk.YmnSdk;

/**
 * Stand-in for the channel SDK's plug-in base class: keeps the context that the SDK gives it and
 * hands its results to the SDK's callbacks.
 */
public abstract class YmnPluginWrapper {
    private Context context;
    private Activity activity;

    public void onInit(Context context) {
        this.context = context;
    }

    public void onContextChanged(Context context) {
        this.context = context;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    public Context getContext() {
        return context;
    }

    public Activity getActivity() {
        return activity;
    }

    public void sendResult(int code, String msg) {
        YmnSdk.sendResult(code, msg);
    }

    public abstract String getPluginId();

    public abstract String getPluginName();

    public abstract int getPluginVersion();

    public abstract String getSdkVersion();
}
