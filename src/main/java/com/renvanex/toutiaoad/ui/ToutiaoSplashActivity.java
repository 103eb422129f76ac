package com.renvanex.toutiaoad.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.renvanex.qsgdmj.ResourceManger;
import com.renvanex.toutiaoad.common.TTAdManagerHolder;
import com.renvanex.toutiaoad.common.ToutiaoAdToolUtils;
import com.renvanex.toutiaoad.common.WeakHandler;
import com.renvanex.ymnsdk.util.Logger;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Shows a splash ad while the game starts, then launches the game activity and finishes. onCreate
 * sets up a full-screen window and a container from a layout looked up by name. initAd then
 * initialises the SDK with an app id from manifest meta-data, sends a delayed MSG_GO_MAIN and
 * requests the splash ad with the same 2000 ms limit. Any of these leads to goToMainActivity: a
 * load or render failure, the ad closing, the timeout message arriving before a load outcome, or a
 * return to this screen after it was stopped.
 */
public class ToutiaoSplashActivity extends Activity implements WeakHandler.IHandler {

    /**
     * Set in onStop, so coming back to this screen after it left the foreground goes straight to
     * the game.
     */
    private boolean mForceGoMain;
    /**
     * Set on load success or failure, after which the timeout message no longer moves on.
     */
    private boolean mHasLoaded;

    /**
     * Milliseconds, used both as the handler delay and as the SDK load timeout.
     */
    private static final int AD_TIME_OUT = 2000;//超时时间
    private static final String TAG = "SplashActivity";

    private FrameLayout mSplashContainer;
    private static boolean hasSkip = false;
    /**
     * Delayed messages are delivered to handleMsg through the IHandler interface this activity
     * implements.
     */
    private final WeakHandler mHandler = new WeakHandler(this);
    private static boolean hasClose = false;
    private static final int MSG_GO_MAIN = 1;


    private TTAdNative mTTAdNative;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hasSkip = false;
        hasClose = false;

        // Window features must be requested before content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // The layout and container ids are resolved by name at runtime rather than through
        // generated constants.
        setContentView(ResourceManger.getId(this, "R.layout.activity_toutiao_splash"));

        //获取开屏容器
        mSplashContainer = findViewById(ResourceManger.getId(this, "R.id.toutiao_splash_container"));

        initAd();
    }

    @Override
    protected void onResume() {
        //判断是否该跳转到主页面
        if (mForceGoMain) {
            // The pending timeout is dropped before leaving so it cannot fire later.
            mHandler.removeCallbacksAndMessages(null);
            goToMainActivity();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mForceGoMain = true;
    }

    /**
     * 加载开屏广告
     */
    private void loadSplashAd() {
        // Splash code id comes from manifest meta-data key TOUTIAO_AD_SPLASH_ID.
        String splash_id = ToutiaoAdToolUtils.getMetaData(this,"TOUTIAO_AD_SPLASH_ID");
        //创建开屏广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(splash_id) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920) //单位为px
                .build();

        //请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                // A null ad moves on to the game at once.
                if (null == ad) {
                    goToMainActivity();
                    return;
                }

                //展示SplashView
                if (mSplashContainer != null && !ToutiaoSplashActivity.this.isFinishing()) {
                    mSplashContainer.removeAllViews();
                    // Any close type, whether skipped or finished, leads to the game.
                    ad.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                        @Override
                        public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
                            goToMainActivity();
                        }
                    });
                    ad.showSplashView(mSplashContainer);

                } else {
                    goToMainActivity();
                }

                if (null == ad) {
                    goToMainActivity();
                }

            }

            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
                goToMainActivity();
            }

            @Override
            public void onSplashLoadSuccess(CSJSplashAd ad) {
                // A successful load cancels the timeout so the ad can stay on screen past 2000 ms.
                mHasLoaded = true;//标记已经加载了开屏广告，不再由handler控制跳转

                //清除handler的延时任务
                mHandler.removeCallbacksAndMessages(null);

                if (null == ad) {
                    goToMainActivity();
                    return;
                }

                //获取SplashView
                View splashView = ad.getSplashView();
                //清除所有子控件，避免多个SplashView叠加
                mSplashContainer.removeAllViews();
                //把SplashView添加到ViewGroup中
                mSplashContainer.addView(splashView);
            }

            @Override
            public void onSplashLoadFail(CSJAdError error) {
                Log.d("SplashActivity", error.getMsg());
                // Failure also counts as loaded, so the timeout message cannot start the game a
                // second time.
                mHasLoaded = true;//标记已经加载了开屏广告，不再由handler控制跳转
                Logger.e(error.getMsg());
                goToMainActivity();
            }


        }, AD_TIME_OUT);
    }


    private void goToMainActivity() {
        // The timeout and a late load answer can both get here; the game starts once.
        if (isFinishing()) {
            return;
        }
        String name = getGameActivityName();
        Intent intent = new Intent();
        // Deep-link data from the launching intent is passed on to the game activity.
        if(getIntent().getData() != null){
            intent.setData(getIntent().getData());
        }
        // The target class is in this app's package, named by meta-data or by the fallback below.
        intent.setClassName(this, name);
        startActivity(intent);

        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home key events are consumed, so the splash cannot be left with these keys
        // while it shows.
        if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what){
            case MSG_GO_MAIN:
                //如果开屏广告没有加载出来，需要手工跳转到主页面
                if(!mHasLoaded){
                    Logger.e("广告已超时，跳到主页面");
                    goToMainActivity();
                }
                break;
        }
    }

    private String getGameActivityName(){
        String activityName = ToutiaoAdToolUtils.getMetaData(this,"TOUTIAOAD_MAIN_ACTIVITY");
        // Missing or empty meta-data falls back to the cocos2d-x activity class.
        if(TextUtils.isEmpty(activityName)){
            activityName="org.cocos2dx.cpp.AppActivity";
        }
        return activityName;
    }

    /**
     * 权限请求结果返回后重新初始化广告
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode){
            // A result with code 2001 runs initAd again, which re-initialises the SDK, posts
            // another timeout and requests another splash ad.
            case 2001:
                initAd();
                break;
            default:
                break;
        }
    }

    private void initAd(){
        // The SDK is initialised with the app id from meta-data before any ad object is created.
        TTAdManagerHolder.getInstance().init(getApplicationContext(), ToutiaoAdToolUtils.getMetaData(this,"TOUTIAO_AD_APP_ID"));
        //创建TTAdNative对象
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);
        TTAdManagerHolder.getInstance().requestPermissionIfNecessary(this);

        //发送延时消息，超时后跳转到主页面
        mHandler.sendEmptyMessageDelayed(MSG_GO_MAIN, AD_TIME_OUT);
        loadSplashAd();
    }
}
