package com.renvanex.toutiaoad.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ToutiaoAdToolUtils {

    /**
     * The application's meta-data value for key as a String; "" when it is absent.
     */
    public static String getMetaData(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
