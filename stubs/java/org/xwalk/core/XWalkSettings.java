/* Stand-in for Crosswalk's XWalkSettings (Crosswalk is served by no registry): the settings that
 * the app sets; only the user agent is read back. */
package org.xwalk.core;

public class XWalkSettings {
	private String userAgent = "Mozilla/5.0 (Linux; Android) Crosswalk";

	public void setSupportZoom(boolean support) {
	}

	public void setBuiltInZoomControls(boolean enabled) {
	}

	public String getUserAgentString() {
		return userAgent;
	}

	public void setUserAgentString(String userAgent) {
		this.userAgent = userAgent;
	}
}
