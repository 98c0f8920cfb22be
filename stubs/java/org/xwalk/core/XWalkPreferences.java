/* Stand-in for Crosswalk's XWalkPreferences (Crosswalk is served by no registry): keeps the
 * values set. */
package org.xwalk.core;

import java.util.HashMap;
import java.util.Map;

public class XWalkPreferences {
	public static final String REMOTE_DEBUGGING = "remote-debugging";
	private static final Map<String, Boolean> values = new HashMap<String, Boolean>();

	public static void setValue(String key, boolean enabled) {
		values.put(key, enabled);
	}
}
