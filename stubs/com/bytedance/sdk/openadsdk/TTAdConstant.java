package com.bytedance.sdk.openadsdk;

/** Stand-in for the ad SDK's constants: the scene that a full-screen video is shown in. */
public class TTAdConstant {
    public enum RitScenes { GAME_GIFT_BONUS }
}
