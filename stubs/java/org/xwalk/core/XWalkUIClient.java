/* Stand-in for Crosswalk's XWalkUIClient (Crosswalk is served by no registry): the UI callbacks,
 * with neutral defaults. */
package org.xwalk.core;

import android.net.Uri;
import android.webkit.ValueCallback;

public class XWalkUIClient {

	public XWalkUIClient(XWalkView view) {
	}

	public void onJavascriptCloseWindow(XWalkView view) {
	}

	public boolean onJsAlert(XWalkView view, String url, String message, XWalkJavascriptResult result) {
		result.confirm();
		return false;
	}

	public void onFullscreenToggled(XWalkView view, boolean enterFullscreen) {
	}

	public void openFileChooser(XWalkView view, ValueCallback<Uri> uploadFile, String acceptType, String capture) {
		uploadFile.onReceiveValue(null);
	}
}
