/*
 * Drives the app's payment flows under Robolectric. The page's bridge calls and the
 * JavaScript-interface methods on MainActivity start WeChat pay, the quick-swipe SDK,
 * KuaiShuaAction activation and the KuaiShuaPay screen. Each test then plays the outside side's
 * answer back into those activities through a direct call, a newIntent or a callback URI. Answers
 * that arrive on worker threads from the backend started by startMain are awaited with waitFor.
 * Completed payments are seen through countReloads, which counts the local broadcasts sent on the
 * kuaishua action.
 */
package solravio.net.zhangzhongbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static solravio.net.zhangzhongbao.TestSupport.bridge;
import static solravio.net.zhangzhongbao.TestSupport.clickText;
import static solravio.net.zhangzhongbao.TestSupport.lastUrl;
import static solravio.net.zhangzhongbao.TestSupport.showsText;
import static solravio.net.zhangzhongbao.TestSupport.startMain;
import static solravio.net.zhangzhongbao.TestSupport.waitFor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.solsaren.kuaishua.KuaiShuaAction;
import com.solsaren.kuaishua.KuaiShuaPay;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import net.tsz.afinal.utils.SharedPreferenceData;
import solravio.net.zhangzhongbao.webview.WebAppInterface;
import solravio.net.zhangzhongbao.wxapi.WXEntryActivity;
import solravio.net.zhangzhongbao.wxapi.WXPayEntryActivity;

