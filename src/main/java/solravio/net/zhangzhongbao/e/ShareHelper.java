/*
 * Shares a link to QQ or Qzone through the Tencent SDK. The constructor registers the WeChat API
 * and creates a Tencent instance. share then packs ShareParams into a Bundle, filling a default
 * target link, and sends it to Qzone when platform is "QQZone" or to QQ otherwise, logging the
 * outcome.
 */
package solravio.net.zhangzhongbao.e;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class ShareHelper {
	private static final String TAG = "d";
	private IWXAPI wxApi;
	Context context;
	public static class ShareParams {

		String title;
		String platform;
		String summary;
		String targetUrl;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setSummary(String summary) {
			this.summary = summary;
		}

		public void setPlatform(String plateform) {
			this.platform = plateform;
		}

		public void setTargetUrl(String url) {
			this.targetUrl = url;
		}

		/**
		 * Ignores its argument, so no image address is kept.
		 */
		public void setImageUrl(String url) {
			// 图片地址不参与分享
		}

	};

	/**
	 * qq分享
	 * */
	Tencent tencent;

	public ShareHelper(Context _con) {
		this.context = _con;
		wxApi = WXAPIFactory.createWXAPI(context, "WX_APP_ID_PLACEHOLDER", true);
		wxApi.registerApp("WX_APP_ID_PLACEHOLDER");
		tencent = Tencent.createInstance("QQ_APP_ID_PLACEHOLDER", context.getApplicationContext());

	}

	public void share(ShareParams params) {
		// A null params or an empty title stops the share with a toast before any Bundle is built.
		if (params == null || TextUtils.isEmpty(params.title)) {
			Toast.makeText(context, "分享信息不能为空", Toast.LENGTH_SHORT).show();
			return;
		}

		final Bundle params1 = new Bundle();
		if (!TextUtils.isEmpty(params.title)) {
			params1.putString("title", params.title);
		} else {
			params1.putString("title", "掌中保");
		}
		if (!TextUtils.isEmpty(params.targetUrl)) {
			params1.putString("targetUrl", params.targetUrl);
		} else {
			params1.putString("targetUrl", "http://www.share-target.example");
		}

		// summary is stored even when null.
		params1.putString("summary", params.summary);
		params1.putString("appName", "掌中保");

		// The listener only logs cancel, completion and error; the caller is not told the result.
		IUiListener listener=new IUiListener(){

			@Override
			public void onCancel() {
				Log.w(TAG, "@@##onCancel!");
			}

			@Override
			public void onComplete(Object respMsg) {
				Log.w(TAG, "@@##onComplete:"+respMsg.toString());
			}

			@Override
			public void onError(UiError e) {
				Log.w(TAG, "@@##onError:"+e.errorMessage);
			}
		};
		if ("QQZone".equals(params.platform)) {

			ArrayList<String> urls = new ArrayList<String>();
			// Qzone gets an empty image list under imageUrl.
			params1.putStringArrayList("imageUrl", urls);
			// context must be an Activity here, otherwise the cast throws ClassCastException.
			tencent.shareToQzone((Activity) this.context, params1, listener);

		} else {
			tencent.shareToQQ((Activity) this.context, params1, listener);
		}
	}

}
