/* Stand-in for Crosswalk's XWalkJavascriptResult (Crosswalk is served by no registry). */
package org.xwalk.core;

public interface XWalkJavascriptResult {
	void confirm();
}
