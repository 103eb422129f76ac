/*
 * Exposes an ad SDK to the host plugin framework: each method tagged with YFunction is called by
 * name, reads an ad-unit ID from the activity's manifest metadata, and forwards to ToutiaoAdApi
 * with a tag naming the request. Events come back through the single ToutiaoAdCallBack registered
 * in onInit, which maps each event to a numeric action code and reports it through sendResult with
 * the ad tag as payload. SDK setup runs once, the first time the context becomes an Activity;
 * setPersonalAdsType runs it again. Most load calls post to the UI thread, while show and close
 * calls go straight to ToutiaoAdApi on the caller's thread.
 */
package com.renvanex.toutiaoad;

import android.app.Activity;
import android.content.Context;

import com.renvanex.toutiaoad.common.TTAdManagerHolder;
import com.renvanex.toutiaoad.common.ToutiaoAdCallBack;
import com.renvanex.toutiaoad.common.ToutiaoAdToolUtils;
import com.renvanex.toutiaoad.ui.ToutiaoAdApi;
import com.renvanex.ymnsdk.feature.YmnPluginWrapper;
import com.renvanex.ymnsdk.feature.protocol.YFunction;
import com.renvanex.ymnsdk.feature.protocol.YPlugin;
import com.renvanex.ymnsdk.util.Logger;

@YPlugin(entrance = YPlugin.Entrance.APPLICATION, strategy = YPlugin.Policy.FORCE)
public class ToutiaoAdInterface extends YmnPluginWrapper {
    // 常量定义
    private final static int TOUTIAO_AD_CLICK_ACTION = 79000; // 广告被点击
    /**
     * Codes count upward from 79000, sharing the prefix 79 that getPluginId returns; each one
     * below is sent by the callback method named in its comment.
     */
    private final static int TOUTIAO_AD_CLOSE_ACTION = 79001; // 广告被关闭
    private final static int TOUTIAO_AD_ERROR_ACTION = 79002; // 广告错误
    private final static int TOUTIAO_AD_SHOW_ACTION = 79003; // 广告展示
    private final static int TOUTIAO_AD_READY_ACTION = 79004; // 广告准备就绪
    private final static int TOUTIAO_AD_COMPLETE_ACTION = 79005; // 视频广告播放完成
    private final static int TOUTIAO_AD_VERIFY_ACTION = 79006; //激励视频广告验证完成
    private final static int TOUTIAO_AD_LOADED_ACTION = 79007; //广告已加载
    private final static int TOUTIAO_AD_LOADING_ACTION = 79008; //广告正在加载
    private final static int TOUTIAO_AD_LOAD_API_ACTION = 79009; //广告主动调用加载api
    private final static int TOUTIAO_AD_CHECK_FAIL_ACTION = 79010; //广告显示校验失败
    private final static int TOUTIAO_AD_SHOW_API_ACTION = 79011; //广告显示接口调用
    private final static int TOUTIAO_AD_SHOW_FAIL_ACTION = 79012; //广告显示失败

    //RewardVideoExpress
    private static final String LOAD_REWARDVIDEO_EXPRESS_AD = "load_toutiao_reward_express_ad";
    /**
     * These strings are the names the host uses to call the annotated methods; several are also
     * handed to ToutiaoAdApi as the request tag, so renaming one changes both the call name and
     * the tag.
     */
    private static final String SHOW_REWARDVIDEO_EXPRESS_AD = "show_toutiao_reward_express_ad";
    private static final String CLOSE_REWARDVIDEO_EXPRESS_AD = "close_toutiao_reward_express_ad";

    //InterstitialExpress
    private static final String LOAD_INTERSTITIAL_EXPRESS = "load_toutiao_interstitial_express_ad";
    private static final String SHOW_INTERSTITIAL_EXPRESS = "show_toutiao_interstitial_express_ad";
    private static final String CLOSE_INTERSTITIAL_EXPRESS = "close_toutiao_interstitial_express_ad";

    //BannerExpress
    private static final String LOAD_BANNER_EXPRESS = "load_toutiao_banner_express_ad";
    private static final String SHOW_BANNER_EXPRESS = "show_toutiao_banner_express_ad";
    private static final String CLOSE_BANNER_EXPRESS = "close_toutiao_banner_express_ad";

