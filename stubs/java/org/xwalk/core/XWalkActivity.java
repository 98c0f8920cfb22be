/* Stand-in for Crosswalk's XWalkActivity (Crosswalk, a web runtime, is served by no registry):
 * an Activity that reports the runtime ready once, on its first resume. */
package org.xwalk.core;

import android.app.Activity;

public abstract class XWalkActivity extends Activity {
	private boolean ready;

	protected abstract void onXWalkReady();

	@Override
	protected void onResume() {
		super.onResume();
		if (!ready) {
			ready = true;
			onXWalkReady();
		}
	}
}
