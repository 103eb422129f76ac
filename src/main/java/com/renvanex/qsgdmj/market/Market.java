package com.renvanex.qsgdmj.market;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.renvanex.qsgdmj.Utils.GameUtils;
import com.unity3d.player.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class Market {

    /**
     * Collects every installed package name, then checks membership; a null package list gives
     * false.
     */
    public static boolean isAvilible(String packageName){

        final PackageManager pManager = MainActivity.activity.getPackageManager();

        List<PackageInfo> packageInfos = pManager.getInstalledPackages(0);

        List<String> pNames = new ArrayList<String>();

        if(packageInfos!=null){

            for(int i=0; i<packageInfos.size(); i++){

                pNames.add(packageInfos.get(i).packageName);
            }
        }
        return pNames.contains(packageName);

    }

    public static void jumpToMarket(){

        String target = getMarketPackageName(GameUtils.getChannel());

        // An empty target also lands here; isAvilible is evaluated first, so the installed-package
        // scan runs even then.
        if (!isAvilible(target)||target.equals("")){
            String detailUrl = getMarketDetailUrl(GameUtils.getChannel());
            // With no web page for the channel, the method returns silently.
            if (detailUrl.equals("")){
                return;
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(detailUrl);
            intent.setData(uri);
            // This start is outside any try block, so an exception from it reaches the caller of
            // jumpToMarket.
            MainActivity.activity.startActivity(intent);
        }else{
            String packageName = MainActivity.activity.getPackageName();
            launchAppDetail(packageName,target);
        }
    }

    /**
     * With marketPkg set, the intent goes only to that store app; otherwise any handler of market
     * links may take it. An empty appPkg does nothing, and exceptions from startActivity are
     * caught and printed.
     */
    public static void launchAppDetail(String appPkg, String marketPkg) {
        try {
            if (TextUtils.isEmpty(appPkg)){
                return;
            }

            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg)) {
                intent.setPackage(marketPkg);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MainActivity.activity.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * An empty result makes jumpToMarket return without opening anything.
     */
    private static String getMarketDetailUrl(String channel){
        String url = "";
        if (channel=="huawei"){
            url = "https://appgallery.huawei.com/#/app/YOUR_APP_ID?locale=zh_CN&source=appshare&subsource=YOUR_APP_ID&shareTo=weixin&shareFrom=appmarket";
        }else if (channel=="oppo"){
            // no detail page for this channel
        }else if (channel=="vivo") {
            url = "https://h5coml.vivo.com.cn/h5coml/appdetail_h5/browser_v2/index.html?appId=YOUR_APP_ID&resource=301&source=2";
        }else if(channel=="official"){
            url = "https://downloads.example/web/dev/website/unity/3/share_9.html";
        }
        return url;
    }

    /**
     * An empty result sends jumpToMarket to the web-page branch.
     */
    private static String getMarketPackageName(String channel){
        String marketPackage = "";
        if (channel== "huawei"){
            marketPackage="com.huawei.appmarket";
        }else if (channel=="oppo"){
            marketPackage="com.oppo.market";
        }else if (channel=="vivo"){
            marketPackage = "com.bbk.appstore";
        }
        return marketPackage;
    }

}
