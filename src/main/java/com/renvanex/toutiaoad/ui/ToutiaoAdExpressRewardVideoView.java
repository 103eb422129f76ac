/*
 * Loads one reward video ad through the ad SDK and reports each stage to ToutiaoAdApi's callback
 * under the type "EXPRESS_REWARDVIDEO". getInstance keeps a single static instance: the first call
 * builds it and starts loading, and later calls only report whether the ad has finished caching.
 * The SDK calls back on this same object as both load listener and interaction listener:
 * onRewardVideoAdLoad stores the ad, a cached callback sets the static ready flag, and showAd
 * plays it. closeAd drops the instance and the flag so the next getInstance loads again. When
 * ToutiaoAdInterface.timeOut is not -1, a delayed task finishes the video page by reflection.
 */
package com.renvanex.toutiaoad.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import com.renvanex.toutiaoad.ToutiaoAdInterface;
import com.renvanex.toutiaoad.common.TTAdManagerHolder;
import com.renvanex.ymnsdk.util.Logger;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;

public class ToutiaoAdExpressRewardVideoView
        implements TTAdNative.RewardVideoAdListener
        ,TTRewardVideoAd.RewardAdInteractionListener {

    private TTAdNative mTTAdNative;
    private TTRewardVideoAd mttRewardVideoAd;
    /**
     * Ad slot code id given to AdSlot; it is fixed by the call that created the instance.
     */
    private String EXPRESS_REWARD_VIDEO_ID ;

    private Activity activity;
    /**
     * Shared by every caller until closeAd sets it back to null.
     */
    private static ToutiaoAdExpressRewardVideoView showView;
    /**
     * True only between a cached callback and the next closeAd; getInstance and the timeout task
     * both read it.
     */
    private static boolean toutiaoExpressRewardVideoView_loadFlag = false;
    /**
     * Method label from the creating call; every SDK-driven callback carries this label, even when
     * a later getInstance call passed a different one.
     */
    private String methodName = "";

    private ToutiaoAdExpressRewardVideoView(Activity activity, String id, String method){
        EXPRESS_REWARD_VIDEO_ID = id;
        this.activity = activity;
        this.methodName=method;
        // Constructing the object issues the load request at once.
        displayAD();
    }
    public static ToutiaoAdExpressRewardVideoView getInstance(Activity activity, String id, String method){

        // While an instance lives, a later caller's id and activity are ignored; that caller only
        // gets onAdLoaded or onAdLoading with its own method label.
        if (showView == null){
            showView = new ToutiaoAdExpressRewardVideoView(activity, id, method);
        }else {
            if (toutiaoExpressRewardVideoView_loadFlag){
                ToutiaoAdApi.getCallBack().onAdLoaded("EXPRESS_REWARDVIDEO", method);
            }else{
                ToutiaoAdApi.getCallBack().onAdLoading("EXPRESS_REWARDVIDEO", method);
            }
        }
        return showView;
    }


    /**
     * 加载广告逻辑
     */
    private void displayAD() {
        Logger.i("ToutiaoAdExpressRewardVideoView ===displayAD");

        TTAdManagerHolder.getInstance().requestPermissionIfNecessary(activity);

        //创建TTAdNative对象
        mTTAdNative = TTAdManagerHolder.getInstance().createAdNative(activity.getApplicationContext());

        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(EXPRESS_REWARD_VIDEO_ID)
                .setSupportDeepLink(true)
                .build();


        //请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, ToutiaoAdExpressRewardVideoView.this);

        // Reported right after the request is sent, before any result; the answer comes later
        // through onError or onRewardVideoAdLoad.
        ToutiaoAdApi.getCallBack().onAdLoadApi("EXPRESS_REWARDVIDEO", methodName);
    }

   public void showAd(String method){
       Logger.e("ToutiaoAdExpressRewardVideoView === showAd");
       // Only the arrival of the ad object is checked here; the cached flag is not consulted.
       if (mttRewardVideoAd != null) {
           mttRewardVideoAd.showRewardVideoAd(activity);
           ToutiaoAdApi.getCallBack().onAdShowApi("EXPRESS_REWARDVIDEO", method);
       }else{
           ToutiaoAdApi.getCallBack().onAdShowCheckFail("EXPRESS_REWARDVIDEO", method);
           // With nothing to show, the instance is dropped so the next getInstance starts a fresh
           // load.
           closeAd();
       }
    }

    //广告加载失败的回调
    @Override
    public void onError(int code, String message) {
        Logger.e("视频加载错误" + code + "=" + message);
        // The reason is formatted as "(code|message)", so code 3 with message "x" becomes "(3|x)";
        // the instance is then reset.
        ToutiaoAdApi.getCallBack().onNoAD("EXPRESS_REWARDVIDEO", "(" + code + "|" + message + ")", methodName);
        closeAd();
    }


    //视频资源缓存完成的回调
    @Override
    public void onRewardVideoCached() {
        Logger.i("onRewardVideoCached");
        ToutiaoAdApi.getCallBack().onAdReady("EXPRESS_REWARDVIDEO", methodName);
        // Both cached overloads report ready and set the flag the same way, so either callback
        // makes the instance count as loaded.
        toutiaoExpressRewardVideoView_loadFlag = true;

    }

    //视频资源缓存完成的回调
    @Override
    public void onRewardVideoCached(TTRewardVideoAd ad) {
        Logger.i("onRewardVideoCached");
        ToutiaoAdApi.getCallBack().onAdReady("EXPRESS_REWARDVIDEO", methodName);
        toutiaoExpressRewardVideoView_loadFlag = true;

    }

    //视频广告加载后的回调
    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        Logger.i("onRewardVideoAdLoad");
        // The ad is kept and this object becomes its interaction listener; the ready flag still
        // waits for a cached callback.
        mttRewardVideoAd = ad;
        mttRewardVideoAd.setRewardAdInteractionListener(ToutiaoAdExpressRewardVideoView.this);
    }

    // 视频播放结束回调
    @Override
    public void onVideoComplete() {
        Logger.i("视频播放完成");
        ToutiaoAdApi.getCallBack().onCompletedAd("EXPRESS_REWARDVIDEO", methodName);
    }

    // 视频播放错误回调
    @Override
    public void onVideoError() {
        ToutiaoAdApi.getCallBack().onNoAD("EXPRESS_REWARDVIDEO", "视频播放错误", methodName);
        // A playback error is reported as no ad, then the instance is reset.
        closeAd();
    }

    /**
     * 视频广告与用户交互的回调
     */
    // 视频广告展示回调，设置了超时时间时，到时后关闭广告页面
    @Override
    public void onAdShow() {
        Logger.i("视频播放");
        ToutiaoAdApi.getCallBack().onADPresent("EXPRESS_REWARDVIDEO", methodName);

        // A value of -1 means no time limit; any other value is used as the delay in milliseconds.
        if (ToutiaoAdInterface.timeOut != -1) {
            // A Handler built with no arguments posts to the looper of the thread running
            // onAdShow.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If closeAd has already run, for example after onAdClose or an error, nothing
                    // is finished and no second dismiss is reported, even when a newer ad has
                    // loaded since; nor when the video page could not be found and finished.
                    if (showView == ToutiaoAdExpressRewardVideoView.this && toutiaoExpressRewardVideoView_loadFlag
                            && clearTTRewardActivity(activity.getApplication())) {
                        closeAd();
                        // Resetting the shared limit to -1 means later shows get no timer until
                        // the limit is set again.
                        ToutiaoAdInterface.timeOut = -1;
                        ToutiaoAdApi.getCallBack().onADDismissed("EXPRESS_REWARDVIDEO", methodName);
                    }
                }
            }, ToutiaoAdInterface.timeOut);
        }
    }

    // 点击视频信息栏回调
    @Override
    public void onAdVideoBarClick() {
        Logger.i("EXPRESS_REWARDVIDEO+onAdVideoBarClick");
        ToutiaoAdApi.getCallBack().onADClicked("EXPRESS_REWARDVIDEO", methodName);
    }
    // 视频广告关闭回调
    @Override
    public void onAdClose() {
        Logger.i("视频关闭");
        ToutiaoAdApi.getCallBack().onADDismissed("EXPRESS_REWARDVIDEO", methodName);
        // The dismiss is reported first, then the shared state is cleared.
        closeAd();
    }

    // 跳过视频播放回调
    @Override
    public void onSkippedVideo() {
    }

    // 奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励数量，rewardName：奖励名称
    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String message) {
        Logger.i("视频" + rewardVerify + "=" + rewardAmount + "=" + rewardName);
        // The three reward values are joined with commas, so true, 10 and "coin" give
        // "true,10,coin"; code and message are not forwarded.
        ToutiaoAdApi.getCallBack().onRewardVerifyAd("EXPRESS_REWARDVIDEO", rewardVerify + "," + rewardAmount + "," + rewardName, methodName);
    }

    public void closeAd(){
        // Only references and the flag are cleared; neither the SDK ad nor its page is touched.
        toutiaoExpressRewardVideoView_loadFlag = false;
        mttRewardVideoAd = null;
        showView = null;
    }

    // 通过反射找到正在运行的激励视频页面并关闭; false when the framework's fields can't be read
    private boolean clearTTRewardActivity(Application application) {
        try {
            // Walks private framework fields by reflection, Application to its loaded package to
            // the activity thread to its map of activity records; any missing field throws and
            // ends in the catch.
            Field mLoadedApkField = Application.class.getDeclaredField("mLoadedApk");
            mLoadedApkField.setAccessible(true);
            Object mLoadedApk = mLoadedApkField.get(application);
            Field mActivityThreadField = mLoadedApk.getClass().getDeclaredField("mActivityThread");
            mActivityThreadField.setAccessible(true);
            Object mActivityThread = mActivityThreadField.get(mLoadedApk);
            Field mActivitiesField = mActivityThread.getClass().getDeclaredField("mActivities");
            mActivitiesField.setAccessible(true);
            Object mActivities = mActivitiesField.get(mActivityThread);
            if (mActivities instanceof Map) {

                Map<Object, Object> mActivitiesMap = (Map<Object, Object>) mActivities;

                Set<Map.Entry<Object, Object>> entrySet = mActivitiesMap.entrySet();
                for (Map.Entry<Object, Object> currentEntity : entrySet) {

                   Object activityClientRecord = currentEntity.getValue();

                    // Each record's activity field is read, and every running activity whose local
                    // class name matches the video page is finished.
                    Field activityField = activityClientRecord.getClass().getDeclaredField("activity");
                    activityField.setAccessible(true);

                    Activity activity = (Activity) activityField.get(activityClientRecord);

                    // getLocalClassName drops the prefix only when the class lies inside the app's
                    // package, so an SDK class keeps its full name and this comparison matches it.
                    if ("com.bytedance.sdk.openadsdk.activity.TTRewardExpressVideoActivity".equals(activity.getLocalClassName())) {
                        activity.finish();
                    }
                }

            }
            // True even when no matching page was found or the map had another type; only an
            // exception gives false.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {

    }
}
