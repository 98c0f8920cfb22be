/*
 * Shows a web page in a WebView for a login or callback flow, using the "url" and "title" intent
 * extras. The "url" extra may also be a JSON object carrying "url" and "html". When navigation
 * reaches the host of UrlConfig.loginUrl under the rules in the WebViewClient, loading stops, the
 * URL is returned as the "callbackUrl" result and the activity finishes. Links with non-web
 * schemes are handed to other apps as intents. The title bar follows the page title and reloads
 * with a cleared cache when tapped. Back steps through the page history before finishing with
 * RESULT_OK.
 */
package solravio.net.zhangzhongbao.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import solravio.net.zhangzhongbao.c.UrlConfig;

import java.net.URISyntaxException;
import java.net.URL;

import org.json.JSONObject;
import org.xwalk.core.R;

public class WebViewActivity extends Activity {

	private WebView webView;
	private TextView titleView;
	private String url;

	public void closedClicked(View view) {
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * Same behavior as onBackPressed.
	 */
	public void goBackClicked(View view) {

		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onBackPressed() {

		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		// Kept in a field because setupWebView reads it and may replace it with the "url" value
		// from a JSON extra.
		url = getIntent().getStringExtra("url");
		String title = getIntent().getStringExtra("title");
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(title);
		ImageView closeButton = (ImageView) findViewById(R.id.webviewnav_btn_close);
		// Must run after titleView is set, because setupWebView attaches listeners that use it.
		setupWebView();
	}

	/**
	 * 拦截not http schema，捕获intent并执行action
	 */
	private boolean handleCustomScheme(WebView view, String schemeUrl) {

		// 处理http和https开头的url
		if (schemeUrl.startsWith("http")
				|| schemeUrl.startsWith("https")
				|| schemeUrl.startsWith("ftp")) {
			// Web and ftp URLs return false, so the WebView loads them itself.
			return false;
		}
		Intent intent;
		try {
			// 创建一个intent
			intent = Intent.parseUri(schemeUrl, Intent.URI_INTENT_SCHEME);
			// Clearing the component and selector means the parsed intent is resolved only by its
			// action and data, and the browsable category limits it to activities that accept
			// browser links.
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.setComponent(null);
			intent.setSelector(null);
			startActivity(intent);
			return true;
		} catch (URISyntaxException e) {
			Log.e("WebviewActivity", "URISyntaxException: " + e.getLocalizedMessage());
		} catch (ActivityNotFoundException e) {
			// 当系统没有能够接收该intent的activity时，这个异常将被抛出。
			Log.e("WebviewActivity", "ActivityNotFoundException: " + e.getLocalizedMessage());
			Toast.makeText(this, "应用未安装", Toast.LENGTH_LONG).show();
		}
		// After either failure the WebView gets the URL back to handle normally.
		return false;
	}

	@SuppressWarnings("deprecation")
	private void setupWebView() {

		webView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webView.getSettings();
		webSettings.setDomStorageEnabled(true);
		webSettings.setAppCacheEnabled(true);
		// 8388608 bytes is 8 × 1024 × 1024, an 8 MiB app cache.
		webSettings.setAppCacheMaxSize(8388608);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);
		// Tapping the title clears the cache and reloads the current page.
		titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				webView.clearCache(true);
				webView.reload();
			}
		});

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {

				Log.i("WebviewActivity", "@@##onPageFinished-->" + url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				Log.i("WebviewActivity", "@@##onPageStarted-->" + url);
				try {
					String loginHost = new URL(UrlConfig.loginUrl).getHost();
					String currentHost = new URL(url).getHost();
					Log.w("WebVieConfig", "@@##url host:" + loginHost + " " + currentHost);
					// A page starting on the login host with a "#" in its URL ends the activity
					// and returns that URL as callbackUrl. For example, a login-host URL ending in
					// "#token" is returned, while one without "#" keeps loading.
					if (loginHost.equals(currentHost) && url.contains("#")) {
						view.stopLoading();
						Intent data = new Intent();
						data.putExtra("callbackUrl", url);
						setResult(RESULT_OK, data);
						WebViewActivity.this.finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

				Log.w("WebviewActivity", "@@##onReceivedError:" + request.toString());
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					if (request.isForMainFrame()) {

					}
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				Log.v("WebviewActivity", "@@##the webview url :" + url);
				try {
					// A logout link closes the activity without setting a result.
					if (url.contains("/zzb/logout")) {
						finish();
						return true;
					}

					String loginHost = new URL(UrlConfig.loginUrl).getHost();
					String currentHost = null;
					currentHost = new URL(url).getHost();
					Log.w("WebVieConfig", "@@##url host:" + loginHost + " " + currentHost);
					if (loginHost.equals(currentHost) && !url.contains(currentHost + "/defrayal")
							&& !url.contains(currentHost + "/zzbActivity")) {
						view.stopLoading();
						Intent data = new Intent();
						data.putExtra("callbackUrl", url);
						setResult(RESULT_OK, data);
						WebViewActivity.this.finish();
						return true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (handleCustomScheme(view, url)) {
					return true;
				}
				// The default returns false, so the WebView loads the URL itself.
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

				Log.w("onReceivedError", "@@##failingUrl:" + errorCode + " " + description + " " + failingUrl);
			}
		});

		// Replaces the title taken from the extra with the title of each loaded page.
		webView.setWebChromeClient(new WebChromeClient() { //注意这里是WebChromeClient
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				Log.d("ANDROID_LAB", "TITLE=" + title);

				titleView.setText(title);
			}
		});

		if (webView != null) {
			String html = null;
			// If the extra parses as a JSON object, its "url" and "html" fields take over.
			// optString gives "" for a missing key. A plain URL string fails to parse and is used
			// unchanged.
			if (!TextUtils.isEmpty(url)) {
				try {
					JSONObject json = new JSONObject(url);
					String newUrl = json.optString("url");
					html = json.optString("html");
					url = newUrl;
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			// Inline html takes precedence over the URL. For example, {"url":"","html":"<p>x</p>"}
			// renders the markup with no base URL.
			if (!TextUtils.isEmpty(html)) {
				webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
			} else {
				webView.loadUrl(url);
			}
		}
	}

}
