/* Stand-in for Crosswalk's XWalkView (Crosswalk, a web runtime, is served by no registry): a
 * plain view that renders nothing and runs no script; it records what it was asked to load. */
package org.xwalk.core;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class XWalkView extends FrameLayout {
	public static final int RELOAD_NORMAL = 0;

	private final XWalkSettings settings = new XWalkSettings();
	private final List<String> pages = new ArrayList<String>();
	private String url;

	public XWalkView(Context context) {
		super(context);
	}

	public XWalkView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Content is ignored, unlike Crosswalk, which renders given content under url; nothing loads
	 * here, and javascript: URLs set url without joining the back list.
	 */
	public void load(String url, String content) {
		this.url = url;
		if (url != null && !url.startsWith("javascript:")) {
			pages.add(url);
		}
	}

	public String getUrl() {
		return url;
	}

	public void reload(int mode) {
		if (!pages.isEmpty()) {
			url = pages.get(pages.size() - 1);
		}
	}

	public XWalkNavigationHistory getNavigationHistory() {
		return new XWalkNavigationHistory(this);
	}

	int historySize() {
		return pages.size();
	}

	void goBack(int steps) {
		for (int i = 0; i < steps && pages.size() > 1; i++) {
			pages.remove(pages.size() - 1);
		}
		url = pages.get(pages.size() - 1);
	}

	public XWalkSettings getSettings() {
		return settings;
	}

	/**
	 * The client is dropped, so no callback ever fires, unlike Crosswalk.
	 */
	public void setResourceClient(XWalkResourceClient client) {
	}

	public void setUIClient(XWalkUIClient client) {
	}

	public void addJavascriptInterface(Object object, String name) {
	}

	public void stopLoading() {
	}

	public String getTitle() {
		return url;
	}

	public void clearCache(boolean includeDiskFiles) {
	}

	public void pauseTimers() {
	}

	public void resumeTimers() {
	}

	public void onHide() {
	}

	public void onShow() {
	}

	public void onDestroy() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public boolean onNewIntent(Intent intent) {
		return false;
	}
}