    //FullScreenVideo
    private static final String LOAD_FULLSCREEN_VIDEO_AD = "load_toutiao_fullscreen_video_ad";
    private static final String SHOW_FULLSCREEN_VIDEO_AD = "show_toutiao_fullscreen_video_ad";
    private static final String CLOSE_FULLSCREEN_VIDEO_AD = "close_toutiao_fullscreen_video_ad";

    //toutiao 个性化广告是否允许展示
    private static final String ADS_PERSONAL_TYPE = "ads_personal_type";

    /**
     * Public and static, so one value is shared by every instance and can be written from outside
     * this class.
     */
    public static int timeOut = -1;

    /**
     * 是否初始化
     */
    private boolean isInited = false;


    /**
     * Every handler logs and forwards one action code; methodName is never used, and apart from
     * the error and reward cases the payload is whichAd alone.
     */
    private ToutiaoAdCallBack callBack = new ToutiaoAdCallBack() {
        @Override
        public void onADClicked(String whichAd, String methodName) {
            Logger.e("onRewardVerifyAd,whichAd==" + whichAd);
            sendResult(TOUTIAO_AD_CLICK_ACTION, whichAd);
        }

        @Override
        public void onADDismissed(String whichAd, String methodName) {
            Logger.e("onRewardVerifyAd,whichAd==" + whichAd);
            sendResult(TOUTIAO_AD_CLOSE_ACTION, whichAd);
        }

        @Override
        public void onNoAD(String whichAd, String error, String methodName) {
            Logger.e("onRewardVerifyAd,whichAd==" + whichAd + "meg==" + error);
            // The error payload joins whichAd and error with "|", e.g. "A" and "B" give "A|B", so
            // receivers split this code on a different separator than the reward code.
            sendResult(TOUTIAO_AD_ERROR_ACTION, whichAd + "|" + error);
        }

        @Override
        public void onADPresent(String whichAd, String methodName) {
            Logger.e("onRewardVerifyAd,whichAd==" + whichAd);
            sendResult(TOUTIAO_AD_SHOW_ACTION, whichAd);
        }

        @Override
        public void onAdReady(String whichAd, String methodName) {
            Logger.e("onRewardVerifyAd,whichAd==" + whichAd);
            sendResult(TOUTIAO_AD_READY_ACTION, whichAd);
        }

        @Override
        public void onCompletedAd(String whichAd, String methodName) {
            Logger.e("onRewardVerifyAd,whichAd==" + whichAd);
            sendResult(TOUTIAO_AD_COMPLETE_ACTION, whichAd);
        }

        @Override
        public void onRewardVerifyAd(String whichAd, String verify, String methodName) { //激励视频广告验证完成
            Logger.e("onRewardVerifyAd,whichAd==" + whichAd + "meg==" + verify);
            // The reward payload joins whichAd and verify with ",", e.g. "A" and "B" give "A,B";
            // methodName is not sent.
            sendResult(TOUTIAO_AD_VERIFY_ACTION, whichAd + "," + verify);
        }

        @Override
        public void onAdLoaded(String whichAd, String methodName) {
            Logger.e("那种广告的已加载过" + whichAd);
            sendResult(TOUTIAO_AD_LOADED_ACTION, whichAd);
        }

        @Override
        public void onAdLoading(String whichAd, String methodName) {
            Logger.e("那种广告的正在加载中" + whichAd);
            sendResult(TOUTIAO_AD_LOADING_ACTION, whichAd);
        }

        @Override
        public void onAdLoadApi(String whichAd, String methodName) {
            Logger.e("那种广告的调起加载api" + whichAd);
            sendResult(TOUTIAO_AD_LOAD_API_ACTION, whichAd);
        }

        @Override
        public void onAdShowCheckFail(String whichAd, String methodName) {
            Logger.e("那种广告的显示校验失败" + whichAd);
            sendResult(TOUTIAO_AD_CHECK_FAIL_ACTION, whichAd);
        }

        @Override
        public void onAdShowApi(String whichAd, String methodName) {
            Logger.e("那种广告的显示api调用" + whichAd);
            sendResult(TOUTIAO_AD_SHOW_API_ACTION, whichAd);
        }

    };

    /**
     * SDK初始化回调
     */
    @Override
    public void onInit(Context context) {
        super.onInit(context);
        // The callback is registered here, during init, so events raised by later load and show
        // calls have somewhere to go.
        ToutiaoAdApi.setCallBack(callBack);
    }

