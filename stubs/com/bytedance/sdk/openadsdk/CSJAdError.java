package com.bytedance.sdk.openadsdk;

/** Stand-in for the ad SDK's error. */
public class CSJAdError {
    private final int code;
    private final String msg;

    CSJAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getMsg() {
        return code + " " + msg;
    }
}
