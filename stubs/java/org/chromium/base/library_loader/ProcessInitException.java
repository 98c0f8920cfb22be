/* Stand-in for Chromium's ProcessInitException inside Crosswalk (served by no registry). */
package org.chromium.base.library_loader;

public class ProcessInitException extends Exception {
}
