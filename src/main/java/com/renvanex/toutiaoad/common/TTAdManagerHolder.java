/*
 * Wraps one-time setup of the TTAdSdk ad SDK and hands out its TTAdManager and TTAdNative objects.
 * A lazily created singleton holds the personal-ads setting. init must run before get,
 * createAdNative or requestPermissionIfNecessary, because get throws a RuntimeException until
 * doInit has set the static sInit flag. The setting is read into the config JSON only during init,
 * so setPersonalAdsType has to be called before init to have any effect.
 */
package com.renvanex.toutiaoad.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.renvanex.ymnsdk.util.Logger;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import org.json.JSONArray;
import org.json.JSONObject;

public class TTAdManagerHolder {
    /**
     * Static so that the static get() can check it, and volatile so a flag set on one thread is
     * seen by callers on others.
     */
    private static volatile boolean sInit;
    private static volatile TTAdManagerHolder holder;
    private volatile String personalAdsType = "1";

        /**
         * Both instance accessors below go through this check, so calling either before init fails
         * fast instead of reaching the SDK.
         */
        public static TTAdManager get() {
        if (!sInit) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }
    public void requestPermissionIfNecessary(Context context) {
        get().requestPermissionIfNecessary(context);
    }

    public TTAdNative createAdNative(Context context) {
        return get().createAdNative(context);
    }

    private TTAdManagerHolder() {
    }

    /**
     * 获取副本
     */
    public static TTAdManagerHolder getInstance() {
        // Double-checked locking: because holder is volatile, the unlocked first check can skip
        // the lock once an instance exists, and the second check inside the lock stops two racing
        // threads from each building one.
        if (holder == null) {
            //保证异步处理安全操作
            synchronized (TTAdManagerHolder.class) {
                //再次检测是否被实例化，有可能其他现成执行了
                if (holder == null) {
                    holder = new TTAdManagerHolder();
                }
            }
        }
        return holder;
    }

    public void init(Context context,String appId) {
          doInit(context,appId);
    }

    private void doInit(Context context, String appId){
        TTAdSdk.init(context, new TTAdConfig.Builder()
                .appId(appId)
                .appName(getAppName(context))
                .titleBarTheme(1)
                .allowShowNotify(true)
                .debug(false)
                .directDownloadNetworkType(4)
                .supportMultiProcess(true)
                .data(getData())
                .build());
        //启动 SDK，在回调处得到启动结果
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                Logger.i("buildConfig: +TTAdManagerHolder---->success");
            }

            @Override
            public void fail(int code, String msg) {
                Logger.i("buildConfig: TTAdManagerHolder---->fail"+code+"---"+msg);
            }
        });
        // Set right after start is called, without waiting for its callback, so get() works from
        // this point on.
        sInit = true;
    }


    private TTAdConfig buildConfig(Context context) {
        String appid = ToutiaoAdToolUtils.getMetaData(context, ToutiaoConstants.APP_ID);
        String appName = getAppName(context);
        Log.i("buildConfig: ","--->"+appid);
        return new TTAdConfig.Builder()
                .appId(appid)
                .titleBarTheme(1)//落地页主题
                .allowShowNotify(true) //是否展示push消息
                .appName(appName)
                .directDownloadNetworkType(4, 3) //允许直接下载的网络状态集合
                .supportMultiProcess(false)
                .data(getData())
                .build();
    }

    private String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // Reads the label the system shows for this package; any exception falls back to a
            // fixed name.
            return packageManager.getApplicationLabel(packageManager.getPackageInfo(context.getPackageName(), 0).applicationInfo)
                    .toString();
        } catch (Exception e) {
            return "示例应用";
        }

    }
    /**
     * With personalAdsType "1" this gives [{"name":"personal_ads_type","value":"1"}]; returns ""
     * if building the JSON throws.
     */
    private String getData(){


        try {
            JSONObject entry = new JSONObject();
            entry.put("name", "personal_ads_type");
            entry.put("value", this.personalAdsType);

            JSONArray array = new JSONArray();
            array.put(entry);

            return array.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * Only getData reads this, during doInit, so a change made after init leaves the SDK config as
     * it was.
     */
    public void setPersonalAdsType(String personalAdsType){
        this.personalAdsType=personalAdsType;
    }

}
