/*
 * Robolectric tests for the page calls that leave the WebView: JPush alias and tags, notification
 * clicks through MyReceiver, QQ and WeChat sharing, answers posted from other threads, and
 * location. WebAppInterface is fetched from the WebView's registered JavaScript interfaces. A
 * shadow Geocoder returns one fixed address, so the output of the location call is known. Results
 * are read from logs, started intents and the last loaded URL, usually after idling the main
 * looper so posted work has run.
 */
package solravio.net.zhangzhongbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static solravio.net.zhangzhongbao.TestSupport.bridge;
import static solravio.net.zhangzhongbao.TestSupport.lastUrl;
import static solravio.net.zhangzhongbao.TestSupport.startMain;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import solravio.net.zhangzhongbao.activity.WebViewActivity;
import solravio.net.zhangzhongbao.c.UrlConfig;
import solravio.net.zhangzhongbao.push.MyReceiver;
import solravio.net.zhangzhongbao.webview.WebAppInterface;

/** Push, sharing and location: the page's calls that reach other apps and services. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageServicesTest.HangzhouGeocoder.class)
public class PageServicesTest {

	/** The device's geocoding service, answering every fix with one address. */
	@Implements(Geocoder.class)
	public static class HangzhouGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.CHINA);
			address.setCountryName("中国");
			address.setAdminArea("浙江省");
			address.setLocality("杭州市");
			address.setAddressLine(0, "西湖区文三路1号");
			return Collections.singletonList(address);
		}
	}

	/**
	 * Returns the object registered under the name WebAppInterface, which the page calls directly.
	 */
	private static WebAppInterface page(MainActivity main) {
		return (WebAppInterface) shadowOf(main.webView).getJavascriptInterface("WebAppInterface");
	}

	@Test
	public void initPushSetsAliasAndTagsAndNotificationsReachThePage() throws Exception {
		MainActivity main = startMain();
		// The duplicate zj tag is collapsed: the logged set is [zj, vip], in first-seen order.
		bridge(main, "initPush", "4", "{\"user\":\"agent01\",\"tags\":[\"zj\",\"vip\",\"zj\"]}");
		// Idled so the log lines from the result handlers are written before the log is read.
		shadowOf(Looper.getMainLooper()).idle();
		String log = ShadowLog.getLogsForTag("TagAliasHelper").toString();
		assertTrue(log, log.contains("alias agent01 set"));
		assertTrue(log, log.contains("tags [zj, vip] set"));
		// With no tags field, the tags are set to an empty set, logged as [].
		bridge(main, "initPush", "5", "{\"user\":\"agent09\"}");
		shadowOf(Looper.getMainLooper()).idle();
		log = ShadowLog.getLogsForTag("TagAliasHelper").toString();
		assertTrue(log, log.contains("tags [] set"));

		Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
				.putExtra("cn.jpush.android.EXTRA", "{\"type\":\"0\",\"id\":\"m1\"}");
		// A type 0 notification starts MainActivity and, once idled, is sent to the page through
		// triggerZZBEvent.
		new MyReceiver().onReceive(main, opened);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(lastUrl(main), lastUrl(main).startsWith("javascript:triggerZZBEvent('XGMessage',\"{\\\"type\\\":\\\"0\\\""));

		// A type 1 notification with a url opens that url in WebViewActivity instead.
		new MyReceiver().onReceive(main, new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
				.putExtra("cn.jpush.android.EXTRA", "{\"type\":\"1\",\"url\":\"https://news.example/1\"}"));
		shadowOf(Looper.getMainLooper()).idle();
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("https://news.example/1", page.getStringExtra("url"));
	}

	@Test
	public void qqAndQzoneSharesGoToTheQqApp() throws Exception {
		MainActivity main = startMain();
		// QQ shares start an intent aimed at the QQ package, carrying title, summary and link as
		// extras; the last argument selects qq or qzone.
		page(main).JSToAppShareQQ("保单", "https://img.example/a.png", "说明", "https://share.example/p", "QQ");
		Intent qq = shadowOf(main).getNextStartedActivity();
		assertEquals("com.tencent.mobileqq", qq.getPackage());
		assertEquals("qq", qq.getStringExtra("shareTarget"));
		assertEquals("保单", qq.getStringExtra("title"));
		assertEquals("说明", qq.getStringExtra("summary"));
		assertEquals("https://share.example/p", qq.getStringExtra("targetUrl"));
		page(main).JSToAppShareQQ("保单", "", "", "https://share.example/p", "QQZone");
		Intent qzone = shadowOf(main).getNextStartedActivity();
		assertEquals("qzone", qzone.getStringExtra("shareTarget"));
		assertEquals("保单", qzone.getStringExtra("title"));
	}

	@Test
	public void bridgeAnswersReachThePageOnTheMainThread() throws Exception {
		final MainActivity main = startMain();
		Thread bridgeThread = new Thread(new Runnable() {
			public void run() {
				// Called off the main thread, the answer is posted rather than run. After join the
				// page still shows loginUrl, and only idling the looper loads the JavaScript call.
				page(main).AppToJSShareSuccess();
			}
		});
		bridgeThread.start();
		bridgeThread.join();
		assertEquals(UrlConfig.loginUrl, lastUrl(main));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:AppToJSShareSuccess()", lastUrl(main));
	}

	@Test
	public void weChatSharesGoToChatOrTimeline() throws Exception {
		MainActivity main = startMain();
		page(main).JSToAppShareAppMessage("保单", "", "说明", "https://share.example/p", "JSToAppShareAppMessage");
		page(main).JSToAppShareTimeline("保单", "", "说明", "https://share.example/t");
		String log = ShadowLog.getLogsForTag("ShareService").toString();
		assertTrue(log, log.contains("share scene 0 https://share.example/p"));
		assertTrue(log, log.contains("share scene 1 https://share.example/t"));
	}

	@Test
	public void locationAsksPermissionThenSendsGeocodedFixesUntilEnd() throws Exception {
		MainActivity main = startMain();
		page(main).JSTOAppLocationStart("header.js");
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		page(main).JSTOAppLocationStart("header.js");
		LocationManager locations = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		// Both values are exact in binary, so they print as 30.25 and 120.125 in the JavaScript
		// call.
		fix.setLatitude(30.25);
		fix.setLongitude(120.125);
		shadowOf(locations).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:AppToJSLocationHearderLisenter('30.25','120.125','\\u6d59\\u6c5f\\u7701','\\u676d\\u5dde\\u5e02',"
				+ "'\\u897f\\u6e56\\u533a\\u6587\\u4e09\\u8def1\\u53f7')", lastUrl(main));

		// After the end call a new fix changes nothing, so the updates have been removed.
		page(main).JSTOAppLocationEnd();
		main.webView.loadUrl("about:blank");
		shadowOf(locations).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("about:blank", lastUrl(main));
	}
}
