/* Stand-in for Crosswalk's XWalkUpdater (Crosswalk is served by no registry): shows no dialog. */
package org.xwalk.core;

public class XWalkUpdater {

	public void dismissDialog() {
	}
}
