package com.renvanex.toutiaoad.ui;

import android.app.Activity;

import com.renvanex.toutiaoad.common.TTAdManagerHolder;
import com.renvanex.ymnsdk.util.Logger;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

/**
 * Loads a full-screen video ad and forwards SDK events to ToutiaoAdApi's callback, following the
 * same single-instance pattern. getInstance creates the static instance and starts the load, and
 * later calls report loading or loaded. onFullScreenVideoAdLoad stores the ad and registers this
 * object for interaction and download events. A cached callback sets the static loadFlag, and
 * showAd plays the ad once. closeAd resets the static state so the next getInstance loads again.
 * The creating call's method name serves as both the ad type and the method argument in callbacks.
 */
public class ToutiaoAdInterstitialVideoView implements TTAdNative.FullScreenVideoAdListener,
        TTFullScreenVideoAd.FullScreenVideoAdInteractionListener, TTAppDownloadListener {
    private TTAdNative mTTAdNative;
    private TTFullScreenVideoAd mttFullVideoAd;
    private String video_id ;
    private Activity activity;
    /**
     * Lives until closeAd, which runs on load error, failed show check or ad close.
     */
    private static ToutiaoAdInterstitialVideoView showView;
    private static boolean loadFlag = false;
    private static String mAdType = "";
    /**
     * Sent as both arguments of each SDK-driven callback.
     */
    private String mMethodName = "";


    private ToutiaoAdInterstitialVideoView(Activity activity, String id, String method){
        video_id = id;
        this.activity = activity;
        this.mMethodName=method;
        loadAd();
    }

    public static ToutiaoAdInterstitialVideoView getInstance(Activity activity, String id, String method){
        if (showView == null){
            showView = new ToutiaoAdInterstitialVideoView(activity, id, method);
        }else {
            if (loadFlag){
                // The type slot carries the first instance's method name, and the method slot
                // carries this caller's.
                ToutiaoAdApi.getCallBack().onAdLoaded(showView.mMethodName, method);
            }else {
                ToutiaoAdApi.getCallBack().onAdLoading(showView.mMethodName, method);
            }
        }
        return showView;
    }
    /**
     * 加载广告逻辑
     */
    private void loadAd() {
        Logger.i("ToutiaoAdFullScreenVideoView ===load-->" + Thread.currentThread().getName());
        TTAdManagerHolder.getInstance().requestPermissionIfNecessary(activity);
        //创建TTAdNative对象
        mTTAdNative = TTAdManagerHolder.getInstance().createAdNative(activity.getApplicationContext());

        //广告类型
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(video_id)
                .build();

        mTTAdNative.loadFullScreenVideoAd(adSlot, ToutiaoAdInterstitialVideoView.this);
        // Reported as soon as the request is sent; success or failure arrives later through the
        // listener methods.
        ToutiaoAdApi.getCallBack().onAdLoadApi(mMethodName, mMethodName);
    }

    public void showAd(String method) {
        Logger.i("ToutiaoAdFullScreenVideoView === showAd");
        // The ad must both have arrived and have been cached before it can be shown.
        if (mttFullVideoAd != null && loadFlag) {
            //在获取到广告后展示
            mttFullVideoAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
            // Clearing the reference makes a second showAd fail the check. loadFlag and the
            // instance stay set until onAdClose, so getInstance still reports onAdLoaded in the
            // meantime.
            mttFullVideoAd = null;
            ToutiaoAdApi.getCallBack().onAdShowApi(mMethodName, method);
        }else{
            ToutiaoAdApi.getCallBack().onAdShowCheckFail(mMethodName, method);
            // A failed check resets the instance so the next getInstance requests a new ad.
            closeAd();
        }
    }

    //广告加载失败的回调
    @Override
    public void onError(int code, String message) {
        Logger.i("ToutiaoAdFullScreenVideoView 视频加载错误" + code + "=" + message);
        // Same "(code|message)" reason format as the reward view, followed by a reset.
        ToutiaoAdApi.getCallBack().onNoAD(mMethodName, "(" + code + "|" + message + ")", mMethodName);
        closeAd();
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
        Logger.i("ToutiaoAdFullScreenVideoView onFullScreenVideoAdLoad"+"--->"+ Thread.currentThread().getName());
        mttFullVideoAd = ad;
        // Registering this object for interaction and download events lets onAdShow, onAdClose and
        // the download methods below receive them.
        mttFullVideoAd.setFullScreenVideoAdInteractionListener(ToutiaoAdInterstitialVideoView.this);
        mttFullVideoAd.setDownloadListener(ToutiaoAdInterstitialVideoView.this);
    }

    @Override
    public void onFullScreenVideoCached() {
        Logger.i("ToutiaoAdFullScreenVideoView onFullScreenVideoCached");
        // Either cached overload marks the ad ready for showAd's check.
        loadFlag = true;
        ToutiaoAdApi.getCallBack().onAdReady(mMethodName, mMethodName);
    }

    @Override
    public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
        Logger.i("ToutiaoAdFullScreenVideoView onFullScreenVideoCached");
        loadFlag = true;
        ToutiaoAdApi.getCallBack().onAdReady(mMethodName, mMethodName);
    }

    /************  视频广告与用户交互的回调   ****************/
    // 视频广告展示回调
    @Override
    public void onAdShow() {
        Logger.i("ToutiaoAdFullScreenVideoView 视频播放");
        ToutiaoAdApi.getCallBack().onADPresent(mMethodName, mMethodName);
    }

    // 点击视频信息栏回调
    @Override
    public void onAdVideoBarClick() {
        Logger.i("ToutiaoAdFullScreenVideoView" + "+onAdVideoBarClick");
        ToutiaoAdApi.getCallBack().onADClicked(mMethodName, mMethodName);
    }
    // 视频广告关闭回调
    @Override
    public void onAdClose() {
        Logger.i("ToutiaoAdFullScreenVideoView 视频关闭");
        ToutiaoAdApi.getCallBack().onADDismissed(mMethodName, mMethodName);
        // Closing the ad is the normal way the shared state gets reset after a show.
        closeAd();
    }

    // 视频播放完成回调
    @Override
    public void onVideoComplete() {
        Logger.i("ToutiaoAdFullScreenVideoView 视频播放完成");
        ToutiaoAdApi.getCallBack().onCompletedAd(mMethodName, mMethodName);
    }

    public void closeAd(){
        // Clears only this class's references and flag; the SDK objects are left alone.
        loadFlag = false;
        mttFullVideoAd = null;
        showView = null;
    }

    @Override
    public void onIdle() {
        // The download listener methods only log progress; none of them change state or call back.
        Logger.i("ToutiaoAdFullScreenVideoView onIdle");
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        Logger.i("ToutiaoAdFullScreenVideoView onDownloadActive" + totalBytes + ">--<" + currBytes + ">--<" + fileName + ">--<" + appName);
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        Logger.i("ToutiaoAdFullScreenVideoView onDownloadPaused" + totalBytes + ">--<" + currBytes + ">--<" + fileName + ">--<" + appName);
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        Logger.i("ToutiaoAdFullScreenVideoView onDownloadFailed" + totalBytes + ">--<" + currBytes + ">--<" + fileName + ">--<" + appName);
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        Logger.i("ToutiaoAdFullScreenVideoView onDownloadFinished" + totalBytes + ">--<" + fileName + ">--<" + appName);
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        Logger.i("ToutiaoAdFullScreenVideoView onInstalled" + fileName + ">--<" + appName);
    }

    // 跳过视频播放回调
    @Override
    public void onSkippedVideo() {
    }
}
