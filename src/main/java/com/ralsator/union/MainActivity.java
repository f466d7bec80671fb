/*
 * Hosts the Unity player and connects it to the SDK and to a ZeroMain core that starts only once
 * two things are ready. Unity calls init, which sets up event logging and then initialises the
 * SDK. Unity also calls checkAppReady with a data path and a callback name. tryCallUnityGoAhead
 * runs on the UI thread and goes ahead only when the SDK is ready and both strings are set, so
 * these calls may arrive in either order. Lifecycle calls, results, intents and input events go to
 * the super method first, then to the SDK, then to zeroMain once it exists.
 */
package com.ralsator.union;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;

import com.ssjj.fnsdk.core.SsjjFNListener;
import com.ssjj.fnsdk.core.SsjjFNParams;
import com.ssjj.fnsdk.core.SsjjFNSDK;
import com.ssjj.fnsdk.core.listener.SsjjFNInitListener;
import com.ssjj.fnsdk.lib.sdk.FNBack;
import com.ssjj.fnsdk.lib.sdk.FNParam;
import com.ssjj.fnsdk.lib.sdk.FNSDK;
import com.sy7.ActivityUtils;
import com.sy7.IZeroMain;
import com.sy7.UnityUtils;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.zero.main.ZeroMain;

public class MainActivity extends UnityPlayerActivity
{
	/**
	 * Stays null until tryCallUnityGoAhead creates it, so any event that comes before startup
	 * reaches only the super method and the SDK.
	 */
	private IZeroMain zeroMain = null;
	/**
	 * Set together with persistentDataPath by checkAppReady, and both must be non-null before the
	 * gate passes; once the core starts, this name is passed to UnityUtils.call.
	 */
	private String unityCallbackAfterUpdate = null;
	private String persistentDataPath = null;
	/**
	 * Becomes true only after the SDK reports success; init checks it and returns at once on later
	 * calls.
	 */
	private boolean isSDKInited = false;
	/**
	 * Kept from onCreate because ZeroMain.start runs later, after asynchronous SDK setup, and
	 * still needs this bundle.
	 */
	private Bundle savedInstanceState = null;

	private OrientationEventListener mOrientationListener = null;
	private String mCurrentDir = "left";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.savedInstanceState = savedInstanceState;

