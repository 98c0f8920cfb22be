/*
 * Forwards each JPush alias, tag-check, mobile-number and tag operation result to the shared
 * TagAliasHelper instance, with one helper method for each kind of result. Every override calls
 * the helper first and the superclass method second, so the helper sees each result before the
 * default JPush handling runs.
 */
package solravio.net.zhangzhongbao.push;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

/**
 * 将 Tag / Alias / 手机号操作结果交给 TagAliasHelper 处理
 */
public class MyJPushMessageReceiver extends JPushMessageReceiver {

	/**
	 * All four overrides have the same shape, so a new result type needs its own helper method
	 * paired with the matching super call.
	 */
	@Override
	public void onAliasOperatorResult(Context context,
			cn.jpush.android.api.JPushMessage jPushMessage) {
		TagAliasHelper.getInstance().handleAliasResult(context, jPushMessage);
		super.onAliasOperatorResult(context, jPushMessage);
	}

	@Override
	public void onCheckTagOperatorResult(Context context,
			cn.jpush.android.api.JPushMessage jPushMessage) {
		TagAliasHelper.getInstance().handleCheckTagResult(context, jPushMessage);
		super.onCheckTagOperatorResult(context, jPushMessage);
	}

	@Override
	public void onMobileNumberOperatorResult(Context context,
			cn.jpush.android.api.JPushMessage jPushMessage) {
		TagAliasHelper.getInstance().handleMobileNumberResult(context, jPushMessage);
		super.onMobileNumberOperatorResult(context, jPushMessage);
	}

	@Override
	public void onTagOperatorResult(Context context,
			cn.jpush.android.api.JPushMessage jPushMessage) {
		TagAliasHelper.getInstance().handleTagResult(context, jPushMessage);
		super.onTagOperatorResult(context, jPushMessage);
	}

}
