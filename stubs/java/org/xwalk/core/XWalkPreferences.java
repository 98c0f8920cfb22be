/* Stand-in for Crosswalk's XWalkPreferences (Crosswalk is served by no registry): there is no
 * runtime to configure. */
package org.xwalk.core;

public class XWalkPreferences {
	public static final String REMOTE_DEBUGGING = "remote-debugging";

	public static void setValue(String key, boolean enabled) {
	}
}
