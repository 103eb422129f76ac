/*
 * Shows a single express banner ad in a floating window over an activity and passes the SDK's
 * load, display, click and close events to the callback registered in ToutiaoAdApi. getInstance
 * keeps one static instance. Its constructor adds an empty window and then requests an ad. When
 * the ad arrives, its view is put into the container but kept hidden until showAd renders it and
 * makes it visible. Errors, dislike choices and dismissals all go to closeAd, which clears the
 * static instance so the next getInstance starts over.
 */
package com.renvanex.toutiaoad.ui;

import static com.renvanex.toutiaoad.common.ToutiaoAdCallBack.EXPRESS_BANNERAD;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.renvanex.qsgdmj.ResourceManger;
import com.renvanex.toutiaoad.common.TTAdManagerHolder;
import com.renvanex.ymnsdk.util.Logger;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public class ToutiaoAdBannerExpressView implements TTAdNative.NativeExpressAdListener,
        TTNativeExpressAd.ExpressAdInteractionListener,
        TTNativeExpressAd.AdInteractionListener,
        TTAdDislike.DislikeInteractionCallback {
    private String BANNER_EXPRESS_ID;

    private static ToutiaoAdBannerExpressView showView;
    private TTAdNative mTTAdNative;
    private LinearLayout mFloatLayout;
    private Activity activity;
    private String position;
    private int x;
    private int y;
    private int w;
    private int h;
    private TTNativeExpressAd mTTAd;
    private ViewGroup container;
    private WindowManager mWindowManager;
    /**
     * Static like showView, so getInstance can tell a repeat caller whether the current banner's
     * ad is ready; it is set once an ad view is in place and cleared by closeAd.
     */
    private static boolean toutiaoExpressBanner_loadFlag=false;
    private String methodName="";

    private ToutiaoAdBannerExpressView(Activity activity,String code,String pos,String x,String y,String w,String h,String methodName){
        BANNER_EXPRESS_ID=code;
        this.activity=activity;
        this.position=pos;
        // Integer.valueOf runs outside the try, so a non-numeric x, y, w or h throws from the
        // constructor before any window exists.
        this.x=Integer.valueOf(x);
        this.y=Integer.valueOf(y);
        this.w=Integer.valueOf(w);
        this.h=Integer.valueOf(h);
        this.methodName=methodName;
        // If setup throws, for example because TTAdManagerHolder.get() finds the SDK not
        // initialised, closeAd removes the window that initview already added.
        try {
            initview();
            displayAD();
        }catch (Exception e){
            closeAd();
        }
    }
    public static ToutiaoAdBannerExpressView getInstance(Activity activity,String code,String pos,String x,String y,String w,String h,String methodName){
            // A repeat call ignores its new arguments and returns the open banner, reporting
            // onAdLoaded if its ad has arrived and onAdLoading otherwise; either way the event
            // carries this call's methodName.
            if(showView==null){
                showView=new ToutiaoAdBannerExpressView(activity,code,pos,x,y,w,h,methodName);
            }else {
                if(toutiaoExpressBanner_loadFlag){
                    ToutiaoAdApi.getCallBack().onAdLoaded(EXPRESS_BANNERAD,methodName);
                }else {
                    ToutiaoAdApi.getCallBack().onAdLoading(EXPRESS_BANNERAD,methodName);
                }
            }
            return showView;
    }

    private void initview(){
        WindowManager.LayoutParams mWindowParams = new WindowManager.LayoutParams();
        mWindowManager=(WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // Positions are matched case-insensitively, so "LeftBottom" gives left plus bottom
        // gravity; any other text, or null, falls back to center.
        if("leftcenter".equalsIgnoreCase(position)){
            mWindowParams.gravity= Gravity.LEFT | Gravity.CENTER_VERTICAL;
        }else if("leftbottom".equalsIgnoreCase(position)){
            mWindowParams.gravity= Gravity.LEFT | Gravity.BOTTOM;
        }else if("lefttop".equalsIgnoreCase(position)){
            mWindowParams.gravity= Gravity.LEFT | Gravity.TOP;
        }else if("centerbottom".equalsIgnoreCase(position)){
            mWindowParams.gravity= Gravity.CENTER | Gravity.BOTTOM;
        }else if("centertop".equalsIgnoreCase(position)){
            mWindowParams.gravity= Gravity.CENTER | Gravity.TOP;
        }else if("center".equalsIgnoreCase(position)){
            mWindowParams.gravity= Gravity.CENTER;
        }else if("righttop".equalsIgnoreCase(position)){
            mWindowParams.gravity= Gravity.RIGHT | Gravity.TOP;
        }else if("rightbottom".equalsIgnoreCase(position)){
            mWindowParams.gravity= Gravity.RIGHT | Gravity.BOTTOM;
        }else if("rightcenter".equalsIgnoreCase(position)){
            mWindowParams.gravity= Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        }else{
            mWindowParams.gravity= Gravity.CENTER;
        }
        // Width follows the content while height is fixed at h pixels. x and y are offsets from
        // the edges the gravity picks, so leftbottom with x 10 and y 20 sits 10 px in from the
        // left and 20 px up from the bottom.
        mWindowParams.width=WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowParams.height=this.h;
        // Not focusable, so key input keeps going to the activity's own window underneath.
        mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mWindowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        mWindowParams.y = this.y;
        mWindowParams.x = this.x;
        LayoutInflater inflater = LayoutInflater.from(activity);
        LinearLayout floatLayout = (LinearLayout) inflater.inflate(ResourceManger.getId(activity,"R.layout.activity_toutiao_banner_ad"), null);
        mWindowManager.addView(floatLayout, mWindowParams);
        mFloatLayout = floatLayout;
        container = mFloatLayout.findViewById(ResourceManger.getId(activity,"R.id.toutiao_banner_container"));
        mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }
    private void displayAD(){
        Logger.e(BANNER_EXPRESS_ID+"=========");
        mTTAdNative = TTAdManagerHolder.getInstance().createAdNative(activity);
        TTAdManagerHolder.get().requestPermissionIfNecessary(activity);

        // One ad is requested, sized to the same w by h as the window; for w 320 and h 50, both
        // the express view and the image are asked for at 320x50.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(BANNER_EXPRESS_ID)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(w,h)
                .setImageAcceptedSize(w,h)
                .build();
        mTTAdNative.loadBannerExpressAd(adSlot, this);
        // Reported as soon as the request is issued, before the listener has answered.
        ToutiaoAdApi.getCallBack().onAdLoadApi(EXPRESS_BANNERAD,methodName);
    }

    @Override
    public void onError(int code, String message) {
        ToutiaoAdApi.getCallBack().onNoAD(EXPRESS_BANNERAD,code+"|"+message,methodName);
        closeAd();
        Logger.i("onError"+code+"=="+message);
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        if (list == null || list.size() == 0) {
            Logger.e("加载失败");
            ToutiaoAdApi.getCallBack().onNoAD(EXPRESS_BANNERAD,"加载失败",methodName);
            closeAd();
            return;
        }
        // A banner closed before its ad came (shown too early, say) has lost its container.
        if (showView != this) {
            list.get(0).destroy();
            return;
        }
        // Destroying the previous ad before replacing it keeps only one live SDK ad per banner.
        if(mTTAd != null){
            mTTAd.destroy();
        }
        mTTAd=list.get(0);

        mTTAd.setDislikeCallback(activity, this);
        View expressAdView = mTTAd.getExpressAdView();
        if(expressAdView == null){
            ToutiaoAdApi.getCallBack().onNoAD(EXPRESS_BANNERAD,"加载失败",methodName);
            closeAd();
            Logger.i("加载失败");
            return;
        }
        Logger.i("加载成功");
        ToutiaoAdApi.getCallBack().onAdReady(EXPRESS_BANNERAD,methodName);
        // Set only after the list and view checks pass, so getInstance reports onAdLoaded only for
        // a banner that can actually be shown.
        toutiaoExpressBanner_loadFlag=true;
        //设置轮播的时间间隔
        mTTAd.setExpressInteractionListener(this);
        mTTAd.setSlideIntervalTime(30*1000);
        container.addView(expressAdView);
        // Added hidden, so loading and showing can be triggered separately; showAd makes it
        // visible.
        container.setVisibility(View.GONE);
    }
    /**
     * The methodName argument only tags the check-fail event; later click, show and dismiss events
     * keep the name given when the banner was built.
     */
    public void showAd(String methodName){
        if(mTTAd!=null){
            mTTAd.render();
            container.setVisibility(View.VISIBLE);
        }else {
            // With no ad yet, the banner is also closed, so the next load starts a new request.
            ToutiaoAdApi.getCallBack().onAdShowCheckFail(EXPRESS_BANNERAD,methodName);
            closeAd();
        }
    }

    @Override
    public void onAdClicked(View view, int type) {
        Logger.i("点击了");
        ToutiaoAdApi.getCallBack().onADClicked(EXPRESS_BANNERAD,methodName);
    }

    @Override
    public void onAdShow(View view, int type) {
        ToutiaoAdApi.getCallBack().onADPresent(EXPRESS_BANNERAD,methodName);
        Logger.i("展示了");
    }

    /**
     * Render results are only logged; nothing is sent to the callback.
     */
    @Override
    public void onRenderFail(View view, String msg, int code) {
        Logger.e("渲染失败");
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        Logger.e("渲染成功");
    }

    /**
     * Choosing a dislike option counts as a dismissal and closes the banner.
     */
    @Override
    public void onSelected(int position, String value, boolean enforce) {
        Logger.e("关闭了");
        ToutiaoAdApi.getCallBack().onADDismissed(EXPRESS_BANNERAD,methodName);
        closeAd();
    }

    @Override
    public void onCancel() {
        Logger.e("取消了");
    }

    /**
     * Sends the same onADPresent event as onAdShow.
     */
    @Override
    public void onShow() {
        ToutiaoAdApi.getCallBack().onADPresent(EXPRESS_BANNERAD,methodName);
    }

    /**
     * Static state is cleared at once, while window removal and destroy run later on the UI
     * thread. If the window was never added, or a close already removed it, nothing is posted;
     * mTTAd itself is not set to null.
     */
    public void closeAd(){
        // Cleared first, so a later getInstance stops reporting this banner as loaded even if the
        // rest of closeAd fails.
        toutiaoExpressBanner_loadFlag=false;
        try {
            showView=null;
            if(mFloatLayout!=null){
                // The local copy lets the posted task remove this window even though the field is
                // already null when the task runs.
                final View floatLayout = mFloatLayout;
                mFloatLayout = null;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWindowManager.removeView(floatLayout);
                        if(mTTAd!=null){
                            mTTAd.destroy();
                        }
                        container=null;
                    }
                });
            }
        }catch (Exception e){

        }
    }
    /**
     * Follows the same path as a dislike choice: report the dismissal, then close.
     */
    @Override
    public void onAdDismiss() {
        Logger.e("关闭了");
        ToutiaoAdApi.getCallBack().onADDismissed(EXPRESS_BANNERAD,methodName);
        closeAd();
    }
}
