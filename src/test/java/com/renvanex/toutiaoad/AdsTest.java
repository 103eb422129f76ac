/*
 * Checks the ad plug-in as the game and the YmnSdk bridge see it: splash timing, reward video,
 * banner, full-screen and interstitial ads. Most tests begin with plugins, which initialises the
 * SDK, waits for the reward video to load and registers a callback that appends each result code
 * to codes and each "code msg" string to results. Ad functions are then called by name through
 * YmnSdk.callFunction, and the main looper is idled so their posted callbacks land before the
 * asserts run. The banner is found by scanning the windows held by the shadow WindowManager for
 * the banner container.
 */
package com.renvanex.toutiaoad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.renvanex.qsgdmj.AppCase;
import com.renvanex.qsgdmj.Host;
import com.renvanex.qsgdmj.R;
import com.renvanex.qsgdmj.ReceiveType;
import com.renvanex.qsgdmj.SendType;
import com.renvanex.qsgdmj.Unity;
import com.renvanex.toutiaoad.common.ToutiaoAdCallBack;
import com.renvanex.toutiaoad.ui.ToutiaoAdApi;
import com.renvanex.toutiaoad.ui.ToutiaoSplashActivity;
import com.renvanex.ymnsdk.YmnSdk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdsTest extends AppCase {
    /**
     * Every result code in order of arrival; tests check it for containment, or exactly after
     * codes.clear().
     */
    private final List<Integer> codes = new ArrayList<>();
    private final List<String> results = new ArrayList<>();

    /** The SDK initialised, its reward video loaded, and a callback of the test's own. */
    private void plugins() {
        initSdk();
        // Waits up to 3000 ms for the reward video flag; the return value is ignored, so later
        // asserts catch a load that never happened.
        Host.until(() -> Unity.loadVideoSuccess, 3000);
        YmnSdk.registCallback((code, msg) -> {
            codes.add(code);
            results.add(code + " " + msg);
        });
    }

    private void call(String name, String... args) {
        YmnSdk.callFunction(name, args);
        idle();
    }

    private View bannerWindow() {
        List<View> views = ((ShadowWindowManagerImpl) shadowOf(activity.getWindowManager())).getViews();
        // Returns null when no window holds the banner container, which is how the tests detect a
        // closed banner.
        return views.stream().filter(v -> v.findViewById(R.id.toutiao_banner_container) != null).findFirst().orElse(null);
    }

    @Test
    public void splashShowsItsAdThenGoesToTheGameWithTheLink() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .setData(Uri.parse("qsgdmj://open?room=5"));
        ToutiaoSplashActivity splash = Robolectric.buildActivity(ToutiaoSplashActivity.class, launch).setup().get();
        idle();
        ViewGroup container = splash.findViewById(R.id.toutiao_splash_container);
        // A single child in the container shows that the splash ad view was attached.
        assertEquals(1, container.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // Nothing has started at 2500 ms, but the game has started by 3500 ms, so the switch falls
        // between those two times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals("com.unity3d.player.MainActivity", next.getComponent().getClassName());
        assertEquals("qsgdmj://open?room=5", next.getDataString());
        // The splash finishes itself after handing over to the game.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aSplashThatTimedOutStartsTheGameOnceWhenItsAdComesLate() {
        // Only create() is run, so no ad has arrived.
        ToutiaoSplashActivity splash = Robolectric.buildActivity(ToutiaoSplashActivity.class).create().get();
        // A message with what = 1 is handed straight to handleMsg.
        splash.handleMsg(Message.obtain(null, 1));
        idle();
        assertEquals("com.unity3d.player.MainActivity", shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // A second poll returns null, so the game was started exactly once.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void rewardVideoLoadsAfterInitAndPlays() throws Exception {
        plugins();
        // After plugins has waited for the load, the video check answers "true".
        assertEquals("true", game(ReceiveType.GetHasVideo, ""));
        game(ReceiveType.PlayVideoAd, "");
        assertEquals(1, sent(SendType.PlayVideoAdSuccess).size());
        // A successful play resumes the music once.
        assertEquals(1, sent(SendType.RESUME_MUSIC).size());
        assertTrue(sent(SendType.PlayVideoAdFail).isEmpty());
        assertEquals("true", game(ReceiveType.GetHasVideo, ""));
        ToutiaoAdApi.closeExpressRewardvideoAd();
        Unity.loadVideoSuccess = false;
        // With the loaded ad closed and the flag cleared, the play command takes the path where no
        // video is ready; the asserts show it still ends in a second success and leaves autoPlay
        // false.
        game(ReceiveType.PlayVideoAd, "");
        assertEquals(2, sent(SendType.PlayVideoAdSuccess).size());
        assertFalse(Unity.autoPlay);
    }

    @Test
    public void aRewardTimeoutLeavesTheNextLoadedAdAlone() throws Exception {
        plugins();
        // A 5000 ms timeout is set, and the looper is later advanced 5100 ms so that it fires.
        ToutiaoAdInterface.timeOut = 5000;
        game(ReceiveType.PlayVideoAd, "");
        assertTrue(Unity.loadVideoSuccess);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        // timeOut is static, so it is set back to -1 to keep it from carrying into later plays.
        ToutiaoAdInterface.timeOut = -1;
        // The timeout resumed the music only once.
        assertEquals(1, sent(SendType.RESUME_MUSIC).size());
        game(ReceiveType.PlayVideoAd, "");
        // The ad loaded after the timeout still plays, which gives a second success.
        assertEquals(2, sent(SendType.PlayVideoAdSuccess).size());
    }

    @Test
    public void aClickIsNoCloseAndACloseWithoutRewardFails() throws Exception {
        plugins();
        // Codes are fed straight into the SDK's result path with the reward video tag; only the
        // second one counts as a failure, and it also resumes the music.
        YmnSdk.sendResult(79000, "EXPRESS_REWARDVIDEO");
        idle();
        assertTrue(sent(SendType.PlayVideoAdFail).isEmpty());
        YmnSdk.sendResult(79001, "EXPRESS_REWARDVIDEO");
        idle();
        assertEquals(1, sent(SendType.PlayVideoAdFail).size());
        assertEquals(1, sent(SendType.RESUME_MUSIC).size());
    }

    @Test
    public void bannerWindowAtItsGravityShowsAndCloses() {
        plugins();
        // The arguments are a gravity name, x, y, width and height; "centerbottom" must map to
        // CENTER | BOTTOM, and x, y and height must be copied into the window params.
        call("load_toutiao_banner_express_ad", "centerbottom", "10", "20", "600", "90");
        assertTrue(codes.containsAll(Arrays.asList(79009, 79004)));
        View window = bannerWindow();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        assertEquals(Gravity.CENTER | Gravity.BOTTOM, params.gravity);
        assertEquals(Arrays.asList(10, 20, 90), Arrays.asList(params.x, params.y, params.height));
        View container = window.findViewById(R.id.toutiao_banner_container);
        // The banner window is added before the ad is shown, with its container kept GONE.
        assertEquals(View.GONE, container.getVisibility());
        call("load_toutiao_banner_express_ad", "center", "0", "0", "600", "90");
        // Loading again while a banner is loaded adds code 79007.
        assertTrue(codes.contains(79007));
        call("show_toutiao_banner_express_ad");
        assertEquals(View.VISIBLE, container.getVisibility());
        assertTrue(codes.contains(79003));
        call("close_toutiao_banner_express_ad");
        // Closing the banner removes its whole window.
        assertNull(bannerWindow());
    }

    @Test
    public void bannerShownBeforeItsAdLoadedFailsItsCheck() {
        plugins();
        YmnSdk.callFunction("load_toutiao_banner_express_ad", "lefttop", "0", "0", "600", "90");
        // Two loads with no idle between them mean the second arrives while the first is still
        // pending, and that adds code 79008.
        YmnSdk.callFunction("load_toutiao_banner_express_ad", "lefttop", "0", "0", "600", "90");
        idle();
        assertTrue(codes.contains(79008));
        ToutiaoAdApi.closeBannerExpressAdView();
        idle();
        // The view's own reports: the late load answer of the closed banner adds nothing.
        List<String> events = new ArrayList<>();
        // A dynamic proxy stands in for the view's callback and records, in order, the name of
        // each method called on it.
        ToutiaoAdApi.setCallBack((ToutiaoAdCallBack) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ToutiaoAdCallBack.class}, (proxy, method, args) -> events.add(method.getName())));
        YmnSdk.callFunction("load_toutiao_banner_express_ad", "lefttop", "0", "0", "600", "90");
        YmnSdk.callFunction("show_toutiao_banner_express_ad");
        idle();
        // A show called before its load answers fails its check, and no window is added.
        assertEquals(Arrays.asList("onAdLoadApi", "onAdShowCheckFail"), events);
        assertNull(bannerWindow());
    }

    @Test
    public void fullScreenVideoAndInterstitialLoadAndShow() {
        plugins();
        call("load_toutiao_fullscreen_video_ad");
        assertTrue(codes.containsAll(Arrays.asList(79009, 79004)));
        codes.clear();
        call("load_toutiao_fullscreen_video_ad");
        // A second load of an already loaded full-screen video adds only 79007, and results pairs
        // that code with the function name.
        assertEquals(Arrays.asList(79007), codes);
        assertEquals("79007 load_toutiao_fullscreen_video_ad", results.get(results.size() - 1));
        call("show_toutiao_fullscreen_video_ad");
        assertTrue(codes.containsAll(Arrays.asList(79011, 79003, 79005, 79001)));
        codes.clear();
        // The interstitial takes a width and a height, here 600 by 400.
        call("load_toutiao_interstitial_express_ad", "600", "400");
        assertTrue(codes.contains(79004));
        call("close_toutiao_interstitial_express_ad");
        // A load with no size arguments, followed by a show, must still yield code 79010.
        YmnSdk.callFunction("load_toutiao_interstitial_express_ad");
        call("show_toutiao_interstitial_express_ad");
        assertTrue(codes.contains(79010));
    }

    @Test
    public void personalAdsTypeReachesTheAdSdk() {
        plugins();
        call("ads_personal_type", "0");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("TTAdSdk");
        // The ad SDK logs its configuration under the TTAdSdk tag; the last entry must hold the
        // personal ads value as JSON and the app name.
        assertTrue(logs.get(logs.size() - 1).msg.contains("{\"name\":\"personal_ads_type\",\"value\":\"0\"}"));
        assertTrue(logs.get(logs.size() - 1).msg.contains("appName=全民掼蛋 "));
    }

    @Test
    public void anEmptyAdIdReachesTheGameSideAndLoadsAgain() {
        plugins();
        ToutiaoAdApi.closeExpressRewardvideoAd();
        Unity.loadVideoSuccess = false;
        // An empty ad id makes the load fail, and code 79002 and a toast are reported.
        ToutiaoAdApi.startExpressRewardVideoAdView(activity, "", "load_toutiao_reward_express_ad");
        idle();
        assertTrue(codes.contains(79002));
        assertEquals("加载失败，请稍后再来", ShadowToast.getTextOfLatestToast());
        // After the failure, loadVideoSuccess reads true again.
        assertTrue(Unity.loadVideoSuccess);
    }
}
