/* Stand-in for Chromium's PathUtils inside Crosswalk (served by no registry): keeps the suffix of
 * the private data folder. */
package org.chromium.base;

import android.content.Context;

public abstract class PathUtils {
	private static String dataDirectorySuffix;

	public static void setPrivateDataDirectorySuffix(String suffix, Context context) {
		dataDirectorySuffix = suffix;
	}
}
