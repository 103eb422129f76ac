package com.renvanex.qsgdmj.Utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;

import com.renvanex.qsgdmj.Channel;
import com.renvanex.qsgdmj.ChannelPackageName;
import com.renvanex.qsgdmj.UnionApplication;

public class GameUtils {

    /**
     * The Channel constant whose ChannelPackageName is the running package, OFFICIAL otherwise. The
     * constant itself is returned, so callers may compare it with ==.
     */
    public static String getChannel() {
        String packageName = UnionApplication.getInstance().getPackageName();
        if (packageName.equals(ChannelPackageName.HUAWEI)) {
            return Channel.HUAWEI;
        } else if (packageName.equals(ChannelPackageName.OPPO)) {
            return Channel.OPPO;
        } else if (packageName.equals(ChannelPackageName.VIVO)) {
            return Channel.VIVO;
        } else if (packageName.equals(ChannelPackageName.VIVOAD)) {
            return Channel.VIVOAD;
        } else if (packageName.equals(ChannelPackageName.YINGYONGBAO)) {
            return Channel.YINGYONGBAO;
        }
        return Channel.OFFICIAL;
    }

    public static String getVersionName() {
        try {
            UnionApplication app = UnionApplication.getInstance();
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Immersive full screen: the navigation and status bars stay hidden until swiped in.
     */
    public static void hideNavigation(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }
}
