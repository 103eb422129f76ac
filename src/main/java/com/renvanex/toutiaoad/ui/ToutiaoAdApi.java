/*
 * Static entry point the app calls to load, show and close ad views, and holder of the single
 * callback the views report to. Each ad kind keeps its last loaded view in a static field. Show
 * and close do nothing while that field is null, and close clears it so the next load builds
 * afresh. setCallBack must come before any load, since the banner view calls getCallBack() without
 * a null check.
 */
package com.renvanex.toutiaoad.ui;

import android.app.Activity;

import com.renvanex.toutiaoad.common.ToutiaoAdCallBack;

public class ToutiaoAdApi {
    private static ToutiaoAdBannerExpressView bannerExpressView;
    private static ToutiaoAdExpressRewardVideoView expressRewardVideoView;
    private static ToutiaoAdInterstitialVideoView fullScreenVideoView;
    private static ToutiaoAdCallBack callBack;
    public static void setCallBack(ToutiaoAdCallBack callBacks) {
        callBack=callBacks;
    }
    public static ToutiaoAdCallBack getCallBack(){
        return callBack;
    }
    /**
     * x, y, w and h arrive as strings and are parsed to integers by the view; if a banner is
     * already open it is returned as is, with its earlier arguments.
     */
    public static void loadBannerExpressAdView(Activity activity,String code,String position,String x,String y,String w,String h,String method){
        bannerExpressView=ToutiaoAdBannerExpressView.getInstance(activity,code,position,x,y,w,h,method);
    }
    public static void showBannerExpressAdView(String methodName){
        if(bannerExpressView!=null){
            bannerExpressView.showAd(methodName);
        }
    }
    public static void closeBannerExpressAdView(){
        if(bannerExpressView!=null){
            // Clearing the reference after closeAd keeps this facade in step with the view, which
            // has already dropped its own static instance, so the next load creates a new banner.
            bannerExpressView.closeAd();
            bannerExpressView=null;
        }
    }

    /**
     * width and height are not used. Shares fullScreenVideoView with startFullScreenVideoView,
     * so whichever runs later replaces the other.
     */
    public static void loadExpressInteraction(Activity activity,String code,String width,String height,String methodName){
        fullScreenVideoView=ToutiaoAdInterstitialVideoView.getInstance(activity,code,methodName);
    }
    public static void startExpressRewardVideoAdView(Activity activity,String code,String method){
        expressRewardVideoView=ToutiaoAdExpressRewardVideoView.getInstance(activity,code,method);
    }
    public static void showExpressRewardVideoAd(String methodName){
        if(expressRewardVideoView!=null){
            expressRewardVideoView.showAd(methodName);
        }
    }
    public static void closeExpressRewardvideoAd(){
        if(expressRewardVideoView!=null){
            expressRewardVideoView.closeAd();
            expressRewardVideoView=null;
        }
    }
    public static void startFullScreenVideoView(Activity activity,String code,String method){
        fullScreenVideoView=ToutiaoAdInterstitialVideoView.getInstance(activity,code,method);
    }
    public static void showFullScreenVideoAd(String methodName){
        if(fullScreenVideoView!=null){
            fullScreenVideoView.showAd(methodName);
        }
    }
    public static void  closeFullScreenVideoAd(){
        if(fullScreenVideoView!=null){
            fullScreenVideoView.closeAd();
            fullScreenVideoView=null;
        }
    }
}
