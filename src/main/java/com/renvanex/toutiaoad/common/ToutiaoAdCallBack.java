/*
 * Declares the events the ad views report back to the app, along with string constants naming each
 * ad kind. Every callback carries one of those kind names plus the methodName the caller passed
 * when loading, so the receiver can route the event. onNoAD also carries an error text, which the
 * banner view builds as code|message, and onRewardVerifyAd carries a verify value.
 */
package com.renvanex.toutiaoad.common;

/**
 * 广告回调
 */
public interface ToutiaoAdCallBack {
    public static final String VIDEO ="VIDEO";
    public static final String INTERSTIALAD ="INTERSTIALAD";
    public static final String EXPRESS_INTERSTIALAD ="EXPRESS_INTERSTIALAD";
    public static final String BANNERAD="BANNERAD";
    public static final String EXPRESS_BANNERAD="EXPRESS_BANNERAD";
    public static final String SPLASHAD="SPLASHAD";
    public static final String NATIVAD="NATIVAD";
    public static final String VERTICAL_REWARDVIDEO="VERTICAL_REWARDVIDEO";
    public static final String FULLSCREEN_VIDEO="FULLSCREEN_VIDEO";
    public static final String EXPRESS_REWARDVIDEO="EXPRESS_REWARDVIDEO";
    public static final String NATIVE_VERTICALVIDEO="NATIVE_VERTICALVIDEO";
    public static final String NATIVE_INTERACTION="NATIVE_INTERACTION";
    public static final String HORIZONTAL_REWARDVIDEO="HORIZONTAL_REWARDVIDEO";

    public void onAdLoadApi(String adtype,String methodName);
    public void onAdShowApi(String adtype,String methodName);

    public void onAdReady(String adtype,String methodName);

    public void onAdLoaded(String adtype,String methodName);
    public void onAdLoading(String adtype,String methodName);

    public void onADPresent(String adtype,String methodName);
    public void onNoAD(String adtype, String error,String methodName);
    public void onADClicked(String adtype,String methodName);
    public void onADDismissed(String adtype,String methodName);

    /**
     * The banner view raises this when showAd is called before an ad has loaded, and then closes
     * itself.
     */
    public void onAdShowCheckFail(String adtype,String methodName);
    public void onRewardVerifyAd(String adtype,String verify,String methodName);
    public void onCompletedAd(String adtype,String methodName);
}
