/* Stand-in for the JPush Android SDK's JPushInterface (a push cloud, served by no registry): no
 * cloud is reached; alias and tag requests are answered at once, as the push service would, by a
 * broadcast of the result to the app's JPushMessageReceiver. */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Set;

public class JPushInterface {
	public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";

	public static void init(Context context) {
	}

	public static void setBadgeNumber(Context context, int number) {
	}

	public static void setAlias(Context context, int sequence, String alias) {
		answer(context, result(context, sequence, "alias").putExtra("alias", alias));
	}

	public static void setTags(Context context, int sequence, Set<String> tags) {
		answer(context, result(context, sequence, "tags").putStringArrayListExtra("tags", new ArrayList<String>(tags)));
	}

	private static Intent result(Context context, int sequence, String operation) {
		return new Intent(ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName())
				.putExtra("operation", operation).putExtra("sequence", sequence).putExtra("errorCode", 0);
	}

	/** Broadcasts the result once the caller has returned, as the push service answers later. */
	private static void answer(final Context context, final Intent result) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				context.sendBroadcast(result);
			}
		});
	}
}
