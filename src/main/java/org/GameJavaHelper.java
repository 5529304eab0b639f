/*
 * Gives the game's native side access to Android services. Static entry points handle ad, purchase
 * and statistics events, and instance methods pass activity lifecycle calls on to the analytics
 * and billing SDKs. The constructor fills the static mainAct and sIAPCNhelper, so it must run
 * before any static method; otherwise those methods throw NullPointerException. SDK calls that
 * touch the UI are posted to the main thread with runOnUiThread.
 */
package org;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.billing.sdkplus.plus.BillingPlus;
import com.duoku.platform.single.DKPlatform;
import com.duoku.platform.single.callback.IDKSDKCallBack;
import com.elmetia.open.ElmeTia;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GameJavaHelper {
	protected static boolean hasFinishWin;

	public static Activity mainAct;

	public static GameIAPCNHelper sIAPCNhelper;

	public GameJavaHelper(Cocos2dxActivity activity) {
		sIAPCNhelper = new GameIAPCNHelper(activity);
		mainAct = activity;
		MobclickAgent.updateOnlineConfig(mainAct);
		hasFinishWin = false;
	}

	public static void onPlayEvent(int key, String AniName, int val) {

	}

	/**
	 * Key 2 pauses through DKPlatform, and key 5 runs its exit flow and then the activity's back
	 * action. Key 16 opens the dialer with a fixed number, and other keys do nothing.
	 */
	public static void onAdEvent(int key) {
		if (key == 2) {
			mainAct.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DKPlatform.getInstance().bdgamePause(mainAct, null);
				}
			});
		} else if (key == 5) {
			Log.e("onAdEvent", "cancel pressed!!");
			mainAct.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DKPlatform.getInstance().bdgameExit(mainAct,
							new IDKSDKCallBack() {
								@Override
								public void onResponse(String response) {
									mainAct.onBackPressed();
								}
							});
				}
			});
			Log.e("onAdEvent", "cancel pressed!!");

		} else if (key == 16) {
			mainAct.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:4000000000"));
					// If no app can handle the dial intent, the exception is swallowed and nothing
					// happens.
					try {
						mainAct.startActivity(intent);
					} catch (ActivityNotFoundException e) {
					}
				}
			});
		}
	}

	/**
	 * The parameters are final so that the posted Runnable can capture them.
	 */
	public static void onIAPEvent(final int productIndex, final String product, final int val) {
		mainAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sIAPCNhelper.onIAPEvent(productIndex, product, val);
			}
		});
	}

	public static void onStatisticsEvent(int key, String event, int id) {
		// Sends an analytics event with event under "name" and id as a string. For example, key 0,
		// event "a" and id 3 send "unlock_level" with name=a and level=3. Key 5 goes to the
		// billing SDK, key 6 starts code verification and ignores both arguments, and unknown keys
		// are ignored.
		switch (key) {
		case 0:
			MobclickAgent.onEvent(mainAct, "unlock_level",
					new HashMap<String, String>() {
						{
							put("name", event);
							put("level", "" + id);
						}
					});
			break;
		case 1:
			MobclickAgent.onEvent(mainAct, "buy_item",
					new HashMap<String, String>() {
						{
							put("name", event);
							put("buy_number", "" + id);
						}
					});
			break;
		case 2:
			MobclickAgent.onEvent(mainAct, "use_prop",
					new HashMap<String, String>() {
						{
							put("name", event);
							put("level", "" + id);
						}
					});
			break;
		case 3:
			MobclickAgent.onEvent(mainAct, "iap_china",
					new HashMap<String, String>() {
						{
							put("name", event);
							// Key 3 stores id under "__ct__" rather than a level key.
							put("__ct__", "" + id);
						}
					});
			break;
		case 4:
			MobclickAgent.onEvent(mainAct, "faild_level",
					new HashMap<String, String>() {
						{
							put("name", event);
							put("level", "" + id);
						}
					});
			break;
		case 5:
			BillingPlus.getInstance().staticsExtrasEvents(mainAct, event,
					"" + id);
			break;
		case 6:
			mainAct.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					sIAPCNhelper.onGiftRequest();
				}
			});

			break;
		case 7:
			MobclickAgent.onEvent(mainAct, "finish_mission",
					new HashMap<String, String>() {
						{
							put("mission", "" + id);
						}
					});
			break;
		default:
			break;
		}
	}

	public void onStart() {
		sIAPCNhelper.onStart();
	}

	public void onResume() {
		Log.e("onResume", "onResume call!!");
		MobclickAgent.onResume(mainAct);
		BillingPlus.getInstance().onResume(mainAct);
		ElmeTia.onResume(mainAct);
	}

	public void onPause() {
		Log.e("onPause", "onPause call!!");
		MobclickAgent.onPause(mainAct);
		BillingPlus.getInstance().onPause(mainAct);
		ElmeTia.onPause(mainAct);
	}

	public void onStop() {

	}

	/**
	 * Stops the service, exits billing and waits 450 ms, then ends the whole process with
	 * System.exit(0), so nothing after this call runs.
	 */
	public void onDestroy() {
		DKPlatform.getInstance().stopSuspenstionService(mainAct);
		sIAPCNhelper.exitIAP();
		try {
			Thread.sleep(450);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Log.e("AppActivity", "onDestroyend!!");
		System.exit(0);
	}

	public boolean onBackPressed() {
		return false;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

}
