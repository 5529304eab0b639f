/*
 * Drives the game through GameJavaHelper's static event entry points once AppActivity has started.
 * Checks the calls made back to the game, which ShadowGameIAPCNHelper records as strings, along
 * with toasts and logs. Billing answers are stubbed per test through setAnswers. The shadow's
 * calls list is static, so reset clears it before each test.
 */
package org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.billing.sdkplus.activity.DuoKu3KActivity;
import com.billing.sdkplus.plus.BillingPlus;
import com.evvato.benfengyu.AppActivity;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

/** The game's jobs, each from AppActivity or DuoKu3KActivity as Android starts them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGameIAPCNHelper.class)
public class GameTest {
	/**
	 * Default answers, as the tests below trace them: billing ready, a failed payment, and a gift
	 * code answer of 4 with an empty extra value.
	 */
	@Before
	public void reset() {
		ShadowGameIAPCNHelper.calls.clear();
		BillingPlus.getInstance().setAnswers(false, "1", "4", "");
	}

	/**
	 * The SIM operator must be set before the Activity is built, because start-up reports it.
	 */
	private static AppActivity start(String sim) {
		TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setSimOperator(sim);
		return Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	/**
	 * Idles first so that calls posted to the main looper are recorded. An empty list makes the
	 * index lookup throw.
	 */
	private static String lastCall() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowGameIAPCNHelper.calls.get(ShadowGameIAPCNHelper.calls.size() - 1);
	}

	private static List<String> log(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}

	/**
	 * Each operator code maps to the last argument of the product call: the first two codes give
	 * 1, the next two give 2 and 3, and both the fifth code and an empty one give 4. Start-up also
	 * leaves onResume in the analytics and billing logs.
	 */
	@Test
	public void startReportsTheOperatorAndResumesTheServices() {
		String[][] cases = {{"46000", "1"}, {"46002", "1"}, {"46001", "2"}, {"46003", "3"}, {"46011", "4"}, {"", "4"}};
		for (String[] c : cases) {
			start(c[0]);
			assertEquals("onIAPProdectsCall(5,\"\"," + c[1] + ")", lastCall());
		}
		assertTrue(log("MobclickAgent").contains("onResume") && log("BillingPlus").contains("onResume"));
	}

	/**
	 * The result call echoes the event's first argument as its last, so 3 gives
	 * onIAPResoultCall(2,0,3). A stubbed answer of "1" gives 0 and the failure toast, and "0"
	 * gives 1 and the success toast.
	 */
	@Test
	public void purchaseReportsItsResult() {
		start("46000");
		GameJavaHelper.onIAPEvent(3, "gold", 600);
		assertEquals("onIAPResoultCall(2,0,3)", lastCall());
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		BillingPlus.getInstance().setAnswers(false, "0", "4", "");
		GameJavaHelper.onIAPEvent(4, "gold", 600);
		assertEquals("onIAPResoultCall(2,1,4)", lastCall());
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Two purchases without idling in between: only the first is paid and reported, and the second
	 * leaves no call. Then, with billing answering as uninitialised, a purchase fails without any
	 * idle and never reaches doPay, so exactly one doPay is logged.
	 */
	@Test
	public void purchaseInFlightIgnoresTheNextAndUninitialisedBillingFailsAtOnce() {
		start("46000");
		GameJavaHelper.onIAPEvent(1, "gold", 600);
		GameJavaHelper.onIAPEvent(2, "gem", 600);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("onIAPProdectsCall(5,\"\",1)", "onIAPResoultCall(2,0,1)"), ShadowGameIAPCNHelper.calls);
		BillingPlus.getInstance().setAnswers(true, "0", "4", "");
		start("46000");
		GameJavaHelper.onIAPEvent(5, "gold", 600);
		assertEquals("onIAPResoultCall(2,0,5)", ShadowGameIAPCNHelper.calls.get(ShadowGameIAPCNHelper.calls.size() - 1));
		assertEquals(1, log("BillingPlus").stream().filter(msg -> msg.startsWith("doPay")).count());
	}

	/**
	 * Statistics key 6 asks for a gift code. Each case's stubbed answer pair decides the two
	 * leading numbers of onGiftRequestCall and the toast. For example, "3","8" gives 1,0 and
	 * "3","10" gives 1,2, while any other first answer gives 0,0.
	 */
	@Test
	public void giftCodeAnswersReachTheGame() {
		start("46000");
		String[][] cases = {{"3", "8", "1,0", "验证通过！第一类激活码！"}, {"3", "9", "1,1", "验证通过！第二类激活码！"},
				{"3", "10", "1,2", "验证通过！第三类激活码！"}, {"6", "", "0,0", "验证不通过！该激活码已使用过！"},
				{"4", "", "0,0", "验证不通过！激活码错误！"}, {"5", "", "0,0", "取消验证！"}, {"1", "", "0,0", "返回验证！"}};
		for (String[] c : cases) {
			BillingPlus.getInstance().setAnswers(false, "1", c[0], c[1]);
			GameJavaHelper.onStatisticsEvent(6, "", 0);
			assertEquals("onGiftRequestCall(" + c[2] + ",0)", lastCall());
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
	}

	/**
	 * Key 6 is skipped because it starts the gift code flow. The seven other keys give six
	 * analytics events after the two start-up entries. The billing log records a
	 * staticsExtrasEvents call with the same name and number.
	 */
	@Test
	public void statisticsReachAnalyticsAndBilling() {
		start("46000");
		for (int key = 0; key <= 7; key++) {
			if (key != 6) {
				GameJavaHelper.onStatisticsEvent(key, "lv", 3);
			}
		}
		assertEquals(List.of("updateOnlineConfig", "onResume", "onEvent unlock_level {level=3, name=lv}",
				"onEvent buy_item {name=lv, buy_number=3}", "onEvent use_prop {level=3, name=lv}",
				"onEvent iap_china {__ct__=3, name=lv}", "onEvent faild_level {level=3, name=lv}",
				"onEvent finish_mission {mission=3}"), log("MobclickAgent"));
		assertTrue(log("BillingPlus").contains("staticsExtrasEvents lv 3"));
	}

	/**
	 * Ad event 2 pauses the platform, 16 starts a dial intent, and 5 finishes the Activity. Event
	 * 5 comes last because the Activity is finishing after it.
	 */
	@Test
	public void platformEventsPauseExitAndDial() {
		AppActivity activity = start("46000");
		GameJavaHelper.onAdEvent(2);
		assertTrue(log("DKPlatform").contains("pause"));
		GameJavaHelper.onAdEvent(16);
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
		GameJavaHelper.onAdEvent(5);
		assertTrue(activity.isFinishing());
	}

	/**
	 * Only create is run. The Activity initialises the platform in pay mode, logs two lines and
	 * finishes itself at once.
	 */
	@Test
	public void duoKuActivityInitsThePlatformInPayModeAndFinishes() {
		DuoKu3KActivity activity = Robolectric.buildActivity(DuoKu3KActivity.class).create().get();
		assertEquals(List.of("百度多酷初始化操作！", "init: init SDK_PAY app 7771 skin 1 debug false"), log(DuoKu3KActivity.class.getName()));
		assertTrue(activity.isFinishing());
	}
}
