/*
 * Covers the game's main activity: deep links and the device id at start, SDK init and login,
 * real-name and payment answers, exit paths, the back key, local storage, device queries and store
 * links. SDK answers are injected with deliver, which passes a code and message to
 * YmnSdk.sendResult and idles the main looper so the activity's handlers run before the asserts.
 * Logins are counted from Host's message log. Both quit paths end in assertQuitDialogExits, which
 * expects the activity to be finishing and the process to be killed.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.KeyEvent;

import com.renvanex.qsgdmj.AppCase;
import com.renvanex.qsgdmj.Host;
import com.renvanex.qsgdmj.ReceiveType;
import com.renvanex.qsgdmj.Unity;
import com.renvanex.qsgdmj.market.Market;
import com.renvanex.ymnsdk.YmnSdk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

public class MainActivityTest extends AppCase {

    private void deliver(int code, String msg) {
        YmnSdk.sendResult(code, msg);
        idle();
    }

    private int logins() {
        // Each successful login adds one message starting with this prefix.
        return (int) Host.messages().stream().filter(m -> m.startsWith("LoadingView.OnYmnLoginSuccess")).count();
    }

    private void assertQuitDialogExits(String text) {
        // The latest dialog must be an AlertDialog, or the cast fails.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().contains(text));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void startSendsTheLinkAndKeepsOneDeviceId() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("qsgdmj://open?room=8&from=share"))).setup();
        String deviceId = MainActivity.getLocalStorage("device_id");
        // The device id has 12 characters, all letters or digits.
        assertEquals(12, deviceId.length());
        assertTrue(deviceId.matches("[A-Za-z0-9]+"));
        // The query is checked at index 1, the second SHAREURL_QUERY message sent, and it is
        // stripped of scheme and path.
        assertEquals("room=8&from=share", sent("SHAREURL_QUERY").get(1));
        // A link arriving through newIntent is sent again, as the third message.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("qsgdmj://open?room=9")));
        assertEquals("room=9", sent("SHAREURL_QUERY").get(2));
        Robolectric.buildActivity(MainActivity.class).setup();
        // A second activity built from scratch reads the same id, so the id is stored and not
        // generated again.
        assertEquals(deviceId, MainActivity.getLocalStorage("device_id"));
    }

    @Test
    public void initLogsInByItselfAndAsksForTheDeviceId() throws Exception {
        initSdk();
        assertEquals(1, logins());
        // Init logs in without any input, and the second message logged names a guest login.
        assertTrue(Host.messages().get(1).contains("guest"));
        String androidId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        // GetDeviceId answers with the system's ANDROID_ID.
        assertEquals(androidId, game(ReceiveType.GetDeviceId, ""));
    }

    @Test
    public void initWithNoAnswerShowsProgressThenTheQuitDialog() throws Exception {
        // Init is requested directly, and no SDK answer ever arrives.
        Unity.receiveUnity(ReceiveType.InitYmnSDK, "");
        // The wait is in real time; after 3300 ms with no answer, a progress dialog is expected to
        // be showing.
        Thread.sleep(3300);
        idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // After 10 s of looper time the progress dialog has been dismissed and the quit dialog has
        // taken its place.
        assertFalse(progress.isShowing());
        assertQuitDialogExits("网络不佳");
        // After the quit, ymnState is expected to reach 2 within 3000 ms.
        Host.until(() -> activity.ymnState == 2, 3000);
    }

    @Test
    public void initFailureTellsTheGameAndInitAgainInitialises() throws Exception {
        initSdk();
        deliver(101, "no network");
        // Answer code 101 sets ymnState to 3 and passes its message on to the game in
        // OnYmnLoginFail.
        assertEquals(3, activity.ymnState);
        assertTrue(Host.messages().contains("LoadingView.OnYmnLoginFail no network"));
        game(ReceiveType.InitYmnSDK, "");
        assertEquals(1, activity.ymnState);
        // Init again sets ymnState to 1 and leads to a second login within 5000 ms.
        assertTrue(Host.until(() -> logins() == 2, 5000));
    }

    @Test
    public void aDebuggableBuildSkipsTheSdk() {
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        game(ReceiveType.InitYmnSDK, "");
        // With the debuggable flag set, init leaves ymnState at 0.
        assertEquals(0, activity.ymnState);
    }

    @Test
    public void realNameAnswersPassTheLoginOnOrQuit() {
        initSdk();
        deliver(100270013, "");
        // Code 100270013 lets the login through, which makes a second login.
        assertEquals(2, logins());
        deliver(100270014, "");
        assertQuitDialogExits("未成年");
    }

    @Test
    public void payAnswersReachTheGameAndThePlayer() throws Exception {
        initSdk();
        game(ReceiveType.Pay, "{\"productId\":\"gold_60\"}");
        Host.run(100);
        // No PAY_SUCCESS message is sent until the SDK answers, even after 100 ms.
        assertTrue(sent("PAY_SUCCESS").isEmpty());
        deliver(200, "order-1");
        // Code 200 passes its message to the game as the order id and shows a toast.
        assertEquals(Arrays.asList("order-1"), sent("PAY_SUCCESS"));
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        deliver(202, "order-2");
        // Code 202 shows a different toast.
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitCommandEndsTheApp() {
        initSdk();
        game(ReceiveType.Exit, "");
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void backKeyNeedsASecondPressWithinTwoSeconds() throws Exception {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press is consumed and only shows a toast.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // A second press straight away adds no new toast.
        assertEquals(1, ShadowToast.shownToastCount());
        Thread.sleep(2100);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // Once 2100 ms have passed, a press counts as a first press again and shows a second
        // toast.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void localStorageClearsTheOtherLogin() {
        SharedPreferences prefs = activity.getSharedPreferences("wx_code", Context.MODE_PRIVATE);
        MainActivity.saveLocalStorage("wx_code", "code-1");
        MainActivity.saveLocalStorage("username", "player");
        MainActivity.saveLocalStorage("password", "secret");
        // Saving a username removes any stored wx_code.
        assertFalse(prefs.contains("wx_code"));
        assertEquals("player", MainActivity.getLocalStorage("username"));
        MainActivity.saveLocalStorage("wx_code", "code-2");
        // Saving a wx_code removes the username and password, so the two kinds of login never stay
        // stored together.
        assertFalse(prefs.contains("username") || prefs.contains("password"));
        assertEquals("code-2", MainActivity.getLocalStorage("wx_code"));
        // A key that is not stored reads as an empty string.
        assertEquals("", MainActivity.getLocalStorage("missing"));
    }

    @Test
    public void deviceAnswersAndTheVibrator() {
        initSdk();
        deliver(100310001, "{\"channel\":\"vivoad\"}");
        // The JSON from answer 100310001 is kept and returned verbatim by the channel-info query.
        assertEquals("{\"channel\":\"vivoad\"}", game(ReceiveType.GET_VIVOAD_CHANNELINFO, ""));
        assertEquals("false", game(ReceiveType.isWeixinAvilible, ""));
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weixin);
        // Installing a package with that name turns the check from "false" to "true".
        assertEquals("true", game(ReceiveType.isWeixinAvilible, ""));
        assertEquals("true", game(ReceiveType.HasVibrator, ""));
        game(ReceiveType.vibrate, "");
        assertTrue(shadowOf(MainActivity.vibrator).isVibrating());
        game(ReceiveType.StartVibrator, "");
        // A repeat index of 0 means the vibration pattern repeats from its start until it is
        // cancelled.
        assertEquals(0, shadowOf(MainActivity.vibrator).getRepeat());
        game(ReceiveType.StopVibrator, "");
        assertTrue(shadowOf(MainActivity.vibrator).isCancelled());
    }

    @Test
    public void jumpToMarketOpensTheChannelsPage() {
        game(ReceiveType.JumpToMarket, "");
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // JumpToMarket opens a fixed web page with ACTION_VIEW.
        assertEquals("https://downloads.example/web/dev/website/unity/3/share_9.html", page.getDataString());
        Market.launchAppDetail(activity.getPackageName(), "com.bbk.appstore");
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.renvanex.qsgdmj", store.getDataString());
        assertEquals("com.bbk.appstore", store.getPackage());
        // The store intent names the app's details page, is addressed to the given store package
        // and carries FLAG_ACTIVITY_NEW_TASK.
        assertNotEquals(0, store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