    @Override
    public void onContextChanged(Context context) {
        super.onContextChanged(context);
        // Only the first Activity context starts the SDK: an application context is skipped, the
        // first Activity sets the flag and initialises, and later Activities skip. The flag is set
        // before init, so a failing init is not retried here.
        if (context instanceof Activity && !isInited) {
            isInited = true;
            // The app ID is read through getActivity(), not from the context argument, using the
            // TOUTIAO_AD_APP_ID metadata key.
            TTAdManagerHolder.getInstance()
                    .init(context, ToutiaoAdToolUtils.getMetaData(getActivity(), "TOUTIAO_AD_APP_ID"));
        }
    }

    /**
     * 设置个性化广告是否允许展示
     */
    @YFunction(name = ADS_PERSONAL_TYPE)
    public void setPersonalAdsType(String value) {
        Logger.i("setPersonalAdsType--->" + value);
        // The preference is stored before init runs again, so the re-init sees the new value; this
        // path ignores isInited and passes getContext() rather than the activity.
        TTAdManagerHolder.getInstance().setPersonalAdsType(value);
        TTAdManagerHolder.getInstance().init(getContext(), ToutiaoAdToolUtils.getMetaData(getActivity(), "TOUTIAO_AD_APP_ID"));
    }



    @YFunction(name = LOAD_INTERSTITIAL_EXPRESS)
    public void loadExpressInterstitialAd() {
        Logger.i("个性化loadInterstitialAd");
        // Two nested posts to the UI thread; the work runs in the inner one.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Loads through the full-screen video path with the interstitial unit ID,
                        // under the literal tag "EXPRESS_INTERSTIALAD", which
                        // showExpressInterstitialAd must pass unchanged to find this ad.
                        ToutiaoAdApi.startFullScreenVideoView(getActivity(), ToutiaoAdToolUtils.getMetaData(getActivity(), "TOUTIAO_AD_INTERSTITIAL_EXPRESS_ID"), "EXPRESS_INTERSTIALAD");
                    }
                });
            }
        });
    }

    @YFunction(name = SHOW_INTERSTITIAL_EXPRESS)
    @Deprecated
    public void showExpressInterstitialAd() {
        // The tag must match the literal used by the no-argument load above.
        ToutiaoAdApi.showFullScreenVideoAd("EXPRESS_INTERSTIALAD");
    }

    @YFunction(name = CLOSE_INTERSTITIAL_EXPRESS)
    @Deprecated
    public void closeExpressInterstitialAd() {
        // Shares the full-screen close with closeFullScreenVideoAd, so it closes whichever
        // full-screen ad ToutiaoAdApi holds.
        ToutiaoAdApi.closeFullScreenVideoAd();
    }


    @YFunction(name = LOAD_BANNER_EXPRESS)
    public void loadBannerExpress(String enumType,String x, String y, String width, String height) {
        Logger.i("startBanner,x==" + x + "y==" + y);
        // Position and size reach ToutiaoAdApi as the caller's strings, unparsed; enumType is
        // passed through as given.
        ToutiaoAdApi.loadBannerExpressAdView(getActivity(), ToutiaoAdToolUtils.getMetaData(getActivity(), "TOUTIAO_AD_BANNER_EXPRESS_ID"), enumType, x, y, width, height, LOAD_BANNER_EXPRESS);
    }

    @YFunction(name = SHOW_BANNER_EXPRESS)
    public void showBannerExpress() {
        // Called without an activity or unit ID, so it works on the banner created by
        // loadBannerExpress.
        ToutiaoAdApi.showBannerExpressAdView(SHOW_BANNER_EXPRESS);
    }

    @YFunction(name = CLOSE_BANNER_EXPRESS)
    public void closeBannerExpress() {
        Logger.i("closeBanner");
        // Closes the banner held by ToutiaoAdApi; it takes no tag.
        ToutiaoAdApi.closeBannerExpressAdView();
    }




    @YFunction(name = LOAD_REWARDVIDEO_EXPRESS_AD)
    public void loadExpressRewardVideoAD() {
        // The load is posted to the UI thread; the unit ID comes from the
        // TOUTIAO_AD_EXPRESSREWARDVIDEO_ID metadata key.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToutiaoAdApi.startExpressRewardVideoAdView(getActivity(), ToutiaoAdToolUtils.getMetaData(getActivity(), "TOUTIAO_AD_EXPRESSREWARDVIDEO_ID"), LOAD_REWARDVIDEO_EXPRESS_AD);
            }
        });
    }

    @YFunction(name = SHOW_REWARDVIDEO_EXPRESS_AD)
    public void showExpressRewardvideoAD() {
        Logger.i("showExpressRewardvideo");
        // Shows the reward ad loaded by either load overload, tagged with the show name.
        ToutiaoAdApi.showExpressRewardVideoAd(SHOW_REWARDVIDEO_EXPRESS_AD);
    }

    @YFunction(name = CLOSE_REWARDVIDEO_EXPRESS_AD)
    public void closeExpressRewardvideoAD() {
        Logger.i("closeExpressRewardvideo");
        ToutiaoAdApi.closeExpressRewardvideoAd();
    }


    /**
     * Unlike the no-argument overload, this one goes to loadExpressInteraction with the caller's
     * width and height, tagged with the load name rather than the literal tag.
     */
    @YFunction(name = LOAD_INTERSTITIAL_EXPRESS)
    public void loadExpressInterstitialAd(String width, String height) {
        Logger.i("个性化loadInterstitialAd");
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToutiaoAdApi.loadExpressInteraction(getActivity(), ToutiaoAdToolUtils.getMetaData(getActivity(), "TOUTIAO_AD_INTERSTITIAL_EXPRESS_ID"), width, height, LOAD_INTERSTITIAL_EXPRESS);
            }
        });
    }


    @YFunction(name = LOAD_REWARDVIDEO_EXPRESS_AD)
    public void loadExpressRewardVideoAD(String width, String height, String rewardName, String rewardAmount, String userId, String mediaExtra, String extra) {
        Logger.i("loadExpressRewardvideo,x==" + "" + ",rewardName==" + rewardName + ",rewardAmount" + rewardAmount + ",userid" + userId + ",mediaExtra" + mediaExtra);
        // Posts to the UI thread with the same unit ID key and load tag as the no-argument
        // overload.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToutiaoAdApi.startExpressRewardVideoAdView(getActivity(), ToutiaoAdToolUtils.getMetaData(getActivity(), "TOUTIAO_AD_EXPRESSREWARDVIDEO_ID"), LOAD_REWARDVIDEO_EXPRESS_AD);
            }
        });
    }




    @YFunction(name = LOAD_FULLSCREEN_VIDEO_AD)
    public void startFullScreenVideoView() {
        Logger.i("startFullScreenVideoView");
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses its own metadata key, TOUTIAO_AD_FULLSCREEN_VIDEO_ID, separate from the
                // interstitial unit, and tags the request with the load name.
                ToutiaoAdApi.startFullScreenVideoView(getActivity(), ToutiaoAdToolUtils.getMetaData(getActivity(), "TOUTIAO_AD_FULLSCREEN_VIDEO_ID"), LOAD_FULLSCREEN_VIDEO_AD);
            }
        });
    }


    @YFunction(name = SHOW_FULLSCREEN_VIDEO_AD)
    public void showFullScreenVideoAd() {
        Logger.i("showFullScreenVideoAd");

        // Runs on the caller's thread with the show name as tag.
        ToutiaoAdApi.showFullScreenVideoAd(SHOW_FULLSCREEN_VIDEO_AD);
    }

    @YFunction(name = CLOSE_FULLSCREEN_VIDEO_AD)
    public void closeFullScreenVideoAd() {
        Logger.i("closeFullScreenVideoAd");
        // Also reached by closeExpressInterstitialAd, which calls the same ToutiaoAdApi method.
        ToutiaoAdApi.closeFullScreenVideoAd();
    }

    /**
     * 拓展渠道 ID（数字表示）
     */
    @Override
    public String getPluginId() {
        // Returned as text; it is the prefix of every action code above.
        return "79";
    }

    /**
     * 拓展渠道名称
     */
    @Override
    public String getPluginName() {
        return "toutiaoad";
    }

    /**
     * 插件版本号（数字表示）
     */
    @Override
    public int getPluginVersion() {
        // An integer plugin version, kept separate from the SDK version text returned below.
        return 63;
    }

    /**
     * 渠道 SDK 版本号（文本表示）
     */
    @Override
    public String getSdkVersion() {
        return "7.1.3.1";
    }

}
