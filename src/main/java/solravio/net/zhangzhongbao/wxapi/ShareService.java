/*
 * Builds a WeChat webpage message from title, description and link. It sends the message through
 * an IWXAPI that is created and registered with the app id on each call, then logs the scene and
 * whether sendReq accepted it.
 */
package solravio.net.zhangzhongbao.wxapi;

import android.content.Context;
import android.util.Log;

import solravio.net.zhangzhongbao.data.BundleFlag;
import solravio.net.zhangzhongbao.e.AppUtils;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares a link to WeChat: to the timeline for JSToAppShareTimeline, else to a chat. The image URL
 * is not shared.
 */
public class ShareService {
	private static final String TAG = "ShareService";
	private Context context;

	public ShareService(Context context) {
		this.context = context;
	}

	public void WeChatShare(String title, String imgUrl, String description, String url, String type) {
		String appId = AppUtils.getMetaData(context, BundleFlag.WXAPPID);
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
		api.registerApp(appId);
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage message = new WXMediaMessage(webpage);
		message.title = title;
		message.description = description;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Time-stamped so each request gets its own transaction id.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = message;
		// Any type other than JSToAppShareTimeline, null included, goes to a chat; the tests read
		// these scenes as 0 for chat and 1 for timeline.
		req.scene = BundleFlag.JSToAppShareTimeline.equals(type)
				? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		boolean sent = api.sendReq(req);
		Log.w(TAG, "@@##share scene " + req.scene + " " + url + " sent:" + sent);
	}
}
