/* Stand-in for Chromium's LibraryLoader inside Crosswalk (served by no registry): one loader per
 * process type; there is no native library to load. */
package org.chromium.base.library_loader;

import java.util.HashMap;
import java.util.Map;

public class LibraryLoader {
	private static final Map<Integer, LibraryLoader> loaders = new HashMap<Integer, LibraryLoader>();

	public static synchronized LibraryLoader get(int processType) throws ProcessInitException {
		LibraryLoader loader = loaders.get(processType);
		if (loader == null) {
			loader = new LibraryLoader();
			loaders.put(processType, loader);
		}
		return loader;
	}
}
