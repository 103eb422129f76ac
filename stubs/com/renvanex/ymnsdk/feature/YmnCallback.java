package com.renvanex.ymnsdk.feature;

/** Stand-in for the channel SDK's result callback: every SDK and plug-in result comes here. */
public interface YmnCallback {
    void onCallBack(int code, String msg);
}