		SetImmersiveMode();
		SetCutoutMode();
	}

	public void init(final String gameTag, final String gamePlat)
	{
		if(isSDKInited)
		{
			return;
		}

		// Every step below runs on the UI thread; the isSDKInited check above runs on the calling
		// thread.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Intent intent = getIntent();
				String openAppFrom = intent.getStringExtra("open_app_from");
				// Calling equals on the literal means a missing extra (null) simply leaves the
				// flag unset.
				if("iqiyi_game_center".equals(openAppFrom))
				{
					// 从爱奇艺游戏中心启动
					ActivityUtils.isAqyStart = true;
				}

				final FNParam param = new FNParam();
				param.put("tlogGameTag", gameTag);
				param.put("tlogGamePlat", gamePlat);

				Log.i("YXZLMainActivity", String.format("initLogCustomEvent, game: %s, plat: %s", gameTag, gamePlat) );

				// initSdk runs from this callback whatever result code comes back, so SDK init
				// always comes after the logging setup.
				FNSDK.invoke("initLogCustomEvent", param, new FNBack() {
					@Override
					public void onBack(int i, String s, FNParam fnParam) {
						Log.i("YXZLMainActivity",String.format("initLogCustomEvent completed, code: %d, msg: %s", i, s) );
						initSdk();
					}
				} );
			}
		});
	}

	/**
	 * On success, the ready flag is set and the gate retried. On failure, a dialog offers a retry,
	 * which calls this method again as often as the user picks it, or an exit.
	 */
	private void initSdk()
	{
		SsjjFNSDK.getInstance().init(UnityPlayer.currentActivity, new SsjjFNInitListener()
		{
			@Override
			public void onSucceed()
			{
				// The flag write and the gate check are posted to the UI thread, so they are
				// ordered with the field writes in checkAppReady.
				UnityPlayer.currentActivity.runOnUiThread(new Runnable()
				{
					public void run()
					{
						isSDKInited = true;
						tryCallUnityGoAhead();
					}
				});

				// Unlike the flag update, these two calls are not posted to the UI thread.
				SetImmersiveMode();
				SetCutoutMode();
			}

			@Override
			public void onFailed(String msg)
			{
				ActivityUtils.showConfirm("提示", "初始化失败（" + msg + "），如果重试未能解决问题建议重新下载游戏安装！(519)", "重试", "退出", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						// Any other button value does nothing.
						if(which == DialogInterface.BUTTON_POSITIVE)
						{
							initSdk();
						}
						else if(which == DialogInterface.BUTTON_NEGATIVE)
						{
							ActivityUtils.simpleExit();
						}
					}
				});
			}
		});
	}

	/**
	 * Stores both strings and then tries the gate. For example, if this runs before the SDK
	 * succeeds, the gate sees isSDKInited as false and does nothing; the later onSucceed call then
	 * passes it.
	 */
	public void checkAppReady(final String persistentDataPath, final String unityCallbackAfterUpdate)
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				MainActivity.this.persistentDataPath = persistentDataPath;
				MainActivity.this.unityCallbackAfterUpdate = unityCallbackAfterUpdate;

				tryCallUnityGoAhead();
			}
		});
	}

	private void tryCallUnityGoAhead()
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Both strings are checked before the flag, so a null callback name blocks startup
				// even after SDK success.
				if(MainActivity.this.persistentDataPath != null && MainActivity.this.unityCallbackAfterUpdate != null)
				{
					if(MainActivity.this.isSDKInited)
					{
						// Marks progress for the error dialog: "#1" means construction failed,
						// "#10" means start failed, and "#11" means the Unity callback failed.
						String step = "#1";

						try
						{
							//------------------------------------
							// Now, start main work
							//------------------------------------
							Log.i("YXZLMainActivity", "init zeroMain");
							// The field is assigned before start, so if start throws, forwarding
							// methods still use this instance.
							MainActivity.this.zeroMain = new ZeroMain();
							step = "#10";

							zeroMain.start(savedInstanceState);
							step = "#11";

							UnityUtils.call(unityCallbackAfterUpdate, "");
						}
						catch(Exception err)
						{
							// Any Exception thrown in the try block leads to a dialog whose only
							// button exits the app.
							ActivityUtils.showConfirm("警告", "无法解释基础文件（" + step + " " + err.getMessage() + "），建议重新下载游戏安装！(518)", "确定", new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									ActivityUtils.simpleExit();
								}
							});
						}
					}
				}
			}
		});
	}

	public void exit()
	{
		ActivityUtils.simpleExit();
	}

	/**
	 * Sets the default callback object on the UI thread.
	 */
	public void setDefaultCallbackGameObj(final String gameObj)
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				UnityUtils.setDefaultCallbackGameObj(gameObj);
			}
		});
	}

	public void showConfirm(final String title, final String msg, final String okTitle, final String cancelTitle, final String unityCallback)
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				ActivityUtils.showConfirm(title, msg, okTitle, cancelTitle, unityCallback);
			}
		});
	}

	/**
	 * These getters call ActivityUtils directly on the caller's thread.
	 */
	public String getVersionCode()
	{
		return ActivityUtils.getVersionCode();
	}

	public String getVersionName()
	{
		return ActivityUtils.getVersionName();
	}

	public String getOSVersion()
	{
		return ActivityUtils.getOSVersion();
	}

	public String getMno()
	{
		return ActivityUtils.getMno();
	}

	/**
	 * Returns "" until zeroMain exists, so a caller cannot tell "not started" apart from an empty
	 * result.
	 */
	public String callByJson(String method, String argsAsJson)
	{
		if(zeroMain != null)
		{
			return zeroMain.callByJson(method, argsAsJson);
		}
		return "";
	}

	/**
	 * Asks the SDK to adapt to the cutout only when it reports support for it; always returns "".
	 */
	public String setAdaptCutout()
	{
		if(SsjjFNSDK.getInstance().isSurportFunc("adaptCutout"))
		{
			SsjjFNSDK.getInstance().invoke(MainActivity.this, "adaptCutout", null, null);
		}
		return "";
	}

	/**
	 * SDK_INT greater than P means Android 10 (Q) and later. Called from onCreate, from SDK
	 * success, on focus changes, and from start, restart, resume and pause.
	 */
	public void SetCutoutMode()
	{
		//android 10及以上
		//LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES：允许内容延伸到短边的刘海区域
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P)
		{
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			//设置刘海区全屏模式
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
		}
	}

	/**
	 * Changes the window of UnityPlayer.currentActivity, not this activity's window.
	 */
	private void SetImmersiveMode()
	{
		//全屏沉浸模式，隐藏状态栏和导航栏
		UnityPlayer.currentActivity.getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
				View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
				View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |  //保持用户上次的拉出状态栏状态
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
				View.SYSTEM_UI_FLAG_FULLSCREEN |
				View.SYSTEM_UI_FLAG_LOW_PROFILE
		);
	}

	/**
	 * The field is copied to a local once, so the null check and the call use the same reference.
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		SsjjFNSDK.getInstance().onNewIntent(intent);

		IZeroMain zm = this.zeroMain;
		if(zm != null)
		{
			zm.onNewIntent(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		SsjjFNSDK.getInstance().onActivityResult(requestCode, resultCode, data);

		IZeroMain zm = this.zeroMain;
		if(zm != null)
		{
			zm.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Calls super.onWindowFocusChanged directly, so the override below and its forwarding to the
	 * SDK are not triggered here.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
		super.onWindowFocusChanged(true);
		SsjjFNSDK.getInstance().onStart();

		IZeroMain zm = this.zeroMain;
		if(zm != null)
		{
			zm.onStart();
		}
		SetCutoutMode();
		SetImmersiveMode();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		super.onWindowFocusChanged(true);
		SsjjFNSDK.getInstance().onRestart();

		IZeroMain zm = this.zeroMain;
		if(zm != null)
		{
			zm.onRestart();
		}
		SetCutoutMode();
		SetImmersiveMode();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		super.onWindowFocusChanged(true);
		SsjjFNSDK.getInstance().onResume();

		IZeroMain zm = this.zeroMain;
		if(zm != null)
		{
			zm.onResume();
		}
		SetCutoutMode();
		SetImmersiveMode();
	}

	/**
	 * Passes false to super, the reverse of start, restart and resume.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		super.onWindowFocusChanged(false);
		SsjjFNSDK.getInstance().onPause();

		IZeroMain zm = this.zeroMain;
		if(zm != null)
		{
			zm.onPause();
		}
		SetCutoutMode();
		SetImmersiveMode();
	}

	/**
	 * Unlike the earlier lifecycle methods, stop and destroy do not reapply window modes.
	 */
	@Override
	protected void onStop()
	{
		super.onStop();
		SsjjFNSDK.getInstance().onStop();

		IZeroMain zm = this.zeroMain;
		if(zm != null)
		{
			zm.onStop();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		SsjjFNSDK.getInstance().onDestroy();

		IZeroMain zm = this.zeroMain;
		if(zm != null)
		{
			zm.onDestroy();
		}
	}

	/**
	 * The super result is handed to zeroMain, whose return value becomes the final result, so the
	 * core can change whether the event counts as handled.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		boolean ret = super.dispatchKeyEvent(event);

		IZeroMain zm = this.zeroMain;
		if(zm != null)
		{
			ret = zm.dispatchKeyEvent(event, ret);
		}
		return ret;
	}

	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent event)
	{
		boolean ret = super.dispatchGenericMotionEvent(event);

		IZeroMain zm = this.zeroMain;
		if(zm != null)
		{
			ret = zm.dispatchGenericMotionEvent(event, ret);
		}
		return ret;
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent ev)
	{
		boolean ret = super.onGenericMotionEvent(ev);

		IZeroMain zm = this.zeroMain;
		if(zm != null)
		{
			ret = zm.onGenericMotionEvent(ev, ret);
		}
		return ret;
	}

	/**
	 * Passed on only when the SDK supports it; zeroMain and super are not called.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if(SsjjFNSDK.getInstance().isSurportFunc("onRequestPermissionsResult"))
		{
			SsjjFNParams ssjjFNParams = new SsjjFNParams();
			ssjjFNParams.putObj("requestCode", requestCode);
			ssjjFNParams.putObj("permissions", permissions);
			ssjjFNParams.putObj("grantResults", grantResults);
			SsjjFNSDK.getInstance().invoke(MainActivity.this, "onRequestPermissionsResult", ssjjFNParams, null);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Runs super first, so outState already holds the activity's own state when the SDK
		// receives it.
		super.onSaveInstanceState(outState);
		if(SsjjFNSDK.getInstance().isSurportFunc("onSaveInstanceState"))
		{
			SsjjFNParams ssjjFNParams = new SsjjFNParams();
			ssjjFNParams.putObj("bundle", outState);
			SsjjFNSDK.getInstance().invoke(MainActivity.this, "onSaveInstanceState", ssjjFNParams, null);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if(SsjjFNSDK.getInstance().isSurportFunc("onRestoreInstanceState"))
		{
			SsjjFNParams ssjjFNParams = new SsjjFNParams();
			ssjjFNParams.putObj("bundle", savedInstanceState);
			SsjjFNSDK.getInstance().invoke(MainActivity.this, "onRestoreInstanceState", ssjjFNParams, null);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(SsjjFNSDK.getInstance().isSurportFunc("onConfigurationChanged"))
		{
			SsjjFNParams params = new SsjjFNParams();
			params.putObj("configuration", newConfig);
			// The listener ignores the callback.
			SsjjFNSDK.getInstance().invoke(MainActivity.this, "onConfigurationChanged", params, new SsjjFNListener() {
				@Override
				public void onCallback(int i, String s, SsjjFNParams ssjjFNParams) {
				}
			});
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(SsjjFNSDK.getInstance().isSurportFunc("onAttachedToWindow"))
		{
			SsjjFNSDK.getInstance().invoke(MainActivity.this, "onAttachedToWindow", null, null);
		}
	}

	/**
	 * Window modes are reapplied on every focus change, whether focus is gained or lost, after the
	 * SDK has been told.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(SsjjFNSDK.getInstance().isSurportFunc("onWindowFocusChanged"))
		{
			SsjjFNParams params = new SsjjFNParams();
			params.putObj("hasFocus", hasFocus);
			SsjjFNSDK.getInstance().invoke(MainActivity.this, "onWindowFocusChanged", params, null);
		}

		SetImmersiveMode();

		SetCutoutMode();
	}

}
