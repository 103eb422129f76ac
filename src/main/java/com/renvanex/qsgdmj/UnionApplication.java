package com.renvanex.qsgdmj;

import android.app.Application;
import android.os.Process;

import com.unity3d.player.MainActivity;

/**
 * The app's Application, named in the manifest.
 */
public class UnionApplication extends Application {
    private static UnionApplication instance;

    public static UnionApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Finishes the game's activity and kills this process.
     */
    public void exit() {
        if (MainActivity.activity != null) {
            MainActivity.activity.finish();
        }
        Process.killProcess(Process.myPid());
    }
}
