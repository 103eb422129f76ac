package com.renvanex.qsgdmj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.renvanex.toutiaoad.ui.ToutiaoAdApi;
import com.unity3d.player.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Starts MainActivity on a fresh device for each test and reads what the app sends the game. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    protected Application app;
    protected MainActivity activity;
    private Thread.UncaughtExceptionHandler handler;

    @Before
    public void startApp() throws Exception {
        // A new process: FileProvider keeps each authority's folders from its first use.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        handler = Thread.getDefaultUncaughtExceptionHandler();
        Unity.loadVideoSuccess = Unity.autoPlay = Unity.playVideoSuccess = false;
        UpdateManager.apkFile = null;
        app = RuntimeEnvironment.getApplication();
        Host.device();
        activity = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
    }

    @After
    public void stopApp() {
        ToutiaoAdApi.closeExpressRewardvideoAd();
        ToutiaoAdApi.closeFullScreenVideoAd();
        ToutiaoAdApi.closeBannerExpressAdView();
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    /** The game's call: hands the command to the bridge and runs what it queued. */
    protected String game(String type, String data) {
        String answer = Unity.receiveUnity(type, data);
        idle();
        return answer;
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** InitYmnSdk, until the SDK is initialised and the automatic login has answered. */
    protected void initSdk() {
        game(ReceiveType.InitYmnSDK, "");
        Host.until(() -> activity.ymnState == 2 && Host.messages().stream().anyMatch(m -> m.contains("OnYmnLogin")), 5000);
    }

    /** The msg of each message of that type that the app sent to the game, in order. */
    protected List<String> sent(String type) throws JSONException {
        List<String> out = new ArrayList<>();
        for (String message : Host.messages()) {
            if (message.startsWith("AndroidBridge.")) {
                JSONObject json = new JSONObject(message.substring(message.indexOf(' ') + 1));
                if (json.optString("type").equals(type)) {
                    out.add(json.optString("msg"));
                }
            }
        }
        return out;
    }
}
