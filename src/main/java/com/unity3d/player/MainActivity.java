/*
 * Hosts the Unity player and connects it to YmnSdk through a small state machine kept in ymnState:
 * 0 means not started, 1 initialising, 2 ready and 3 failed. onCreate prepares crash reporting,
 * the preferences store, the share-link query, the downloader and a connectivity receiver.
 * Initialisation itself starts only when initYmnSDK is called. The single YmnCallback turns
 * numeric SDK codes into Unity messages, rewarded-video reload loops, real-name dialogs and app
 * exit. Every lifecycle override forwards to YmnSdk only while ymnState is 2. Timers and mHandler
 * show a progress dialog and then a quit prompt if initialisation stalls.
 */
package com.unity3d.player;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.renvanex.qsgdmj.ConnectivityManagerReceiver;
import com.renvanex.qsgdmj.ResourceHelper;
import com.renvanex.qsgdmj.UnionApplication;
import com.renvanex.qsgdmj.Unity;
import com.renvanex.qsgdmj.UpdateManager;
import com.renvanex.qsgdmj.Utils.GameUtils;
import com.renvanex.ymnsdk.YmnSdk;
import com.renvanex.ymnsdk.feature.YmnCallback;
import com.liulishuo.filedownloader.FileDownloader;
import com.permissionx.guolindev.PermissionX;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends UnityPlayerActivity 
{
	/**
	 * Message codes for mHandler. MSG_SHOW_PROGRESS opens the progress dialog, and MSG_ON_TIMEOUT
	 * acts only if ymnState is still 1 when it is delivered.
	 */
	public static final int MSG_SHOW_PROGRESS = 0 ;
	public static final int MSG_ON_TIMEOUT = 1;//超时提示消息值
	/**
	 * Read and cleared in checkYmnStateAndLogin, which calls YmnSdk.login only when ymnState is 2.
	 * Nothing in this class sets it to true.
	 */
	public boolean needAutoLogin = false;
	
	/**
	 * Set by startCropImage and read when request 1002 returns, so it must be assigned before that
	 * result arrives.
	 */
	private Uri cropImageUri;

	private static final String TAG = "ymn";
	
	/** 当前activity对象 */
	public static MainActivity activity;
	
	/**
	 * 0 means not started, 1 initialising (set by initYmnSDK), 2 ready (set by callback code 100)
	 * and 3 failed (set by onYmnInitFail). Most SDK forwarding here is gated on the value 2.
	 */
	public int ymnState = 0;//标识状态
	
	public static boolean initSuccess = false;//标识初始化成功

	public static Vibrator vibrator;

	/**
	 * Holds the login payload on one channel until code 100270013 arrives, at which point it is
	 * sent to Unity. It stays "" if code 102 never stored it.
	 */
	public static String loginMsg = "";

	/**
	 * Filled from the message of callback code 1001002, the reply to the ymn_datafun_get_deviceid
	 * call.
	 */
	public static String deviceId = "";

	/**
	 * Replaced only by a non-null message from code 100310001.
	 */
	public static String vivoad_channelInfo = "";

	/***本地缓存*/
	private static SharedPreferences sharedpreferences;

	/**
	 * Query part of the launch or new-intent URI. It keeps its previous value when an intent has
	 * no data. It can become null because Uri.getQuery returns null for a URI without a query.
	 */
	public static String urlQuery = "";//获取分享链接的参数

	private ProgressDialog progressDialog;

	private AlertDialog alertDialog;

	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private ConnectivityManagerReceiver receiver;

	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
		// Assigned before super.onCreate, so anything that reads MainActivity.activity during
		// creation already finds this instance.
		activity = this;//类赋值
		super.onCreate(savedInstanceState);

		vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);

		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext()); 
		strategy.setDeviceID("userdefinedId");
		strategy.setAppChannel(GameUtils.getChannel());  //设置渠道
		strategy.setAppVersion(GameUtils.getVersionName()); //App的版本
		strategy.setAppPackageName(activity.getPackageName());  //App的包名
		strategy.setAppReportDelay(1000);  //上报延迟1000毫秒
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);  //注册组件

		// Must run before saveLocalStorage or getLocalStorage. Both dereference this static field,
		// so calling them before onCreate throws a NullPointerException.
		sharedpreferences = getSharedPreferences("wx_code", Context.MODE_PRIVATE);//关联本地保存的微信code
		Intent intent = getIntent();
		Uri uri = intent.getData();
		//获取分享链接中的参数
		if(uri != null) {
			urlQuery = uri.getQuery();
		}
		// Sent even when no URI was supplied, so the game always receives a value at launch.
		Unity.sendUnity("SHAREURL_QUERY",urlQuery);

		GameUtils.getChannel();
		//初始化下载器
		FileDownloader.setup(MainActivity.this);
		//检查本地apk
		UpdateManager.checkLocalApk();

		if(MainActivity.activity.getPackageName().equals("com.renvanex.qsgdmj.huawei")) {
		}

		// getLocalStorage returns "" for a missing key, so a 12-character random id is stored only
		// on first launch and then kept.
		if(MainActivity.getLocalStorage("device_id").equals("")) {
			MainActivity.saveLocalStorage("device_id", Unity.createRandomStr(12));
		}

		ResourceHelper.initResourceR(MainActivity.activity);

		receiver = new ConnectivityManagerReceiver();
		registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

	@Override
	public void onBackPressed(){
	}

	/**
	 * Lazily builds a dialog that cannot be cancelled by touch or back. hideDialog nulls the
	 * field, so the next call builds a fresh dialog.
	 */
	public void showDialog() {
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(MainActivity.this,
							ProgressDialog.THEME_HOLO_LIGHT);
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.setCancelable(false);
					progressDialog.setTitle("正在初始化");
					progressDialog.setMessage("请稍后...");
				}
				progressDialog.show();
	}
	
	public void hideDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * One dispatcher for every SDK code. The ad families share a pattern: a load success sets
	 * Unity.loadVideoSuccess and plays at once if Unity.autoPlay is set. A failure clears the flag
	 * and calls loadVideoAd again. A close sends RESUME_MUSIC, plus PlayVideoAdFail when
	 * Unity.playVideoSuccess is false.
	 */
	private YmnCallback callback = new YmnCallback() {
		@Override
		public void onCallBack(int code, String msg) {
			Log.i(TAG, "YmnCallback code:" + code + "  msg:" + msg);
			switch (code) {
			case 105:
				Log.i("Ymn", "登录失败 "+msg);
				UnityPlayer.UnitySendMessage("LoadingView", "OnYmnLoginFail", msg);
				break;
			// Only two package names react to this code: one retries login and the other reports a
			// failure. Every other package ignores it.
			case 106:
				if(MainActivity.this.getPackageName().equals("com.tencent.tmgp.renvanex.qsgdmj")) {
					YmnSdk.login();
				} else if(MainActivity.this.getPackageName().equals("com.renvanex.qsgdmj.huawei")) {
					UnityPlayer.UnitySendMessage("LoadingView", "OnYmnLoginFail", msg);
				}
				break;

			//通知
			case 1509:
				Log.i("","通知 开启状态" + msg);
				break;
			case 1510:
				Log.i("","通知 关闭状态" + msg);
				break;

			// Initialisation finished. A one-shot Timer runs its task 1000 ms later on the timer
			// thread, not the UI thread, and cancels itself after that single run.
			case 100:
				//初始化完成
				Timer initTimer = new Timer();
				initTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						Log.i(TAG, "延时自动登录 "+msg);
						// Must come before checkYmnStateAndLogin and loadVideoAd, because both
						// return without acting unless ymnState is 2.
						ymnState = 2;
						hideDialog();
						hideQuitMsg();
						activity.checkYmnStateAndLogin();

						//获取唯一码
						YmnSdk.callFunction("ymn_datafun_get_deviceid");
						//展示隐私政策
						YmnSdk.callFunction("show_policy_dialog");

						//vivoad获取渠道参数
						if(activity.getPackageName().equals("com.renvanex.qsgdmj.vivoad.vivo")) {
							YmnSdk.callFunction("vivo_getChannelInfo");
						}

						// For this package, ads load only if all four permissions are already
						// granted. Otherwise no load starts here, and a later failure or close
						// code will not occur to retry it.
						if(activity.getPackageName().equals("com.tencent.tmgp.renvanex.qsgdmj")) {
							//判断权限是否授权
							if (PermissionX.isGranted(MainActivity.activity, Manifest.permission.ACCESS_FINE_LOCATION)&&
								PermissionX.isGranted(MainActivity.activity, Manifest.permission.ACCESS_COARSE_LOCATION)&&
								PermissionX.isGranted(MainActivity.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)&&
								PermissionX.isGranted(MainActivity.activity, Manifest.permission.READ_PHONE_STATE)) {
								//加载广告
								loadVideoAd();
							}
						} else {
							loadVideoAd();
						}
						initTimer.cancel();
					}
				}, 1000);
				break;
			// onYmnInitFail sets ymnState to 3, which lets a later initYmnSDK call retry with
			// initialize only.
			case 101:
				onYmnInitFail(msg);
				break;
			case 102:
				Log.i("Ymn", "OnYmnLoginSuccess "+GameUtils.getChannel()+" "+msg);
				// On the matching channel the login message is parked in loginMsg and forwarded
				// only when code 100270013 arrives. Other channels forward it at once.
				if(GameUtils.getChannel() == "huawei")
				{//华为渠道重新调用获取玩家信息
					loginMsg = msg;
					YmnSdk.callFunction("huawei_get_playerinfo");
				}
				else
					UnityPlayer.UnitySendMessage("LoadingView", "OnYmnLoginSuccess", msg);
				break;
			case 112:
				UnionApplication.getInstance().exit();
				break;
			// Shows the pending video only if Unity.waitPlayVideoAd was set, and only for one
			// package.
			case 2208:
				if(Unity.waitPlayVideoAd && MainActivity.activity.getPackageName().equals("com.renvanex.qsgdmj.nearme.gamecenter")) {
					YmnSdk.callFunction("show_oppo_video_ad");
				}
				break;

				//vivo视频广告
			case 60000:
				Log.i("","vivo广告被点击 "+msg);
				break;

			// For VIDEO, the call counter is reset and a reload runs 200 ms later on a timer
			// thread. RESUME_MUSIC is sent for every message value.
			case 60001:
				if(msg.equals("VIDEO")) {
					Unity.vivoVideoApiCallNum = 0;
					Timer vivoTimer = new Timer();
					Log.i("","vivo广告被关闭 "+msg);
					vivoTimer.schedule(new TimerTask() {
						public void run() {
							Log.i("","延时加载vivo视频广告 "+msg);
							Unity.loadVideoSuccess = false;
							loadVideoAd();
							vivoTimer.cancel();
						}
					}, 200);
				} 
				Unity.sendUnity("RESUME_MUSIC","");
				break ;

			// Each load failure starts another load straight away, so repeated failures keep
			// retrying with a toast each time.
			case 60002:
				Log.i("","vivo广告加载失败 "+msg);
				Toast.makeText(activity, "加载失败，请稍后再来", Toast.LENGTH_SHORT).show();
				Unity.vivoVideoApiCallNum = 0;
				Unity.loadVideoSuccess = false;
				loadVideoAd();
				break;

			case 60003:
				Log.i("","vivo广告被展示 "+msg);
				Unity.vivoVideoApiCallNum = 0;
				break; 

			// A VIDEO load marks the ad ready and may autoplay it. An INTERSTIALAD load is shown
			// immediately instead.
			case 60004:
				Log.i("","vivo广告加载成功 "+msg);
				Unity.vivoVideoApiCallNum = 0;
				if(msg.equals("VIDEO")) {
					Unity.loadVideoSuccess = true;
					if (Unity.autoPlay) {
						Unity.PlayVideoAd();
					}
				}
				//展示插屏
				else if(msg.equals("INTERSTIALAD")) {
					YmnSdk.callFunction("vivoad_show_interstial");
				}
				break;

			// Codes 60005 and 60006 both report the reward, and only for VIDEO.
			case 60005:
				if(msg.equals("VIDEO")) {
					Log.i("","vivo广告展示完成 "+msg);
					Unity.vivoVideoApiCallNum = 0;
					Unity.sendUnity("PlayVideoAdSuccess","");
				}
				break ;

			case 60006:
				if(msg.equals("VIDEO")) {	
					Log.i("","vivo视频广告激励校验 "+msg);
					Unity.vivoVideoApiCallNum = 0;
					Unity.sendUnity("PlayVideoAdSuccess","");
				}
				break ;

			case 60007:
				Log.i("","vivo广告已加载过 "+msg);
				break;

			case 60008:
				Log.i("","vivo广告加载中 "+msg);
				break;

			case 60009:
				Log.i("","vivo调起加载api "+msg);
				break;

			case 60010:
				Log.i("","vivo广告显示校验失败 "+msg);
				Unity.loadVideoSuccess = false;
				loadVideoAd();
				break;

			// Counts show calls that no show, load or close event has reset. Trace: the first two
			// calls leave the count at 1 and 2; the third makes it 3, which is above 2, so the
			// count resets to 0 and the ad reloads. Codes 60001 to 60006 reset the count.
			case 60011:
				Log.i("","vivo调起显示api "+msg);
				//超过两次调起展示没有触发展示事件，重新加载
				Unity.vivoVideoApiCallNum ++;
                if(Unity.vivoVideoApiCallNum > 2) {
					Unity.vivoVideoApiCallNum = 0;
					Unity.loadVideoSuccess = false;
					loadVideoAd();
				}
				break;

			case 60012:
				if(msg.equals("VIDEO")) {	
					Log.i("","vivo广告显示失败 "+msg);
					Unity.loadVideoSuccess = false;
					loadVideoAd();
				}
				break ;

			case 70005:
				if(msg.equals("REWARDVIDEO")) {
				}
				break;

			// Handled the same way as the other load-success codes: the ad is marked ready and
			// autoplays if requested.
			case 70007:
				Unity.loadVideoSuccess = true;
				if (Unity.autoPlay) {
					Unity.PlayVideoAd();
				}
                break;

			case 85000:
				loadVideoAd();
				break;

			// Requests permissions by the id list passed as written, and only for one package.
			case 85007:
				if(MainActivity.activity.getPackageName().equals("com.renvanex.qsgdmj.nearme.gamecenter")) {
					YmnSdk.callFunction("add_permission", "6;7;23;9");
				}
				break;

				//华为视频广告
			case 98000:
				Log.i("","华为广告被点击 "+msg);
				break;
			// The close is reported immediately, but the reload waits 200 ms on a timer thread.
			// Any PlayVideoAdFail depends on whether Unity.playVideoSuccess was set before this
			// code.
			case 98001:
				Timer huaweiTimer = new Timer();
				huaweiTimer.schedule(new TimerTask() {
					public void run() {
						Log.i("","延时加载视频广告 "+msg);
						Unity.loadVideoSuccess = false;
						loadVideoAd();
						huaweiTimer.cancel();
					}
				  }, 200);

				Log.i("","华为广告被关闭 "+msg);
				Unity.sendUnity("RESUME_MUSIC","");
				if(!Unity.playVideoSuccess) {
					Unity.sendUnity("PlayVideoAdFail","");
				}
				break;
			case 98002:
				Log.i("","华为广告加载失败 "+msg);
				Toast.makeText(activity, "加载失败，请稍后再来", Toast.LENGTH_SHORT).show();
				Unity.loadVideoSuccess = false;
				loadVideoAd();
				break;
			case 98003:
				Log.i("","华为广告被展示 "+msg);
				break;
			case 98004:
				Unity.loadVideoSuccess = true;
				Log.i("","华为广告加载成功 "+msg);
				if (Unity.autoPlay) {
					Unity.PlayVideoAd();
				}
				break;
			case 98005:
				Log.i("","华为广告展示完成 "+msg);
				break;

			// Reward verification reports success and reloads at once, with no delay.
			case 98006:
				Log.i("","华为视频广告激励校验 "+msg);
				Unity.sendUnity("PlayVideoAdSuccess","");
				Unity.loadVideoSuccess = false;
				loadVideoAd();
				break;

			// Marks the ad ready without autoplaying it, unlike 98004.
			case 98007:
				Log.i("","华为广告已加载过 "+msg);
				Unity.loadVideoSuccess = true;
				break;

			case 98008:
				Log.i("","华为广告加载中 "+msg);
				break;

			case 98009:
				Log.i("","华为调起加载api "+msg);
				break;

			case 98010:
				Toast.makeText(activity, "暂无广告"+msg, Toast.LENGTH_SHORT).show();
				Log.i("","华为广告显示校验失败 "+msg);
				Unity.loadVideoSuccess = false;
				loadVideoAd();
				break;

			case 98011:
				Log.i("","华为调起显示api "+msg);
				break;

			case 98012:
				Log.i("","华为广告显示失败 "+msg);
				Unity.loadVideoSuccess = false;
				loadVideoAd();
				break;

				//获取设备码
			case 1001002:
				deviceId = msg;
				break;

				//通知游戏实名认证成功回调
			case 100270013:
				Log.i("", "玩家已成年" + msg);
				UnityPlayer.UnitySendMessage("LoadingView", "OnYmnLoginSuccess", loginMsg);
				break;
			// Codes 100270014, 100270018 and 100270023 all end in the non-cancellable dialog,
			// whose only button exits the app.
			case 100270014:
                ShowRealNameQuitMsg("您是未成年用户");
				break;
			case 100270018:
				ShowRealNameQuitMsg("未查询到您的实名认证信息");
				break;
			case 100270023:
				ShowRealNameQuitMsg("未查询到您的实名认证信息");
				break;

			case 100310001:
				if(msg != null) {
					vivoad_channelInfo = msg;
				}
				break;

			// Payment success always reaches Unity. The toast appears only on one channel.
			case 200:
				Log.i("Ymn","支付成功 "+msg);
				Unity.sendUnity("PAY_SUCCESS",msg);
				if(GameUtils.getChannel() == "official") {
	        		Toast.makeText(MainActivity.activity, "充值成功", Toast.LENGTH_SHORT).show();
				}
				break;
			case 201:
				Log.i("Ymn","支付失败 "+msg);
				if(MainActivity.this.getPackageName().equals("com.renvanex.qsgdmj.vivo")) {
				} else if(MainActivity.this.getPackageName().equals("com.tencent.tmgp.renvanex.qsgdmj")) {
				}
				break;
			case 202:
				Log.i("Ymn","取消支付 "+msg);
	        	Toast.makeText(MainActivity.activity, "取消支付", Toast.LENGTH_SHORT).show();
				break;
			case 205:
				Log.i("Ymn","支付初始化成功,可调用支付接口 "+msg);
				break;
			case 206:
				Log.i("Ymn","支付初始化失败,可重新调用初始化接口 "+msg);
				break;
			case 207:
				Log.i("Ymn","在支付,游戏可进行相应提示 "+msg);
				break;

				//oppo视频广告
			case 62000:
				Log.i("","oppo广告被点击 "+msg);
				break;

			// Reloads immediately, unlike the delayed reloads after other close codes.
			case 62001:
				Unity.loadVideoSuccess = false;
				loadVideoAd();
				Log.i("","oppo广告被关闭 "+msg);
				Unity.sendUnity("RESUME_MUSIC","");
				if(!Unity.playVideoSuccess) {
					Unity.sendUnity("PlayVideoAdFail","");
				}
				break;
			case 62002:
				Log.i("","oppo广告加载失败 "+msg);
				Toast.makeText(activity, "加载失败，请稍后再来", Toast.LENGTH_SHORT).show();
				Unity.loadVideoSuccess = false;
				loadVideoAd();

				break;
			case 62003:
				Log.i("","oppo广告被展示 "+msg);
				break;
			case 62004:
				Unity.loadVideoSuccess = true;
				Log.i("","oppo广告加载成功 "+msg);
				if (Unity.autoPlay) {
					Unity.PlayVideoAd();
				}

				break;
			// Here completion itself counts as the reward and triggers a reload.
			case 62005:
				Log.i("","oppo广告展示完成 "+msg);
				Unity.sendUnity("PlayVideoAdSuccess","");
				Unity.loadVideoSuccess = false;
				loadVideoAd();
				break;
			case 62007:
				Log.i("","oppo广告已加载过 "+msg);
				break;
			case 62008:
				Log.i("","oppo广告加载中 "+msg);
				break;
			case 62009:
				Log.i("","oppo调起加载api "+msg);
				break;
			case 62010:
				Log.i("","oppo广告显示校验失败 "+msg);
				Unity.loadVideoSuccess = false;
				loadVideoAd();
				break;
			case 62011:
				Log.i("","oppo调起显示api "+msg);
				break;
			case 62012:
				Log.i("","oppo广告显示失败 "+msg);
				Unity.loadVideoSuccess = false;
				loadVideoAd();
				break;

				//应用宝视频广告
			case 70001:
                if(msg.equals("REWARDVIDEO")) {
					Timer yybTimer = new Timer();
					Log.i("","应用宝广告被关闭 "+msg);
						yybTimer.schedule(new TimerTask() {
							public void run() {
							Log.i("","延时加载视频广告 "+msg);
							Unity.sendUnity("PlayVideoAdSuccess","");
							Unity.loadVideoSuccess = false;
							loadVideoAd();
							yybTimer.cancel();
						}
						}, 200);
                }
				Log.i("","yyb广告被关闭 "+msg);
				Unity.sendUnity("RESUME_MUSIC","");
                break;

			case 70002:
				if(!Unity.playVideoSuccess) {
					Unity.sendUnity("PlayVideoAdFail","");
				}
                break;

				//穿山甲视频广告
			case 79000:
				Log.i("","穿山甲广告被点击 "+msg);
				break;
			// The close does not reload. A reload follows only after 79006 or a failure code.
			case 79001:
				Log.i("","穿山甲广告被关闭 "+msg);
				Unity.sendUnity("RESUME_MUSIC","");
				if(!Unity.playVideoSuccess) {
					Unity.sendUnity("PlayVideoAdFail","");
				}
				break;
			case 79002:
				Toast.makeText(activity, "加载失败，请稍后再来", Toast.LENGTH_SHORT).show();
				Log.i("","穿山甲广告加载失败 "+msg);
				Unity.loadVideoSuccess = false;
				loadVideoAd();
				break;
			case 79003:
				Log.i("","穿山甲广告被展示 "+msg);
				break;
			case 79004:
				Unity.loadVideoSuccess = true;
				Log.i("","穿山甲广告加载成功 "+msg);
				if (Unity.autoPlay) {
					Unity.PlayVideoAd();
				}
				break;
			case 79005:
				Log.i("","穿山甲广告展示完成 "+msg);
				break;
			case 79006:
				Log.i("","穿山甲视频播放完成 "+msg);
				Unity.sendUnity("PlayVideoAdSuccess","");
				Unity.loadVideoSuccess = false;
				loadVideoAd();
				break;
			case 79007:
				Log.i("","穿山甲广告已加载过 "+msg);
				break;
			case 79008:
				Log.i("","穿山甲广告加载中 "+msg);
				break;
			case 79009:
				Log.i("","穿山甲调起加载api "+msg);
				break;
			case 79010:
				Toast.makeText(activity, "暂无广告"+msg, Toast.LENGTH_SHORT).show();
				Log.i("","穿山甲广告显示校验失败 "+msg);
				Unity.loadVideoSuccess = false;
				loadVideoAd();
				break;
			case 79011:
				Log.i("","穿山甲调起显示api "+msg);
				break;
			// Unknown codes are ignored.
			default:
				break;
			}
		}
	};



	/**
	 * After 3000 ms, if initialisation is still running, it shows the progress dialog and queues a
	 * timeout 10000 ms later. The quit prompt therefore appears about 13 s after start, unless
	 * codes 100 or 101 change ymnState first.
	 */
	public void runYmnInitTimer() {
		Timer initTimer = new Timer();
		initTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if(activity.ymnState == 1) {
					mHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);
					mHandler.sendEmptyMessageDelayed(MSG_ON_TIMEOUT, 10000);
				}
				initTimer.cancel();
			}
		}, 3000);
	}
	
	/**
	 * Created during activity construction on the main thread, so messages are handled on the UI
	 * thread, whatever thread sent them.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
			case MSG_SHOW_PROGRESS:{
				showDialog();	
				break;
			}
			// Re-checks ymnState, so an initialisation that finished during the 10 s wait
			// suppresses the prompt.
			case MSG_ON_TIMEOUT:{
				if(ymnState == 1)
					onInitTimeout();
				break;
			}
			default:
				break;
			}
		}
	};
	
	public void onInitTimeout() {
		hideDialog();
		showQuitMsg();
	}

	/**
	 * Dismisses the dialog but keeps the reference, so showQuitMsg can show the same dialog again.
	 */
	public void hideQuitMsg() {
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
	}
	
	public void onYmnInitFail(String msg) {
		ymnState = 3;
		Log.i(TAG, "ACTION_RET_INIT_FAIL ");
		UnityPlayer.UnitySendMessage("LoadingView", "OnYmnLoginFail", msg);
		hideDialog();
		hideQuitMsg();

	}
	
	/**
	 * The dialog is built once and reused. Its only button exits the app. Any exception while
	 * building or showing it is printed and not rethrown.
	 */
	public void showQuitMsg() {
		try {
			if (alertDialog == null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("提示");
				builder.setMessage("由于网络不佳导致初始化失败，请退出游戏重试");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	                 public void onClick(DialogInterface dialog, int whichButton) {
	                	 // 点击“确定”后退出程序
	                	 UnionApplication.getInstance().exit();  
	                 }

	             });
				alertDialog = builder.show();
			}
			else {
				alertDialog.show();
			}
	 	}
	    catch (Exception e) 
	    {
	        e.printStackTrace(); 
	    }
	}

	/**
	 * Debuggable builds return at once, so ymnState stays 0 and every state-2 forward stays off.
	 * States 1 and 2 ignore the call. State 0 does full registration; state 3 calls initialize
	 * again without re-registering the callback.
	 */
	public void initYmnSDK() {
		if(isApkInDebug(this))
			return;
		if(ymnState == 1 || ymnState == 2)
		{
			return;
		}
		if(ymnState == 0)
		{
			runYmnInitTimer();
			ymnState = 1;
			Log.i(TAG, "initYmnSDK Uninit");
			YmnSdk.onCreate(this);
			YmnSdk.registCallback(callback);
			YmnSdk.initialize(this);
		}
		// After the state-0 branch sets ymnState to 1, this test fails, so only one branch runs
		// per call.
		if(ymnState == 3)
		{
			runYmnInitTimer();
			ymnState = 1;
			Log.i(TAG, "initYmnSDK Fail");
			YmnSdk.initialize(this);
		}
	}

	// SDK初始化完成后，按包名加载对应渠道的视频广告
	public void loadVideoAd() {
		// Does nothing until the SDK is ready. Each package string matches at most one branch, and
		// other packages load no ad.
		if(ymnState != 2)
			return;

		//头条视频广告
        if(getPackageName().equals("com.renvanex.qsgdmj")) {
            YmnSdk.callFunction("load_toutiao_reward_express_ad", "400", "400", "金币", "5", "001", "", "");
        }
		//oppo视频广告
		if(getPackageName().equals("com.renvanex.qsgdmj.nearme.gamecenter")) {
			YmnSdk.callFunction("start_oppo_video_ad");
		}
		//华为视频广告
		if(activity.getPackageName().equals("com.renvanex.qsgdmj.huawei")) {
			YmnSdk.callFunction("huaweiad_load_video");
		}
		//vivo广告
		if(activity.getPackageName().equals("com.renvanex.qsgdmj.vivo")) {
			YmnSdk.callFunction("vivoad_start_video");
		}
		//vivoad广告
		if(activity.getPackageName().equals("com.renvanex.qsgdmj.vivoad.vivo")) {
			YmnSdk.callFunction("vivoad_start_video");
		}
		if(activity.getPackageName().equals("com.tencent.tmgp.renvanex.qsgdmj")) {
			YmnSdk.callFunction("ysdkad_load_rewardvideo");
		}
	}

	// SDK初始化完成时按需自动登录，否则先初始化SDK
	public void checkYmnStateAndLogin() {
		// When ready, it logs in at most once per needAutoLogin request. When not ready, it starts
		// or retries initialisation instead.
		if(this.ymnState == 2)
		{
			if(needAutoLogin == true)
			{
				needAutoLogin = false;
				YmnSdk.login();
				Log.i(TAG, "checkYmnStateAndLogin needautologin true");
			}
			else {
				Log.i(TAG, "checkYmnStateAndLogin needautologin false");
			}
			
		}
		else
		{
			Log.i(TAG, "checkYmnStateAndLogin is not complete "+ ymnState);
			this.initYmnSDK();
		}
	}


	/**
	 * Static, and uses the shared activity field. setCancelable(false) leaves the button, which
	 * exits, as the only way out.
	 */
	public static void ShowRealNameQuitMsg(String str) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("提示");
			builder.setMessage("由于"+str+",根据防沉迷相关规定,暂时停止为您提供服务!!!");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// 点击“确定”后退出程序
						UnionApplication.getInstance().exit();  
					}

			});
			builder.setCancelable(false);
			builder.show();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, getIntent would still return the launch intent.
		setIntent(intent);
		Uri uri = getIntent().getData();//获取分享链接的参数
		if(uri != null) {
			urlQuery = uri.getQuery();
		}
		Unity.sendUnity("SHAREURL_QUERY",urlQuery);

		//调用此方法来传递最新的intent
		if(ymnState == 2)
			YmnSdk.onNewIntent(intent);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if(ymnState == 2)
		{
			YmnSdk.onDestroy();
		}
		// The callback is removed whatever the state, even though the SDK's own onDestroy is
		// called only when ready.
		YmnSdk.removeCallback(callback);
		//取消注册网络状态变化广播
		if(receiver != null)
			unregisterReceiver(receiver);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// As in the neighbouring overrides, lifecycle events that happen before ymnState reaches 2
		// are never replayed to the SDK.
		if(ymnState == 2)
			YmnSdk.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if(ymnState == 2)
			YmnSdk.onResume();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		if(ymnState == 2)
			YmnSdk.onStart();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		if(ymnState == 2)
			YmnSdk.onRestart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		if(ymnState == 2)
			YmnSdk.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(ymnState == 2)
			YmnSdk.onActivityResult(requestCode, resultCode, data);

		// Request 1 installs a downloaded update, 1001 is an image pick that leads to a crop, and
		// 1002 is the crop result. A non-OK result for request 1 or 2 asks Unity to reopen the
		// update window.
		if(resultCode == RESULT_OK)
		{
			if(requestCode == 1) {
				if (UpdateManager.apkFile != null) {
					UpdateManager.installApk(UpdateManager.apkFile, MainActivity.activity);
				}
			}

			//启用相册,裁剪
			if(requestCode == 1001) {
				// The resolved path is only logged. Cropping starts from the original URI.
				Log.d("unity 头像路径：", String.valueOf(parseUri(data)));
				startCropImage(data.getData());
			} 
			else if(requestCode == 1002) {//显示裁剪后的图片
				// try-with-resources closes the stream. decodeStream returns null for data it
				// cannot decode.
				try (InputStream in = getContentResolver().openInputStream(cropImageUri)) {
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					// null when the crop app wrote no image
					if (bitmap != null) {
						writeFileByBitmap(bitmap);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		//更新
		else if(requestCode == 1) {
			Unity.sendUnity("OPEN_UPDATE_WINDOW","");
		}
		else if(requestCode == 2) {
			Unity.sendUnity("OPEN_UPDATE_WINDOW","");
		}
	}

	/**
	 * Starts the system crop intent and sends the result to request 1002.
	 */
	private void startCropImage(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例,由于华为手机有必要把比例设置得特别大才能进行正方形的裁剪，其他手机不这样
		if (Build.MANUFACTURER.contains("HUAWEI")) {
			intent.putExtra("aspectX", 9999);
			intent.putExtra("aspectY", 9998);
		} else {
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
		}
		intent.putExtra("scale", true);
		// A fixed path, deleted and recreated each time, so the decode after 1002 cannot read an
		// earlier crop.
		File file = new File(Environment.getExternalStorageDirectory() + "/crop_image.jpg");
		try {
			if(file.exists()) {
				file.delete();
			}
			file.createNewFile();
		}catch(IOException e){
			e.printStackTrace();
		}
		//裁剪结果写入文件，避免只能返回小图片的问题
		cropImageUri = Uri.fromFile(file);
		
		intent.putExtra("output", cropImageUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		// With return-data false, the image is read back from cropImageUri rather than from the
		// result intent.
		intent.putExtra("return-data", false);
		
		startActivityForResult(intent, 1002);
	}
	/**
	 * bitmap转为file文件
	 * @param bitmap
	 */
	public static void writeFileByBitmap(Bitmap bitmap) {
		// Each save gets a new millisecond-timestamp name, so earlier avatars are never
		// overwritten. The path reaches Unity only after the write and close succeed.
		String avatarPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		File avatarParent = new File(avatarPath);
		File avatarFile = new File(avatarParent, System.currentTimeMillis()+".png");
		if (!avatarParent.exists()) {
			avatarParent.mkdirs();
		}
		try {
			avatarFile.createNewFile();
			FileOutputStream fos = new FileOutputStream(avatarFile);
			// PNG is lossless, so the quality value 90 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
			fos.flush();
			fos.close();
			Unity.sendUnity("AvatarPath",avatarFile.getAbsolutePath()); 
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 解析Uri获取绝对路径
	 * @param data
	 * @return
	 */
    public String parseUri(Intent data) {
    	Uri uri = data.getData();
       
		String path = null;
		// Reads the _data column. A null cursor falls back to the URI's own path, and a missing
		// row or column leaves the result null.
		Cursor cursor = getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
		if (cursor == null) {
            path = uri.getPath();
        } else {
            int idx = cursor.getColumnIndex("_data");
            if (cursor.moveToFirst() && idx >= 0) {
                path = cursor.getString(idx);
            }
            cursor.close();
        }
        return path;
    }

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if(ymnState == 2) {
			YmnSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(ymnState == 2) {
			YmnSdk.onWindowFocusChanged(hasFocus, this);
		}
	}

	/**
	 * Time of the last back press that showed the exit toast. It starts at 0, so the first press
	 * always toasts.
	 */
	private long exitTime = 0 ;


	/**
	 * 多次按键返回键，退出游戏
	*/
	@Override
	public boolean onKeyDown(int  keyCode , KeyEvent event)
	{
	    // On one channel every back press goes straight to YmnSdk.exit. Otherwise a second press
	    // within 2000 ms leaves the game. Trace: a press at t=0 toasts; a press at t=1500 gives
	    // 1500, not above 2000, so it exits or moves the task to back; a press at t=2500 instead
	    // toasts again.
	    if   (keyCode == KeyEvent.KEYCODE_BACK  && event.getAction() == KeyEvent.ACTION_DOWN) {
			if(GameUtils.getChannel() == "oppo") {
		    	YmnSdk.exit();
				return true ;
			}
		    if   ((System.currentTimeMillis() - exitTime) >  2000 ) {
		    Toast.makeText(getApplicationContext(), "再按一次退出程序" , Toast.LENGTH_SHORT).show();
		    exitTime = System.currentTimeMillis();
	    }  else   {
			if(GameUtils.getChannel() == "vivo") {
				YmnSdk.exit();
			}
			else {
				// Moves the task to the background instead of finishing the activity.
				moveTaskToBack(true);
			}
	    }
	    return true ;
	    }
	    // Non-back keys fall through to the parent handler.
	    return super.onKeyDown(keyCode, event); 
	}

	/**
	 * Reads FLAG_DEBUGGABLE from the application info. Any exception counts as a non-debug build.
	 */
	public static boolean isApkInDebug(Context context) {
		try {
			ApplicationInfo info = context.getApplicationInfo();
			return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		} catch (Exception e) {
			return false;
		}
	}

    /**
     * 保存本地缓存
     */
    public static void saveLocalStorage(String key,String data){
        // A null value is stored as "" after logging, so reads never see a null.
        if(data == null){
            Log.e("缓存数据出错：","key:" + key + " data:" + data);
            data = "";
        }
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(key,data);
        editor.commit();

        // Saving wx_code drops the stored username and password. Saving a password drops wx_code
        // once both username and password are present. These removals take effect only at the
        // second commit.
        if(key.equals("wx_code")){//重新保存微信后，清空账号密码
			editor.remove("username");
            editor.remove("password");
        }
        else if(key.equals("password")){//重新保存账号密码后，清空微信登录信息
            String username = sharedpreferences.getString("username","");
            String password = sharedpreferences.getString("password","");
            if(username != "" && password!= ""){
                editor.remove("wx_code");
            }    
        }
        editor.commit();
    }

    /**
     * 读取本地缓存，不存在时返回空字符串
     */
    public static String getLocalStorage(String key){
        // A missing key yields "". Only the key is logged, never the value.
        String currentContent = sharedpreferences.getString(key,"");
        Log.i("","获取本地缓存，key:" + key);
        
            return currentContent;
    }
}
