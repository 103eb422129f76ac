package com.renvanex.ymnsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.renvanex.ymnsdk.feature.YmnCallback;
import com.renvanex.ymnsdk.feature.YmnPluginWrapper;
import com.renvanex.ymnsdk.feature.protocol.YFunction;
import com.renvanex.ymnsdk.util.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the channel SDK (sign-in, billing and its own services are not rebuilt). It creates
 * the plug-ins that the manifest's YMNSDK_PLUGINS meta-data lists, routes callFunction to their
 * {@link YFunction} methods and hands every result to the registered callbacks on the main thread.
 * initialize answers 100, login 102 with a guest account, exit 112, pay 201 (unpaid); lifecycle
 * calls do nothing. Any other code reaches the callbacks only through {@link #sendResult}.
 */
public class YmnSdk {
    private static final List<YmnCallback> callbacks = new CopyOnWriteArrayList<>();
    private static final List<YmnPluginWrapper> plugins = new ArrayList<>();
    private static Activity activity;

    /** Starts a new session: the listed plug-ins are created anew and earlier callbacks dropped. */
    public static void onCreate(Activity context) {
        activity = context;
        callbacks.clear();
        plugins.clear();
        try {
            Object names = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.get("YMNSDK_PLUGINS");
            for (String name : String.valueOf(names).split(",")) {
                YmnPluginWrapper plugin = (YmnPluginWrapper) Class.forName(name.trim()).newInstance();
                plugin.onInit(context.getApplication());
                plugin.onContextChanged(context);
                plugins.add(plugin);
            }
        } catch (Exception e) {
            Logger.e("plug-ins not created: " + e);
        }
    }

    public static void registCallback(YmnCallback callback) {
        callbacks.add(callback);
    }

    public static void removeCallback(YmnCallback callback) {
        callbacks.remove(callback);
    }

    public static void initialize(Activity context) {
        sendResult(100, "init success");
    }

    public static void login() {
        sendResult(102, "{\"type\":\"guest\",\"uid\":\"guest_" + deviceId() + "\"}");
    }

    public static void pay(String order) {
        sendResult(201, order);
    }

    public static void exit() {
        sendResult(112, "exit");
    }

    /** Calls the plug-in method named so with as many String parameters as there are args. */
    public static void callFunction(String name, String... args) {
        if ("ymn_datafun_get_deviceid".equals(name)) {
            sendResult(1001002, deviceId());
            return;
        }
        for (YmnPluginWrapper plugin : plugins) {
            for (Method method : plugin.getClass().getMethods()) {
                YFunction function = method.getAnnotation(YFunction.class);
                if (function != null && function.name().equals(name) && method.getParameterCount() == args.length) {
                    try {
                        method.invoke(plugin, (Object[]) args);
                    } catch (Exception e) {
                        Logger.e("callFunction " + name + " failed: " + e.getCause());
                    }
                    return;
                }
            }
        }
        Logger.i("callFunction " + name + " with " + args.length + " arguments: no plug-in has it");
    }

    /** Hands a result to every registered callback on the main thread. */
    public static void sendResult(int code, String msg) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (YmnCallback callback : callbacks) {
                callback.onCallBack(code, msg);
            }
        });
    }

    private static String deviceId() {
        return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void onNewIntent(Intent intent) {
    }

    public static void onDestroy() {
    }

    public static void onPause() {
    }

    public static void onResume() {
    }

    public static void onStart() {
    }

    public static void onRestart() {
    }

    public static void onStop() {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public static void onWindowFocusChanged(boolean hasFocus, Activity context) {
    }
}
