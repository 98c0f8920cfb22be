/* Stand-in for the QQ open SDK's Tencent (served by no registry): a share goes to the QQ app as an
 * intent carrying the bundle's title, summary and targetUrl; with no app to take it, the listener's
 * onError says so. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
	public static final String QQ_PACKAGE = "com.tencent.mobileqq";
	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		share(activity, params, "qq", listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		share(activity, params, "qzone", listener);
	}

	private void share(Activity activity, Bundle params, String target, IUiListener listener) {
		Intent intent = new Intent(Intent.ACTION_SEND).setPackage(QQ_PACKAGE).setType("text/plain")
				.putExtras(params).putExtra("appId", appId).putExtra("shareTarget", target)
				.putExtra(Intent.EXTRA_TEXT, params.getString("summary") + " " + params.getString("targetUrl"));
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			listener.onError(new UiError("QQ is not installed"));
		}
	}
}
