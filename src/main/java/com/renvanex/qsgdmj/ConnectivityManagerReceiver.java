/*
 * On each broadcast it receives, reads the current mobile and wifi state from ConnectivityManager
 * and resumes UpdateManager if either is connected, otherwise pauses it. It keeps no fields, so
 * every call decides from fresh state alone.
 */
package com.renvanex.qsgdmj;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class ConnectivityManagerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean netWorkState = false;

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Only mobile and wifi are queried, so a link over any other transport, such as ethernet,
        // counts as offline here and pauses updates.
        NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        Log.i("NetMonitor", "mobNetInfo: "+mobNetInfo);
        Log.i("NetMonitor", "wifiNetInfo: "+wifiNetInfo);
        // A device without a mobile radio (or without wifi) has no info for that type.
        boolean mobConnected = mobNetInfo != null && mobNetInfo.isConnected();
        boolean wifiConnected = wifiNetInfo != null && wifiNetInfo.isConnected();

        // Inside the else branch netWorkState is already true, so the mobile and wifi checks below
        // only log and cannot change the outcome.
        if (!mobConnected && !wifiConnected) {
            // unconnect network
            netWorkState = false;
            Log.i("", "当前网络状态：不可用");
        } else {
            // connect network
            netWorkState = true;

            // 判断为数据连接
            if (mobConnected) {
                Log.i("", "当前网络状态：数据连接可用");
                netWorkState = true;
            } else {
                Log.i("", "当前网络状态：数据连接不可用");
            }

            // 判断为wifi
            if (wifiConnected) {
                Log.i("", "wifi可用");
                netWorkState = true;
            } else {
                Log.i("", "wifi不可用");
            }

        }

        // Example: wifi connected and mobile not gives true and calls resume; both down gives
        // false and calls pause.
        if (netWorkState) {
            UpdateManager.resume();
        } else {
            UpdateManager.pause();
        }
    }
}
