/* Stand-in for the JPush Android SDK's JPushMessageReceiver (served by no registry): hands each
 * operation result that JPushInterface broadcasts to the matching callback. */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushMessage;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public class JPushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ArrayList<String> tags = intent.getStringArrayListExtra("tags");
		JPushMessage message = new JPushMessage(intent.getIntExtra("sequence", 0),
				intent.getIntExtra("errorCode", 0), intent.getStringExtra("alias"),
				tags == null ? null : new LinkedHashSet<String>(tags));
		// Only operation results are dispatched in this stub; JPush's own receiver also calls back
		// on custom messages and notifications, which never happens here.
		String operation = String.valueOf(intent.getStringExtra("operation"));
		if (operation.equals("alias")) {
			onAliasOperatorResult(context, message);
		} else if (operation.equals("tags")) {
			onTagOperatorResult(context, message);
		} else if (operation.equals("checkTag")) {
			onCheckTagOperatorResult(context, message);
		} else if (operation.equals("mobileNumber")) {
			onMobileNumberOperatorResult(context, message);
		}
	}

	public void onAliasOperatorResult(Context context, JPushMessage message) {
	}

	public void onTagOperatorResult(Context context, JPushMessage message) {
	}

	public void onCheckTagOperatorResult(Context context, JPushMessage message) {
	}

	public void onMobileNumberOperatorResult(Context context, JPushMessage message) {
	}
}
