package com.renvanex.qsgdmj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionGroupInfo;
import android.content.res.Resources;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.unity3d.player.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

/** The host's part under Robolectric, shared by the start command and the tests. */
public class Host {
    /** Runs the main looper for about millis of both clocks, the code's timers being real ones. */
    public static void run(long millis) {
        for (long t = 0; t < millis; t += 10) {
            step();
        }
    }

    /** Runs the main looper until done holds, for at most millis; answers done. */
    public static boolean until(BooleanSupplier done, long millis) {
        for (long t = 0; t < millis && !done.getAsBoolean(); t += 10) {
            step();
        }
        return done.getAsBoolean();
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The messages sent to the game so far, as "object.method json". */
    public static List<String> messages() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            out.add(item.msg);
        }
        return out;
    }

    /** Binds FileDownloader's service as Android would. */
    private static void bindFileDownloader() {
        Application app = RuntimeEnvironment.getApplication();
        Intent service = new Intent(app, FileDownloadService.SeparateProcessService.class);
        IBinder binder = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, service)
                .create().get().onBind(service);
        shadowOf(app).setComponentNameAndServiceForBindService(service.getComponent(), binder);
    }

    /**
     * The device: FileDownloader's service, an ANDROID_ID, the permission groups that AuthDialog
     * shows, free space on the app's storage and the user's leave for it to install packages.
     */
    public static void device() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, Long.toHexString(new Random().nextLong()));
        bindFileDownloader();
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 1 << 20, 1 << 19, 1 << 19);
        PackageInfo system = new PackageInfo();
        system.packageName = "android";
        shadowOf(app.getPackageManager()).installPackage(system);
        ShadowPackageManager.resources.put("android", Resources.getSystem());
        String[][] groups = {{"LOCATION", "位置信息"}, {"MICROPHONE", "麦克风"}, {"CAMERA", "相机"}, {"STORAGE", "存储"}, {"PHONE", "电话"}};
        for (String[] group : groups) {
            PermissionGroupInfo info = new PermissionGroupInfo();
            info.name = "android.permission-group." + group[0];
            info.packageName = "android";
            info.nonLocalizedLabel = group[1];
            info.icon = android.R.drawable.ic_dialog_info;
            shadowOf(app.getPackageManager()).addPermissionGroupInfo(info);
        }
    }

    /** Launches the launcher activity and follows it to the activity that it starts. */
    public static MainActivity launch(Intent launch) throws ClassNotFoundException {
        device();
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        until(() -> shadowOf(splash).peekNextStartedActivityForResult() != null, 10000);
        Intent next = shadowOf(splash).getNextStartedActivityForResult().intent;
        return (MainActivity) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
    }
}
