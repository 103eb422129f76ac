/*
 * Holds the key names under which the ad app ID and each ad slot ID are looked up.
 */
package com.renvanex.toutiaoad.common;

public interface ToutiaoConstants {
    /**
     * buildConfig in TTAdManagerHolder reads this key through ToutiaoAdToolUtils.getMetaData,
     * while init takes the app ID as a parameter instead.
     */
    public static final String APP_ID = "TOUTIAO_AD_APP_ID";
    public static final String SPLASH_AD_ID = "TOUTIAO_AD_SPLASH_ID";
    public static final String BANNER_AD_ID = "TOUTIAO_AD_BANNER_ID";
    public static final String INTERACTION_AD_ID = "TOUTIAO_AD_INTERACTION_ID";
    public static final String REWARDVIDEO_HORIZONTAL_AD_ID = "TOUTIAO_AD_REWARDVIDEO_HORIZONTAL_ID";
    public static final String REWARDVIDEO_VERTICAL_AD_ID = "TOUTIAO_AD_REWARDVIDEO_VERTICAL_ID";
    public static final String FULLSCREEN_VIDEO_AD_ID = "TOUTIAO_AD_FULLSCREEN_VIDEO_ID";
    public static final String NATIVE_VERTICALVIDEO_AD_ID = "TOUTIAO_AD_NATIVE_VERTICALVIDEO_ID";
    public static final String NATIVE_EXPRESS_AD_ID = "TOUTIAO_AD_NATIVE_EXPRESS_ID";
    public static final String EXPRESSREWARDVIDEO_AD_ID = "TOUTIAO_AD_EXPRESSREWARDVIDEO_ID";
    public static final String EXPRESS_BANNER_AD_ID = "TOUTIAO_AD_BANNER_EXPRESS_ID";
    public static final String DOWNLOAD_BANNER_AD_ID = "TOUTIAO_AD_DOWNLOAD_BANNER_ID";
    public static final String LANDINGPAGE_BANNER_AD_ID = "TOUTIAO_AD_LANDINGPAGE_BANNER_ID";
    public static final String INTERSTITIAL_EXPRESS_AD_ID = "TOUTIAO_AD_INTERSTITIAL_EXPRESS_ID";
}
