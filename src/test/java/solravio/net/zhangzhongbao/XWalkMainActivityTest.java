/*
 * Robolectric tests drive XWalkMainActivity through its page bridge and check what reaches the
 * page, the other screens and the push and pay SDKs. Before each test, gcc compiles a tiny shared
 * library named libxwalkcore.so into the app's private lib folder, and then the activity is built
 * and resumed. Each bridge call is a URL handed to the activity's WebResourceClient. Replies come
 * back as javascript:nativeCallBack(id, ...) URLs loaded into the view, and the tests read them as
 * the view's current URL. Popup choices are made by clicking rows of the popup's list.
 */
package solravio.net.zhangzhongbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static solravio.net.zhangzhongbao.TestSupport.bridgeUrl;
import static solravio.net.zhangzhongbao.TestSupport.jpeg;
import static solravio.net.zhangzhongbao.TestSupport.waitFor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.widget.ListView;

import com.yalantis.cameramodule.activity.CameraActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.xwalk.core.XWalkView;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.Callable;

import backend.StubBackend;
import solravio.net.zhangzhongbao.activity.WebViewActivity;
import solravio.net.zhangzhongbao.activity.XWalkWebViewActivity;
import solravio.net.zhangzhongbao.c.UrlConfig;

/** XWalkMainActivity, the Crosswalk twin of MainActivity, on the Crosswalk stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class XWalkMainActivityTest {
	/**
	 * Kept beside the activity so a test can send a new intent to the same instance, as the swipe
	 * test does through newIntent.
	 */
	private ActivityController<XWalkMainActivity> controller;
	private XWalkMainActivity activity;

	/** Builds an empty libxwalkcore.so where the downloaded runtime goes, as DownUpdate puts it. */
	@Before
	public void start() throws Exception {
		StubBackend.start();
		File lib = RuntimeEnvironment.getApplication().getDir("lib", Context.MODE_PRIVATE);
		File source = new File(lib, "empty.c");
		FileWriter writer = new FileWriter(source);
		writer.write("int xwalk_stand_in;\n");
		writer.close();
		// Needs gcc on the test machine's PATH: start() throws if it is absent, and a non-zero
		// exit fails the assertion below.
		Process gcc = new ProcessBuilder("gcc", "-shared", "-fPIC", "-o", new File(lib, "libxwalkcore.so").getPath(), source.getPath())
				.inheritIO().start();
		assertEquals(0, gcc.waitFor());
		// The activity is built only after the library exists, so onCreate finds it in place; the
		// last test deletes it and builds a second activity without it.
		controller = Robolectric.buildActivity(XWalkMainActivity.class).setup();
		activity = controller.get();
	}

	/**
	 * Hands a bridge URL to a new WebResourceClient as if the page had navigated to it; the result
	 * tells whether the client took the URL over instead of loading it.
	 */
	private boolean bridge(String method, String id, String json) throws Exception {
		return activity.new WebResourceClient(activity.webView).shouldOverrideUrlLoading(activity.webView, bridgeUrl(method, id, json));
	}

	/**
	 * The last URL loaded into the view is where each bridge reply can be read.
	 */
	private String lastUrl() {
		return activity.webView.getUrl();
	}

	/**
	 * Every popup here is a list, and a click picks an entry by its position.
	 */
	private ListView popupList() {
		return (ListView) activity.popupWindow.getContentView().findViewById(R.id.lv_source);
	}

	@Test
	public void readyRuntimeLoadsLoginAndAnswersVersionAndEnvironment() throws Exception {
		assertEquals(UrlConfig.loginUrl, lastUrl());
		assertTrue(bridge("getVersion", "1", "{}"));
		assertEquals("javascript:nativeCallBack(1,\"1.0\")", lastUrl());

		bridge("selectEnv", "2", "{}");
		// Position 1 picks the second environment, so the reply to call 2 carries the index 1 and
		// loginUrl switches with it.
		popupList().performItemClick(null, 1, 1);
		assertEquals("http://m.uat.mobile-portal.example/zhangzb/#/login", UrlConfig.loginUrl);
		assertEquals("javascript:nativeCallBack(2,1)", lastUrl());
		// UrlConfig keeps its URLs in static fields that outlive this test, so environment 0 is
		// put back here.
		UrlConfig.switchEnvironment(0);

		// Back returns to startUrl instead of finishing the activity.
		activity.onBackPressed();
		assertEquals(activity.startUrl, lastUrl());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void webviewPayAndPushCallsReachTheirScreensAndServices() throws Exception {
		bridge("webview", "3", "https://partner.example/offer");
		Intent page = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		// The result's callbackUrl extra is what the view is expected to load next.
		activity.onActivityResult(8, Activity.RESULT_OK, new Intent().putExtra("callbackUrl", UrlConfig.indexUrl + "#/done"));
		assertEquals(UrlConfig.indexUrl + "#/done", lastUrl());

		// Cleared first so that the check below sees only what this pay call logged.
		ShadowLog.clear();
		bridge("weixinPay", "4", "{\"appid\":\"wx1\",\"prepayid\":\"pp\"}");
		// The pay request counts as sent when the SDK's log under this tag mentions sendReq.
		assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").toString().contains("sendReq"));

		bridge("initPush", "5", "{\"user\":\"agent02\",\"tags\":[\"hz\"]}");
		// Alias and tag results are broadcast from a post to the main looper, so the looper must
		// run before the alias log can appear.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowLog.getLogsForTag("TagAliasHelper").toString().contains("alias agent02 set"));
	}

	@Test
	public void swipeResultIsPassedToThePage() throws Exception {
		bridge("kuaiShuaPay", "6", "{\"orderId\":\"ORD7\"}");
		Intent swipe = shadowOf(activity).getNextStartedActivity();
		assertEquals("ORD7", swipe.getStringExtra("orderId"));
		// The swipe screen's own extras come back with code 0 and a message; code 0 should reach
		// the page as "0000", escaped inside a JSON string.
		controller.newIntent(new Intent().putExtras(swipe.getExtras()).putExtra("code", 0).putExtra("message", "ok"));
		assertEquals("javascript:nativeCallBack(6,\"{\\\"code\\\":\\\"0000\\\",\\\"message\\\":\\\"ok\\\",\\\"orderId\\\":\\\"ORD7\\\"}\")", lastUrl());
	}

	@Test
	public void uploadFileAndFileChooserUseThePickedImage() throws Exception {
		bridge("uploadFile", "7", "{\"token\":\"tk\",\"agentCode\":\"A01\",\"fileType\":\"car\",\"batchNo\":\"B1\"}");
		popupList().performItemClick(null, 0, 0);
		// Row 0 of the upload popup starts a picker with request code 4, while the file chooser
		// below uses code 1.
		assertEquals(4, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		final Uri picked = Uri.fromFile(jpeg(activity.getCacheDir(), "x.jpg"));
		activity.onActivityResult(4, Activity.RESULT_OK, new Intent().setData(picked));
		// The upload finishes off the main thread, so the test polls until the code 200 reply
		// appears.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lastUrl().startsWith("javascript:nativeCallBack(7,{\"code\":200");
			}
		});

		// An array so the anonymous callback can store the value it receives.
		final Uri[] chosen = new Uri[1];
		activity.new WebUiClient(activity.webView).openFileChooser(activity.webView, new ValueCallback<Uri>() {
			public void onReceiveValue(Uri value) {
				chosen[0] = value;
			}
		}, "image/*", "");
		popupList().performItemClick(null, 0, 0);
		assertEquals(1, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		activity.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(picked, chosen[0]);

		activity.new WebUiClient(activity.webView).openFileChooser(activity.webView, new ValueCallback<Uri>() {
			public void onReceiveValue(Uri value) {
				chosen[0] = value;
			}
		}, "image/*", "");
		// Row 1 starts the camera; the camera screen is really run and its result is passed back
		// to the activity.
		popupList().performItemClick(null, 1, 1);
		Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		CameraActivity shot = Robolectric.buildActivity(CameraActivity.class, camera).setup().get();
		activity.onActivityResult(1, shadowOf(shot).getResultCode(), shadowOf(shot).getResultIntent());
		// The chooser receives a file Uri made from the camera's "path" extra.
		assertEquals(Uri.fromFile(new File(shadowOf(shot).getResultIntent().getStringExtra("path"))), chosen[0]);
	}

	@Test
	public void missingRuntimeLibraryStillShowsThePages() throws Exception {
		new File(activity.getDir("lib", Context.MODE_PRIVATE), "libxwalkcore.so").delete();
		XWalkMainActivity fresh = Robolectric.buildActivity(XWalkMainActivity.class).setup().get();
		// Even without the library file, the new activity still loads the login page.
		assertEquals(UrlConfig.loginUrl, fresh.webView.getUrl());

		Intent page = new Intent(activity, XWalkWebViewActivity.class).putExtra("url", "https://partner.example/a");
		XWalkWebViewActivity web = Robolectric.buildActivity(XWalkWebViewActivity.class, page).setup().get();
		XWalkView view = (XWalkView) web.findViewById(R.id.webview);
		assertEquals("https://partner.example/a", view.getUrl());
		view.load("https://partner.example/b", null);
		// The first back steps from page b to page a; only the second back, with no history left,
		// finishes the screen.
		web.onBackPressed();
		assertEquals("https://partner.example/a", view.getUrl());
		assertFalse(web.isFinishing());
		web.onBackPressed();
		assertTrue(web.isFinishing());
	}
}
