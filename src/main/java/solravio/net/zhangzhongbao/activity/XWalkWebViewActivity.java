/*
 * Shows the "url" extra in a Crosswalk XWalkView, with the "title" extra in the title bar until
 * each finished load replaces it with the page title. Before looking up the view, it tries to load
 * libxwalkcore.so from the app's private "lib" directory. Only if that load succeeds does it set
 * loaded flags inside the Crosswalk classes by reflection and set the data directory suffix. Back
 * steps one entry through the navigation history, or finishes with RESULT_OK when there is none.
 * The page is loaded straight from onCreate, and onXWalkReady does nothing.
 */
package solravio.net.zhangzhongbao.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;

import org.chromium.base.PathUtils;
import org.chromium.base.library_loader.LibraryLoader;
import org.chromium.base.library_loader.ProcessInitException;
import org.xwalk.core.R;
import org.xwalk.core.XWalkActivity;
import org.xwalk.core.XWalkNavigationHistory;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkSettings;
import org.xwalk.core.XWalkView;

@SuppressWarnings("deprecation")
public class XWalkWebViewActivity extends XWalkActivity {

	private XWalkView webView;
	private TextView titleView;

	public void closedClicked(View view) {
		setResult(RESULT_OK);
		finish();
	}

	public void goBackClicked(View view) {
		// Shares the history-or-finish logic of onBackPressed.
		onBackPressed();
	}

	@Override
	public void onBackPressed() {

		if (webView.getNavigationHistory().canGoBack()) {
			webView.getNavigationHistory().navigate(XWalkNavigationHistory.Direction.BACKWARD, 1);
		} else {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview2);
		String url = getIntent().getStringExtra("url");
		String title = getIntent().getStringExtra("title");
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(title);
		ImageButton closeButton = (ImageButton) findViewById(R.id.webviewnav_btn_close);

		// Must run before load, because it assigns webView.
		setupWebView();
		webView.load(url, null);
	}

	@Override
	protected void onXWalkReady() {
	}

	private void setupWebView() {

		// The library is loaded before the XWalkView is looked up and configured.
		loadXWalkLibrary();
		webView = (XWalkView) findViewById(R.id.webview);

		XWalkSettings settings = webView.getSettings();
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);

		titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Tapping the title clears the cache and reloads the current page.
				webView.clearCache(true);
				webView.reload(XWalkView.RELOAD_NORMAL);
			}
		});
		XWalkResourceClient client = new XWalkResourceClient(webView) {

			@Override
			public void onLoadFinished(XWalkView view, String url) {
				super.onLoadFinished(view, url);
				// Reads the title from the view after each finished load.
				titleView.setText(webView.getTitle());
			}
		};
		webView.setResourceClient(client);

	}

	void loadXWalkLibrary() {
		File dir = getDir("lib", Context.MODE_PRIVATE);
		File xwalkCoreLib = new File(dir, "libxwalkcore.so");

		// System.load() the library from private storage if it exists there
		// Only a library that loaded is marked loaded below.
		if (xwalkCoreLib.exists()) {
			try {
				System.load(xwalkCoreLib.getAbsolutePath());
			} catch (Exception | UnsatisfiedLinkError e) {
				e.printStackTrace();
				return;
			}
		} else {
			return;
		}
		try {

			// The loader obtained here is the instance whose mLoaded field is set below.
			LibraryLoader libraryLoader = LibraryLoader.get(1);
			Class<?> clazz = Class.forName("org.xwalk.core.internal.XWalkViewDelegate");
			Field field = clazz.getDeclaredField("sLibraryLoaded");
			field.setAccessible(true);
			// The null target works because sLibraryLoaded is static. mLoaded below is an instance
			// field of the loader.
			field.setBoolean(null, true);
			field.setAccessible(false);
			Field mLoadedField = LibraryLoader.class.getDeclaredField("mLoaded");
			mLoadedField.setAccessible(true);
			mLoadedField.setBoolean(libraryLoader, true);
			mLoadedField.setAccessible(false);
			String dataDirectorySuffix = "xwalkcore";
			PathUtils.setPrivateDataDirectorySuffix(dataDirectorySuffix, this);
		} catch (NoSuchFieldException e) {

			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {

			e.printStackTrace();
		} catch (ProcessInitException e) {
			e.printStackTrace();
		}

	}

}
