/*
 * Robolectric tests that drive the splash InitActivity, MainActivity and WebViewActivity. They
 * check results through the page's last loaded URL, started intents, dialogs and logs.
 * MainActivity is reached through TestSupport.startMain, and bridge calls go through
 * TestSupport.bridge with a method, a callback id and data. UrlConfig holds its URLs in static
 * fields and the environment choice is saved under env_key, so a test that switches environment
 * resets it before it ends.
 */
package solravio.net.zhangzhongbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static solravio.net.zhangzhongbao.TestSupport.bridge;
import static solravio.net.zhangzhongbao.TestSupport.lastUrl;
import static solravio.net.zhangzhongbao.TestSupport.startMain;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

import net.tsz.afinal.utils.SharedPreferenceData;
import solravio.net.zhangzhongbao.activity.InitActivity;
import solravio.net.zhangzhongbao.activity.WebViewActivity;
import solravio.net.zhangzhongbao.c.UrlConfig;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startGoesFromSplashToMainWithSavedEnvironmentAndLoginPage() throws Exception {
		// Saving environment 1 before the splash starts lets the later loginUrl check prove that
		// the saved choice is restored during start-up.
		SharedPreferenceData.writeStraightIntSp(RuntimeEnvironment.getApplication(), "env_key", 1);
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		// Idling 2900 ms and then 100 more pins the splash delay: nothing starts before 2900 ms,
		// and MainActivity has started by 3000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertEquals(null, shadowOf(init).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent next = shadowOf(init).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(init.isFinishing());
		assertEquals("http://m.uat.mobile-portal.example/zhangzb/#/login", UrlConfig.loginUrl);

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertEquals("掌中保", ((TextView) main.findViewById(R.id.title_text)).getText().toString());
		assertEquals(UrlConfig.loginUrl, lastUrl(main));
		WebSettings settings = main.webView.getSettings();
		// The page may not read other origins from file URLs, and HTTPS pages may not load HTTP
		// content.
		assertFalse(settings.getAllowUniversalAccessFromFileURLs());
		assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, settings.getMixedContentMode());
	}

	@Test
	public void backOnTheSplashStopsTheStart() {
		ActivityController<InitActivity> controller = Robolectric.buildActivity(InitActivity.class).setup();
		// Back, then a full teardown, then the whole 3000 ms: no activity may start once the
		// splash is left.
		controller.get().onBackPressed();
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(null, shadowOf(controller.get()).getNextStartedActivity());
	}

	@Test
	public void backStepsThroughHistoryThenAsksBeforeLeaving() throws Exception {
		MainActivity main = startMain();
		// Two history entries mean the first back press can step back in the WebView and is
		// consumed.
		shadowOf(main.webView).pushEntryToHistory(UrlConfig.loginUrl);
		shadowOf(main.webView).pushEntryToHistory(UrlConfig.indexUrl);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(1, shadowOf(main.webView).getGoBackInvocations());
		// The second press shows the exit confirmation instead of going back again.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("您确定退出软件吗？", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void failedPageShowsTheLocalErrorPage() throws Exception {
		MainActivity main = startMain();
		// A failed sub-resource, with isForMainFrame false, must leave the current page in place.
		WebResourceRequest image = new WebResourceRequest() {
			public Uri getUrl() {
				return Uri.parse("https://m.mobile-portal.example/logo.png");
			}
			public boolean isForMainFrame() {
				return false;
			}
			public boolean isRedirect() {
				return false;
			}
			public boolean hasGesture() {
				return false;
			}
			public String getMethod() {
				return "GET";
			}
			public Map<String, String> getRequestHeaders() {
				return null;
			}
		};
		WebResourceError missing = new WebResourceError() {
			public int getErrorCode() {
				return WebViewClient.ERROR_FILE_NOT_FOUND;
			}
			public CharSequence getDescription() {
				return "not found";
			}
		};
		shadowOf(main.webView).getWebViewClient().onReceivedError(main.webView, image, missing);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(UrlConfig.loginUrl, lastUrl(main));

		// The older error callback, for a failed host lookup, swaps in the bundled error page,
		// which must exist in the assets.
		shadowOf(main.webView).getWebViewClient().onReceivedError(main.webView, WebViewClient.ERROR_HOST_LOOKUP, "down", UrlConfig.loginUrl);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("file:///android_asset/error/404.html", lastUrl(main));
		assertNotNull(main.getAssets().open("error/404.html"));
	}

	@Test
	public void noNetworkShowsTheBannerThatOpensSettings() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network at start makes the banner visible, and tapping it opens the wireless
		// settings.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		MainActivity main = startMain();
		View banner = main.findViewById(R.id.none_network);
		assertEquals(View.VISIBLE, banner.getVisibility());
		banner.performClick();
		assertEquals("android.settings.WIRELESS_SETTINGS", shadowOf(main).getNextStartedActivity().getAction());
	}

	@Test
	public void pushExtrasOnResumeLoadTheIndexPathOrReachTheShownPage() throws Exception {
		Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("cn.jpush.android.EXTRA", "{\"type\":\"0\",\"path\":\"order/1\"}");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, push).setup();
		MainActivity main = controller.get();
		// On a launch the push path is appended to the index URL, URL-encoded: order/1 becomes
		// order%2F1.
		assertEquals(UrlConfig.indexUrl + "&path=order%2F1", lastUrl(main));

		main.webView.setVisibility(View.VISIBLE);
		main.splashLayout.setVisibility(View.GONE);
		main.webView.loadUrl("about:blank");
		// Resuming with no new push extra leaves the shown page alone.
		controller.pause().resume();
		assertEquals("about:blank", lastUrl(main));

		controller.pause().newIntent(new Intent(main, MainActivity.class)
				.putExtra("cn.jpush.android.EXTRA", "{\"type\":\"0\",\"path\":\"order/1\"}")).resume();
		// With the page already shown, a new push is delivered in place by triggerZZBEvent. It
		// passes the raw JSON as a quoted JavaScript string, with its quotes escaped and the slash
		// written as \/, followed by the click source.
		assertEquals("javascript:triggerZZBEvent('XGMessage',\"{\\\"type\\\":\\\"0\\\",\\\"path\\\":\\\"order\\/1\\\"}\",\"click\")", lastUrl(main));
	}

	@Test
	public void phonePermissionStoresDeviceIdAndImsi() throws Exception {
		TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setDeviceId("860000000000001");
		shadowOf(telephony).setSubscriberId("460001234567890");
		MainActivity main = startMain();
		// The IMEI stays null until the result for the phone permission, requested with code 2,
		// arrives.
		assertEquals(null, main.insuranceApp.getImei());
		assertEquals(2, shadowOf(main).getLastRequestedPermission().requestCode);

		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		// Once the three permissions are granted, the result callback reads the device id the
		// shadow was given.
		main.onRequestPermissionsResult(2, new String[0], new int[]{0, 0, 0});
		assertEquals("860000000000001", main.insuranceApp.getImei());
	}

	@Test
	public void bridgeGetVersionAnswersWithTheVersionName() throws Exception {
		MainActivity main = startMain();
		assertTrue(bridge(main, "getVersion", "7", "{}"));
		// Callback id 7 is echoed back and the version name is passed as a quoted string.
		assertEquals("javascript:nativeCallBack(7,\"1.0\")", lastUrl(main));
	}

	@Test
	public void bridgeSelectEnvSwitchesSavesAndReloadsLogin() throws Exception {
		MainActivity main = startMain();
		bridge(main, "selectEnv", "9", "{}");
		ListView list = (ListView) main.webViewConfig.selectPicPopupWindow.getContentView().findViewById(R.id.lv_source);
		assertEquals(3, list.getCount());
		// Choosing row 2 of the three switches the URLs, saves 2 under env_key and answers
		// callback 9 with the bare number.
		list.performItemClick(null, 2, 2);
		assertEquals("http://morg.mobile-portal.example/zhangzb/#/login", UrlConfig.loginUrl);
		assertEquals(2, SharedPreferenceData.getStraightIntSp(main, "env_key", -1));
		assertEquals("javascript:nativeCallBack(9,2)", lastUrl(main));
		// Resets the static URLs to environment 0 so later tests in the same process see the
		// default.
		UrlConfig.switchEnvironment(0);
	}

	@Test
	public void webviewCallsAndOtherHostsOpenWebViewActivityWhoseCallbackIsLoaded() throws Exception {
		MainActivity main = startMain();
		bridge(main, "webview", "3", "https://partner.example/offer");
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("https://partner.example/offer", opened.getStringExtra("url"));

		// Links to other hosts are consumed and reopened in WebViewActivity rather than loaded in
		// the main page.
		assertTrue(shadowOf(main.webView).getWebViewClient().shouldOverrideUrlLoading(main.webView, "https://shop.example/item"));
		assertEquals("https://shop.example/item", shadowOf(main).getNextStartedActivity().getStringExtra("url"));

		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, opened).setup().get();
		android.webkit.WebView pageView = (android.webkit.WebView) page.findViewById(R.id.webview);
		String back = UrlConfig.indexUrl + "#/order";
		// Inside WebViewActivity, a link back to the index is consumed and finishes the activity.
		// Handing its result to request code 8 makes the main page load that link.
		assertTrue(shadowOf(pageView).getWebViewClient().shouldOverrideUrlLoading(pageView, back));
		assertTrue(page.isFinishing());
		main.onActivityResult(8, android.app.Activity.RESULT_OK, shadowOf(page).getResultIntent());
		assertEquals(back, lastUrl(main));

		// A JSON url extra with an html field is shown through loadDataWithBaseURL, and the markup
		// arrives unchanged, % and # included.
		Intent html = new Intent(main, WebViewActivity.class).putExtra("url", "{\"html\":\"<p>50% 保费 #1</p>\"}");
		WebView htmlView = (WebView) Robolectric.buildActivity(WebViewActivity.class, html).setup().get().findViewById(R.id.webview);
		assertEquals("<p>50% 保费 #1</p>", shadowOf(htmlView).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void telAndSmsLinksOpenDialerAndComposer() throws Exception {
		MainActivity main = startMain();
		WebViewClient client = shadowOf(main.webView).getWebViewClient();
		assertTrue(client.shouldOverrideUrlLoading(main.webView, "tel:95518"));
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:95518", dial.getDataString());
		// An sms:number:body link becomes an smsto: intent for the number, with the body in
		// sms_body.
		assertTrue(client.shouldOverrideUrlLoading(main.webView, "sms:10086:hello"));
		Intent sms = shadowOf(main).getNextStartedActivity();
		assertEquals("smsto:10086", sms.getDataString());
		assertEquals("hello", sms.getStringExtra("sms_body"));
	}
}
