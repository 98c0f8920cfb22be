package solravio.net.zhangzhongbao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static solravio.net.zhangzhongbao.TestSupport.lastUrl;
import static solravio.net.zhangzhongbao.TestSupport.startMain;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;

import com.dalvonor.quickswipe.sdk.model.KQSSwipeOrder;
import com.dalvonor.quickswipe.sdk.model.KQSSwipeResult;
import com.solsaren.kuaishua.KuaiShuaConfig;
import com.solsaren.kuaishua.KuaiShuaPay;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.util.Random;

import solravio.net.zhangzhongbao.c.UrlConfig;
import solravio.net.zhangzhongbao.data.BundleFlag;
import solravio.net.zhangzhongbao.e.AppUtils;
import solravio.net.zhangzhongbao.e.BitmapLoader;
import solravio.net.zhangzhongbao.push.MyReceiver;
import solravio.net.zhangzhongbao.utils.BridgeUtils;
import solravio.net.zhangzhongbao.webview.WebAppInterface;

/** The rules that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void amountsAreSentInHundredths() {
		KuaiShuaPay pay = new KuaiShuaPay();
		assertEquals("12340", pay.dealPrice("123.4"));
		assertEquals("12300", pay.dealPrice("123"));
		assertEquals("12345", pay.dealPrice("123.45"));
		assertEquals("1234", pay.dealPrice("1.234"));
	}

	@Test
	public void swipeOrdersAndResultsAreChecked() {
		KQSSwipeOrder order = new KQSSwipeOrder.KQSSwipeOrderBuilder().setOrderId("AB_1-2")
				.setMethodType(KQSSwipeOrder.KQSSwipeMethType.OQS_PAYMENT).setCallbackUrl("x.Main").build();
		assertTrue(KQSSwipeOrder.isValid(order));
		assertFalse(KQSSwipeOrder.isValid(new KQSSwipeOrder.KQSSwipeOrderBuilder().setOrderId("A").setCallbackUrl("x").build()));
		assertTrue(KQSSwipeOrder.isValidOrderId("AB_1-2"));
		assertFalse(KQSSwipeOrder.isValidOrderId(""));
		assertFalse(KQSSwipeOrder.isValidOrderId("123456789012345678901234567890123"));
		assertEquals(1, order.toBundle().getInt("methodType"));

		KQSSwipeResult empty = KQSSwipeResult.fromBundle(new Bundle());
		assertEquals(KQSSwipeResult.KQSSwipeResultCode.KQSSwipeResultSuccess, empty.code);
		assertEquals(KQSSwipeOrder.KQSSwipeMethType.UNKNOWN, empty.methodType);
		assertNull(KQSSwipeResult.fromBundle(null));
		Bundle outOfRange = new Bundle();
		outOfRange.putInt("code", 4);
		try {
			KQSSwipeResult.fromBundle(outOfRange);
			throw new AssertionError("code 4 accepted");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void appUtilsRules() {
		assertTrue(AppUtils.isEmpty(null));
		assertTrue(AppUtils.isEmpty("null"));
		assertTrue(AppUtils.isEmpty("undefined"));
		assertFalse(AppUtils.isEmpty("NULL"));
		assertArrayEquals(new byte[]{10, -1}, AppUtils.hexToBytes(" 0aFF "));
		assertNull(AppUtils.hexToBytes("abc"));
		assertNull(AppUtils.hexToBytes("zz"));
		assertEquals("0.50", AppUtils.formatMoney(0.5));
		assertEquals("1234.50", AppUtils.formatMoney(1234.5));
		assertTrue(AppUtils.isNumeric("12300"));
		assertFalse(AppUtils.isNumeric("123.00"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void compressionStopsAtQualityZero() {
		Bitmap noise = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
		Random random = new Random(1);
		for (int x = 0; x < 256; x++) {
			for (int y = 0; y < 256; y++) {
				noise.setPixel(x, y, random.nextInt() | 0xff000000);
			}
		}
		assertTrue(AppUtils.compressBitmap(1, noise).length >= 1024);
	}

	@Test
	public void sampleSizeKeepsImagesNearTheTarget() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outWidth = 4000;
		options.outHeight = 3000;
		assertEquals(4, BitmapLoader.calculateSampleSize(options, 1000, 1000 * 1000));
		options.outWidth = 20000;
		options.outHeight = 20000;
		assertEquals(24, BitmapLoader.calculateSampleSize(options, 1000, 1000 * 1000));
		options.outWidth = 800;
		options.outHeight = 600;
		assertEquals(1, BitmapLoader.calculateSampleSize(options, 1000, 1000 * 1000));
	}

	@Test
	public void environmentsPickTheirHosts() {
		UrlConfig.switchEnvironment(1);
		assertEquals("http://m.uat.mobile-portal.example/zhangzb/#/login", UrlConfig.loginUrl);
		assertEquals("http://m.uat.mobile-portal.example/cm/", UrlConfig.baseUrl);
		UrlConfig.switchEnvironment(7);
		assertEquals("http://m.uat.mobile-portal.example/zhangzb/#/login", UrlConfig.loginUrl);
		UrlConfig.switchEnvironment(0);
		assertEquals("http://m.mobile-portal.example/zhangzb/#/login", UrlConfig.loginUrl);
	}

	@Test
	public void textGoesIntoJavaScriptEscaped() throws Exception {
		MainActivity main = startMain();
		WebAppInterface page = (WebAppInterface) shadowOf(main.webView).getJavascriptInterface("WebAppInterface");
		page.ApptoJSSelectImgSuccessInsuredAddImage("7,a'b,3");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:ApptoJSSelectImgSuccessInsuredAddImage('7','a\\u0027b','3')", lastUrl(main));
		main.webViewConfig.callXGMessage("50%\"\u2028", "click");
		assertEquals("javascript:triggerZZBEvent('XGMessage',\"50\\u0025\\\"\\u2028\",\"click\")", lastUrl(main));
	}

	@Test
	public void notificationsOpenTheScreenForTheDevice() {
		Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").putExtra("cn.jpush.android.EXTRA", "{}");
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 21);
		try {
			ShadowBuild.setBrand("Xiaomi");
			new MyReceiver().onReceive(RuntimeEnvironment.getApplication(), opened);
			assertEquals(XWalkMainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
			ShadowBuild.setBrand("samsung");
			new MyReceiver().onReceive(RuntimeEnvironment.getApplication(), opened);
			assertEquals(XWalkMainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 17);
			new MyReceiver().onReceive(RuntimeEnvironment.getApplication(), opened);
			assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
		}
	}

	@Test
	public void bridgeMessagesAndPickedFilesAreRead() throws Exception {
		JSONObject message = BridgeUtils.parseMessage("newzzb://?id=12&method=uploadFile&data=%7B%22a%22%3A1%7D");
		assertEquals("12", message.getString("id"));
		assertEquals("uploadFile", message.getString("method"));
		assertEquals("%7B%22a%22%3A1%7D", message.getString("data"));
		assertFalse(BridgeUtils.parseMessage("newzzb:").has("method"));

		assertEquals("/sdcard/a.jpg", BridgeUtils.getFilePath(RuntimeEnvironment.getApplication(), Uri.parse("file:///sdcard/a.jpg")));
		ContentValues image = new ContentValues();
		image.put(MediaStore.Images.Media.DISPLAY_NAME, "b.jpg");
		Uri content = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
		assertTrue(BridgeUtils.getFilePath(RuntimeEnvironment.getApplication(), content).endsWith(".jpg"));
	}

	@Test
	public void kuaiShuaQueriesAreDecodedAndAMissingAppOffersTheDownload() {
		assertEquals("无效 卡", KuaiShuaConfig.getParamValue("resultCode=210&errorMsg=%E6%97%A0%E6%95%88+%E5%8D%A1", "errorMsg"));
		assertNull(KuaiShuaConfig.getParamValue("resultCode=210", "payResult"));
		assertEquals("", KuaiShuaConfig.getParamValue("flag&x=1", "flag"));

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		new KuaiShuaConfig(activity).sendUrl("kuaishua://www.99bill.com/pay?urlType=M001");
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("未安装快刷，是否下载？", shadowOf(offer).getMessage().toString());
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(BundleFlag.KUAISHUAURL, shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