/** WeChat pay, the quick-swipe SDK and the KuaiShua card payment and activation. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

	/**
	 * Registers a fresh receiver on the application's LocalBroadcastManager and returns its
	 * counter. Call it before the step under test so that only later broadcasts are counted. Read
	 * the counter after idling the main looper, because local broadcasts are delivered through it.
	 */
	private static AtomicInteger countReloads() {
		final AtomicInteger reloads = new AtomicInteger();
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				reloads.incrementAndGet();
			}
		}, new IntentFilter("solravio.net.zhangzhongbao.kuaishua"));
		return reloads;
	}

	/**
	 * Fetches the object that MainActivity's WebView exposes to JavaScript under the name
	 * WebAppInterface, so a test can call what the page would call.
	 */
	private static WebAppInterface page(MainActivity main) {
		return (WebAppInterface) shadowOf(main.webView).getJavascriptInterface("WebAppInterface");
	}

	/**
	 * Begins a pay for the given process id the way the page does, then builds KuaiShuaPay from
	 * the very intent MainActivity started for a result.
	 */
	private static ActivityController<KuaiShuaPay> payScreen(MainActivity main, String processInstanceId) {
		page(main).JSToAppBeginPay("33", processInstanceId, "tk", "2", "J001", "ORG1");
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		// Empties the queue of started activities so that later getNextStartedActivity calls see
		// only what KuaiShuaPay starts, not this launch.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		assertEquals(KuaiShuaPay.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(KuaiShuaPay.class, intent).setup();
	}

	/**
	 * Condition for waitFor that holds only when the TextView with this id shows exactly this
	 * text; partial text does not match.
	 */
	private static Callable<Boolean> shows(final KuaiShuaPay pay, final int id, final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) pay.findViewById(id)).getText().toString().equals(text);
			}
		};
	}

	@Test
	public void weixinPayResultsCloseTheWeChatScreens() throws Exception {
		MainActivity main = startMain();
		ShadowLog.clear();
		// The JSON carries the fields of a WeChat pay request; the call id 5 identifies the bridge
		// call.
		bridge(main, "weixinPay", "5", "{\"appid\":\"wx1\",\"partnerid\":\"p\",\"prepayid\":\"pp\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"package\":\"Sign=WXPay\",\"sign\":\"s\"}");
		// No WeChat app runs here, so finding sendReq in the SDK's own log tag is the proof that
		// the request reached the SDK.
		String sdkLog = ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").toString();
		assertTrue(sdkLog, sdkLog.contains("sendReq"));
		// Registered after the pay request, so the count covers only what the result screens
		// broadcast.
		AtomicInteger reloads = countReloads();

		WXPayEntryActivity payEntry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
		PayResp resp = new PayResp();
		// Error code -1 with an errStr; the screen is expected to show the errStr after the
		// 微信支付结果： prefix.
		resp.errCode = -1;
		resp.errStr = "签名错误";
		payEntry.onResp(resp);
		assertEquals("微信支付结果：签名错误", ((TextView) payEntry.findViewById(R.id.pay_result_tv)).getText().toString());
		// Dismissing the result dialog is expected to broadcast one reload and finish the screen;
		// idling delivers the local broadcast before the count is read.
		ShadowDialog.getLatestDialog().dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, reloads.get());
		assertTrue(payEntry.isFinishing());

		// Any share response is expected to finish WXEntryActivity; an empty SendMessageToWX.Resp
		// is enough to show it.
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		entry.onResp(new SendMessageToWX.Resp());
		assertTrue(entry.isFinishing());
	}

	@Test
	public void kuaiShuaPayGoesToTheSwipeAppAndItsResultComesBack() throws Exception {
		startMain();
		// A MainActivity built through its own controller, so that newIntent can hand it the swipe
		// app's result later.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		bridge(main, "kuaiShuaPay", "6", "{\"orderId\":\"ORD_2026-1\"}");
		// The order's id and the callback activity's class name ride as extras on the intent
		// started for the swipe app.
		Intent swipe = shadowOf(main).getNextStartedActivity();
		assertEquals("ORD_2026-1", swipe.getStringExtra("orderId"));
		assertEquals(MainActivity.class.getName(), swipe.getStringExtra("callbackUrl"));

		// The result keeps the order's own extras and adds code 0, a message, a transaction id and
		// a time, as the swipe app would send it back to the callback activity.
		Intent result = new Intent().putExtras(swipe.getExtras()).putExtra("code", 0).putExtra("message", "支付成功")
				.putExtra("idTxn", "T1").putExtra("txnTime", "20261217");
		main.webView.loadUrl("about:blank");
		controller.newIntent(result);
		// The toast is expected to start with the message and then the method type, giving
		// 支付成功:OQS_PAYMENT.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("支付成功:OQS_PAYMENT"));

		// An id with a space and a !, which the order id rule rejects. The started intent is then
		// the error result itself, with code 2 rather than a launch of the swipe app.
		bridge(main, "kuaiShuaPay", "6", "{\"orderId\":\"bad id!\"}");
		Intent formatError = shadowOf(main).getNextStartedActivity();
		assertEquals(2, formatError.getIntExtra("code", -1));
		controller.newIntent(formatError);
		assertEquals("订单格式错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void activationSendsTheCodeAndShowsTheCallbackResult() throws Exception {
		MainActivity main = startMain();
		// A fixed device id, set before activation begins.
		main.insuranceApp.setDeviceId("860000000000099");
		page(main).JSToAppActivation();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(KuaiShuaAction.class.getName(), intent.getComponent().getClassName());
		ActivityController<KuaiShuaAction> controller = Robolectric.buildActivity(KuaiShuaAction.class, intent).setup();
		final KuaiShuaAction action = controller.get();
		// The activation code is fetched on a worker thread, and the kuaishua URL is started only
		// after it arrives. Polling peekNextStartedActivity waits for that start without taking
		// the intent off the queue.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(action).peekNextStartedActivity() != null;
			}
		});
		String code = SharedPreferenceData.getStraightStringSp(action, "AcivationCode");
		assertFalse(code.isEmpty());
		assertEquals("kuaishua://www.99bill.com/pay?activeCode=" + code + "&urlType=M001&callbackUri=zhangzbactionactivity://",
				shadowOf(action).getNextStartedActivity().getDataString());

		// Result code 210 with a percent-encoded errorMsg. The toast must end with the decoded 超时,
		// and the activity then finishes.
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("zhangzbactionactivity://?resultCode=210&errorMsg=%E8%B6%85%E6%97%B6")));
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("失败原因:超时"));
		assertTrue(action.isFinishing());
	}

	@Test
	public void beginPayShowsTheOrderPaysAndConfirmsThePayment() throws Exception {
		MainActivity main = startMain();
		AtomicInteger reloads = countReloads();
		// The backend answers PI-1001 with a complete order, including a settlement merchant.
		ActivityController<KuaiShuaPay> controller = payScreen(main, "PI-1001");
		final KuaiShuaPay pay = controller.get();
		waitFor(shows(pay, R.id.txt_Tracenumber, "TR20261217001"));
		// The amount 1234.5 is shown as it came, with the unit 元 appended.
		assertEquals("1234.5 元", ((TextView) pay.findViewById(R.id.txt_Totalpaymentamount)).getText().toString());
		assertEquals("张三", ((TextView) pay.findViewById(R.id.txt_Operator)).getText().toString());
		// The activation code loads separately from the order, so it is awaited too before pay is
		// pressed.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !SharedPreferenceData.getStraightStringSp(pay, "AcivationCode").isEmpty();
			}
		});

		pay.findViewById(R.id.btn_pay).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(pay).peekNextStartedActivity() != null;
			}
		});
		Uri kuaishua = shadowOf(pay).getNextStartedActivity().getData();
		assertEquals("M003", kuaishua.getQueryParameter("urlType"));
		// Amounts go in hundredths: 1234.5 becomes 123450.
		assertEquals("123450", kuaishua.getQueryParameter("orderAmt"));
		assertEquals("812330145110001", kuaishua.getQueryParameter("stlMerchantId"));

		// Tells the backend that this orderId was paid, taking the id from the URL the pay screen
		// built.
		TestSupport.reportPayment(kuaishua.getQueryParameter("orderId"), "success");
		// Before a payResult callback arrives, finish only shows the not-yet-paid notice, even
		// though the backend already knows of the payment.
		pay.findViewById(R.id.btn_payfinish).performClick();
		assertTrue(showsText(pay, "您的订单尚未支付完成"));
		// payResult=10 in the callback URI is expected to make the screen report 支付成功.
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("zhangzbwaitingpaymentactivity://?payResult=10")));
		waitFor(shows(pay, R.id.txt_PayResult, "支付成功"));
		// The second finish press closes the screen and sends exactly one reload broadcast.
		pay.findViewById(R.id.btn_payfinish).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(pay.isFinishing());
		assertEquals(1, reloads.get());
	}

	@Test
	public void unknownOrderAndMissingMerchantStopThePayment() throws Exception {
		MainActivity main = startMain();
		// PI-404 makes the order request fail. The error with its retry hint must show, and the
		// loading dialog mDialog must be closed.
		final KuaiShuaPay unknown = payScreen(main, "PI-404").get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return showsText(unknown, "获取订单数据失败,请点击[再次尝试]");
			}
		});
		assertFalse(((Dialog) ReflectionHelpers.getField(unknown, "mDialog")).isShowing());

		// PI-1002 returns an order without a settlement merchant number.
		ActivityController<KuaiShuaPay> controller = payScreen(main, "PI-1002");
		final KuaiShuaPay noMerchant = controller.get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return showsText(noMerchant, "未获取到结算商户号,请联系客服")
						&& !SharedPreferenceData.getStraightStringSp(noMerchant, "AcivationCode").isEmpty();
			}
		});
		// Without a merchant number, pay must start nothing.
		noMerchant.findViewById(R.id.btn_pay).performClick();
		assertEquals(null, shadowOf(noMerchant).getNextStartedActivity());

		// The retry in the pay step looks the merchant up once more; returning to the screen then
		// loads the activation code again.
		SharedPreferenceData.writeStringSp(noMerchant, "AcivationCode", "");
		// Clicks the newest view with the retry text. The preceding line cleared the stored code,
		// so the await below proves that the code is loaded again.
		clickText(noMerchant, "再次尝试");
		// Leaving the screen and coming back is what reloads the activation code.
		controller.pause().stop().restart().resume();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !SharedPreferenceData.getStraightStringSp(noMerchant, "AcivationCode").isEmpty();
			}
		});
	}

	@Test
	public void paymentQueriesReportFailureAndStopAfterTwentyTries() throws Exception {
		MainActivity main = startMain();
		// PI-1002 again; the backend holds no payment record for its trace number.
		final KuaiShuaPay pay = payScreen(main, "PI-1002").get();
		waitFor(shows(pay, R.id.txt_Tracenumber, "TR20261217002"));
		pay.findViewById(R.id.btn_oqssearch).performClick();
		waitFor(shows(pay, R.id.txt_PayResult, "未找到支付记录"));
		// Twenty more queries; after that the screen stops querying and asks, in a dialog, to
		// check again later.
		for (int i = 0; i < 20; i++) {
			pay.findViewById(R.id.btn_oqssearch).performClick();
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请您稍后再查询支付结果", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void kuaiShuaCallbackCodesAreShown() throws Exception {
		MainActivity main = startMain();
		ActivityController<KuaiShuaPay> controller = payScreen(main, "PI-1001");
		KuaiShuaPay pay = controller.get();
		// Result code 300 is expected to show the card-reader-type error and move focus to the
		// edit_brushType field.
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("zhangzbwaitingpaymentactivity://?resultCode=300")));
		assertTrue(showsText(pay, "刷卡器类型错误"));
		assertTrue(pay.findViewById(R.id.edit_brushType).isFocused());
		// Result code 210 shows the decoded errorMsg after 失败原因:.
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("zhangzbwaitingpaymentactivity://?resultCode=210&errorMsg=%E6%97%A0%E6%95%88")));
		assertTrue(showsText(pay, "失败原因:无效"));
		// An intent with no data and no query is treated as a device error.
		controller.newIntent(new Intent());
		assertTrue(showsText(pay, "设备异常"));
	}
}
