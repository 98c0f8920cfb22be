/*
 * Helpers shared by the Robolectric tests. startMain starts StubBackend and a set-up MainActivity.
 * bridge feeds a newzzb: URL built by bridgeUrl to the WebView's client. waitFor polls while
 * idling the main looper, so results that worker threads post there get delivered. showsText and
 * clickText search the window's view tree for TextViews holding a text. reportPayment posts a
 * payment result to the backend's notify address, and jpeg and writeJpeg produce small, decodable
 * JPEG files.
 */
package solravio.net.zhangzhongbao;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.StubBackend;

/** What the tests share: the backend stand-in, the page's bridge calls and waiting for answers. */
final class TestSupport {

	/**
	 * Holds only static helpers, so it is never instantiated.
	 */
	private TestSupport() {
	}

	/**
	 * The backend is started before the activity so that requests made from MainActivity's setup
	 * onward have something to answer them.
	 */
	static MainActivity startMain() throws Exception {
		StubBackend.start();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static String bridgeUrl(String method, String id, String json) throws Exception {
		return "newzzb://?id=" + id + "&method=" + method + "&data=" + URLEncoder.encode(json, "UTF-8");
	}

	/** Gives the page's newzzb: call to the WebView's client, as the page's navigation would. */
	static boolean bridge(MainActivity main, String method, String id, String json) throws Exception {
		// Returns whatever the client's shouldOverrideUrlLoading returns for that URL.
		return shadowOf(main.webView).getWebViewClient().shouldOverrideUrlLoading(main.webView, bridgeUrl(method, id, json));
	}

	static String lastUrl(MainActivity main) {
		return shadowOf(main.webView).getLastLoadedUrl();
	}

	/** Runs the main looper until the condition holds, while the worker threads answer. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Checks every 20 ms for up to 20 seconds. Idling before each check runs whatever the
		// workers have posted, and an exception from the condition ends the wait at once.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
		}
		fail("condition not met in time");
	}

	static boolean showsText(Activity activity, String text) {
		// True when at least one TextView in the window contains the text.
		return !viewsShowing(activity, text).isEmpty();
	}

	/** Clicks the last view whose text holds this text, such as a Snackbar's newest action. */
	static void clickText(Activity activity, String text) {
		List<View> found = viewsShowing(activity, text);
		// With no match the list is empty and get(-1) throws IndexOutOfBoundsException, so callers
		// must know the text is shown.
		found.get(found.size() - 1).performClick();
	}

	private static List<View> viewsShowing(Activity activity, String text) {
		// Idles first so that pending UI updates are in the views before the search.
		shadowOf(Looper.getMainLooper()).idle();
		List<View> found = new ArrayList<View>();
		collectText(activity.getWindow().getDecorView(), text, found);
		return found;
	}

	/**
	 * Walks depth-first in child order and adds a parent before its children. Matching uses
	 * contains, so one view can match a longer label.
	 */
	private static void collectText(View view, String text, List<View> found) {
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			found.add(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			collectText(((ViewGroup) view).getChildAt(i), text, found);
		}
	}

	/** The outside side reporting a card payment to the backend. */
	static void reportPayment(String quickposNo, String result) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("https://m.mobile-portal.example/stub/notify").openConnection();
		connection.setDoOutput(true);
		OutputStream out = connection.getOutputStream();
		// The body is built by plain concatenation, so quickposNo and result must hold no quotes
		// or backslashes.
		out.write(("{\"quickposNo\":\"" + quickposNo + "\",\"result\":\"" + result + "\"}").getBytes("UTF-8"));
		out.close();
		// Reading the response code completes the exchange, so the backend has handled the report
		// before this method returns.
		connection.getResponseCode();
		connection.disconnect();
	}

	static File jpeg(File dir, String name) throws Exception {
		// Creates the directory when needed, so a fresh cache subfolder works.
		dir.mkdirs();
		File file = new File(dir, name);
		writeJpeg(new FileOutputStream(file));
		return file;
	}

	/**
	 * Writes a 40 by 30 solid blue JPEG at quality 90 and closes the stream it was given.
	 */
	static void writeJpeg(OutputStream out) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}
}
