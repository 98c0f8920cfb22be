/* Stand-in for Chromium's LibraryLoader inside Crosswalk (served by no registry): one loader for
 * every process type; there is no native library to load. */
package org.chromium.base.library_loader;

public class LibraryLoader {
	private static final LibraryLoader instance = new LibraryLoader();

	public static LibraryLoader get(int processType) throws ProcessInitException {
		return instance;
	}
}
