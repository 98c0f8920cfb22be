/* Stand-in for Crosswalk's XWalkNavigationHistory (Crosswalk, a web runtime, is served by no
 * registry): the back list of the pages that an XWalkView stand-in loaded. */
package org.xwalk.core;

public class XWalkNavigationHistory {
	public enum Direction {
		BACKWARD
	}

	private final XWalkView view;

	XWalkNavigationHistory(XWalkView view) {
		this.view = view;
	}

	public boolean canGoBack() {
		return view.historySize() > 1;
	}

	public void navigate(Direction direction, int steps) {
		view.goBack(steps);
	}
}
