package com.renvanex.qsgdmj;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.permissionx.guolindev.PermissionX;
import com.renvanex.qsgdmj.Utils.GameUtils;
import com.renvanex.qsgdmj.dialog.AuthDialog;
import com.renvanex.qsgdmj.market.Market;
import com.renvanex.qsgdmj.voice.VoiceMgr;
import com.renvanex.ymnsdk.YmnSdk;
import com.unity3d.player.MainActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;

/**
 * The bridge between the Unity game and Java: the game calls {@link #receiveUnity} with a
 * ReceiveType command, Java answers the game with {@link #sendUnity}.
 */
public class Unity {
    private static final String TAG = "Unity";
    /** The game object and method that receive every message from Java. */
    private static final String RECEIVER = "AndroidBridge";
    private static final String RECEIVER_METHOD = "OnAndroidMessage";
    private static final String CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom random = new SecureRandom();

    /** A video ad is loaded and can be shown. */
    public static boolean loadVideoSuccess = false;
    /** PlayVideoAd found nothing loaded: show the video as soon as one is loaded. */
    public static boolean autoPlay = false;
    /** A play is waiting for the channel to say that its video can be shown. */
    public static boolean waitPlayVideoAd = false;
    /** How often vivo's show api was called without the ad showing. */
    public static int vivoVideoApiCallNum = 0;
    /** False from the start of a play, true once the game has been told PlayVideoAdSuccess. */
    public static boolean playVideoSuccess = false;

    /**
     * Called by the game with a ReceiveType command and its data; returns the answer, "" when the
     * command has none.
     */
    public static String receiveUnity(String type, String data) {
        Log.i(TAG, "receiveUnity " + type + " " + data);
        MainActivity activity = MainActivity.activity;
        if (type.equals(ReceiveType.InitYmnSDK)) {
            activity.runOnUiThread(() -> {
                activity.needAutoLogin = true;
                activity.checkYmnStateAndLogin();
            });
        } else if (type.equals(ReceiveType.Pay)) {
            activity.runOnUiThread(() -> YmnSdk.pay(data));
        } else if (type.equals(ReceiveType.PlayVideoAd)) {
            activity.runOnUiThread(Unity::PlayVideoAd);
        } else if (type.equals(ReceiveType.GetHasVideo)) {
            return String.valueOf(loadVideoSuccess);
        } else if (type.equals(ReceiveType.JumpToMarket)) {
            activity.runOnUiThread(Market::jumpToMarket);
        } else if (type.equals(ReceiveType.isWeixinAvilible)) {
            return String.valueOf(Market.isAvilible("com.tencent.mm"));
        } else if (type.equals(ReceiveType.START_RECORD_VOICE)) {
            activity.runOnUiThread(() -> VoiceMgr.getInstance().startRecord());
        } else if (type.equals(ReceiveType.END_RECORD_VOICE)) {
            activity.runOnUiThread(() -> VoiceMgr.getInstance().stopRecord());
        } else if (type.equals(ReceiveType.PLAY_BINARY_VOICE)) {
            activity.runOnUiThread(() -> VoiceMgr.getInstance().playVoice(data));
        } else if (type.equals(ReceiveType.REQUEST_LOCATION_PERMISSION)) {
            activity.runOnUiThread(() -> requestPermissions(activity, "为了游戏公平，请允许以下权限",
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION));
        } else if (type.equals(ReceiveType.REQUEST_MICROPHONE_PERMISSION)) {
            activity.runOnUiThread(() -> requestPermissions(activity, "语音聊天需要以下权限",
                    Manifest.permission.RECORD_AUDIO));
        } else if (type.equals(ReceiveType.SelectImage)) {
            activity.runOnUiThread(() -> {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                activity.startActivityForResult(intent, 1001);
            });
        } else if (type.equals(ReceiveType.Update)) {
            activity.runOnUiThread(() -> UpdateManager.download(data));
        } else if (type.equals(ReceiveType.Exit)) {
            activity.runOnUiThread(YmnSdk::exit);
        } else if (type.equals(ReceiveType.GetDeviceId)) {
            return MainActivity.deviceId;
        } else if (type.equals(ReceiveType.GET_VIVOAD_CHANNELINFO)) {
            return MainActivity.vivoad_channelInfo;
        } else if (type.equals(ReceiveType.GetVersionCode)) {
            try {
                return String.valueOf(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                return "";
            }
        } else if (type.equals(ReceiveType.GetVersionName)) {
            return GameUtils.getVersionName();
        } else if (type.equals(ReceiveType.getPackageName)) {
            return activity.getPackageName();
        } else if (type.equals(ReceiveType.GetStatisticChannel)) {
            return GameUtils.getChannel();
        } else if (type.equals(ReceiveType.IS_DEBUG)) {
            return String.valueOf(MainActivity.isApkInDebug(activity));
        } else if (type.equals(ReceiveType.vibrate)) {
            MainActivity.vibrator.vibrate(300);
        } else if (type.equals(ReceiveType.HasVibrator)) {
            return String.valueOf(MainActivity.vibrator.hasVibrator());
        } else if (type.equals(ReceiveType.StartVibrator)) {
            MainActivity.vibrator.vibrate(new long[]{0, 1000, 500}, 0);
        } else if (type.equals(ReceiveType.StopVibrator)) {
            MainActivity.vibrator.cancel();
        }
        return "";
    }

    /**
     * Asks for the permissions with AuthDialog as the reason, then tells the game whether all were
     * granted.
     */
    private static void requestPermissions(MainActivity activity, String title, String... permissions) {
        PermissionX.init(activity)
                .permissions(permissions)
                .explainReasonBeforeRequest()
                .onExplainRequestReason((scope, deniedList) ->
                        scope.showRequestReasonDialog(new AuthDialog(activity, title, deniedList)))
                .request((allGranted, grantedList, deniedList) ->
                        sendUnity(SendType.REQUEST_LOCATION_PERMISSION_CALLBACK, String.valueOf(allGranted)));
    }

    /**
     * Sends the game one message, {"type": type, "msg": msg}.
     */
    public static void sendUnity(String type, String msg) {
        if (type.equals(SendType.PlayVideoAdSuccess)) {
            playVideoSuccess = true;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("msg", msg);
        } catch (JSONException e) {
            Log.e(TAG, "sendUnity " + type + " " + e.getMessage());
        }
        UnityPlayer.UnitySendMessage(RECEIVER, RECEIVER_METHOD, json.toString());
    }

    /**
     * n random letters and digits.
     */
    public static String createRandomStr(int n) {
        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; i++) {
            sb.append(CHARACTERS.charAt(random.nextInt(CHARACTERS.length())));
        }
        return sb.toString();
    }

    /**
     * Shows the running channel's loaded video; with none loaded, loads one to show when ready.
     */
    public static void PlayVideoAd() {
        playVideoSuccess = false;
        if (!loadVideoSuccess) {
            autoPlay = true;
            MainActivity.activity.loadVideoAd();
            return;
        }
        autoPlay = false;
        if (GameUtils.getChannel() == Channel.OFFICIAL) {
            YmnSdk.callFunction("show_toutiao_reward_express_ad");
        }
    }
}
