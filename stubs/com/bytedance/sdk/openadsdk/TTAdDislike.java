package com.bytedance.sdk.openadsdk;

/** Stand-in for the ad SDK's dislike menu; the stand-in never shows one. */
public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value, boolean enforce);

        void onCancel();

        void onShow();
    }
}
