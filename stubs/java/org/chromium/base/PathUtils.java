/* Stand-in for Chromium's PathUtils inside Crosswalk (served by no registry): there is no runtime
 * whose data folder to name. */
package org.chromium.base;

import android.content.Context;

public abstract class PathUtils {

	public static void setPrivateDataDirectorySuffix(String suffix, Context context) {
	}
}
