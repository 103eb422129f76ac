package com.renvanex.ymnsdk.util;

import android.util.Log;

/** Stand-in for the channel SDK's logger: writes to android.util.Log under the tag "YmnSdk". */
public class Logger {
    public static void i(String msg) {
        Log.i("YmnSdk", msg);
    }

    public static void e(String msg) {
        Log.e("YmnSdk", msg);
    }
}
