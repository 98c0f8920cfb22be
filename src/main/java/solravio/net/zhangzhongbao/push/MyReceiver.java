/*
 * Handles JPush system broadcasts by their action. It logs registration IDs, custom messages,
 * received notifications, rich-push callbacks and connection changes. Every extra is first written
 * to the log through formatExtras. When a notification is tapped, it chooses between two
 * activities by Android version and brand, copies the bundle into the launch intent, and then
 * calls sendPushBroadcast, whose local broadcast reaches the receiver that PushManager registers.
 */
package solravio.net.zhangzhongbao.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import solravio.net.zhangzhongbao.MainActivity;
import solravio.net.zhangzhongbao.XWalkMainActivity;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JIGUANG-Example";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any Exception raised while handling the broadcast, including one from reading the
		// extras, is caught and printed so it does not propagate out of onReceive.
		try {
			Bundle bundle = intent.getExtras();
			
			PushLog.debug(TAG, "@@##[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + formatExtras(bundle));
			if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
				String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
				PushLog.debug(TAG, "@@##[MyReceiver] 接收Registration Id : " + regId);

			} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent
					.getAction())) {
				PushLog.debug(TAG, "@@##[MyReceiver] 接收到推送下来的自定义消息: "
						+ bundle.getString("cn.jpush.android.MESSAGE"));

			} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED"
					.equals(intent.getAction())) {
				PushLog.debug(TAG, "@@##[MyReceiver] 接收到推送下来的通知");
				int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
				PushLog.debug(TAG, "@@##[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
			} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
				//判断系统版本
				int version = Build.VERSION.SDK_INT;
				String brand = Build.BRAND;
				Intent i;
				// XWalkMainActivity is chosen only for API 14 through 22, and on Samsung devices
				// only from API 19. For example, Samsung on API 18 or any device on API 23 gets
				// MainActivity, while any brand on API 21 gets XWalkMainActivity.
				if (version >= 14 && (!"samsung".equals(brand.toLowerCase()) || version >= 19) && version < Build.VERSION_CODES.M) {
					i = new Intent(context, XWalkMainActivity.class);
				} else {
					i = new Intent(context, MainActivity.class);
				}
				PushLog.debug(TAG, "@@##[MyReceiver] 用户点击打开了通知");
				i.putExtras(bundle);
				// NEW_TASK is required when an activity is started from a receiver's context;
				// CLEAR_TOP removes any activities above an existing instance of the target.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i); // 打开程序主页面
				// Relays the title, message, alert and extra to in-app listeners after the screen
				// is launched.
				sendPushBroadcast(context, bundle);

			} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent
					.getAction())) {
				PushLog.debug(TAG, "@@##[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
						+ bundle.getString("cn.jpush.android.EXTRA"));

			} else if ("cn.jpush.android.intent.CONNECTION".equals(intent
					.getAction())) {
				boolean connected = intent.getBooleanExtra(
						"cn.jpush.android.CONNECTION_CHANGE", false);
				PushLog.warn(TAG, "@@##[MyReceiver]" + intent.getAction()
						+ " connected state change to " + connected);
			} else {
				PushLog.debug(TAG, "@@##[MyReceiver] Unhandled intent - " + intent.getAction());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 拼接所有的 intent extra 数据
	private static String formatExtras(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:"
						+ bundle.getInt(key));
			} else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
				sb.append("\nkey:" + key + ", value:"
						+ bundle.getBoolean(key));
			} else if (key.equals("cn.jpush.android.EXTRA")) {
				// An empty or absent EXTRA string adds no lines and is logged at info level
				// instead.
				if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
					PushLog.info(TAG, "This message has no Extra data");
					continue;
				}

				try {
					JSONObject json = new JSONObject(
							bundle.getString("cn.jpush.android.EXTRA"));
					// A valid JSON EXTRA expands to one line per field; for example,
					// {"a":1,"b":"x"} gives [a - 1] and [b - x]. Invalid JSON is logged and adds
					// no lines.
					Iterator<String> it = json.keys();

					while (it.hasNext()) {
						String myKey = it.next();
						sb.append("\nkey:" + key + ", value: [" + myKey
								+ " - " + json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					PushLog.error(TAG, "Get message extra JSON error!");
				}

			} else {
				sb.append("\nkey:" + key + ", value:"
						+ bundle.get(key));
			}
		}
		return sb.toString();
	}

	private void sendPushBroadcast(final Context context,Bundle bundle) {
		String message = bundle.getString("cn.jpush.android.MESSAGE");
		String extras = bundle.getString("cn.jpush.android.EXTRA");
		String title = bundle.getString("cn.jpush.android.TITLE");
		String alert = bundle.getString("cn.jpush.android.ALERT");
		PushLog.debug("Recive","@@##message extras:"+message+"," +extras);
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
		// This action string must match the filter that PushManager registers. Setting
		// "requestCode" to "click" marks the broadcast as coming from a notification tap.
		Intent intent = new Intent("solravio.net.zzb.PUSHMESSAGE");
		intent.putExtra("title", title);
		intent.putExtra("message", message);
		intent.putExtra("alert", alert);
		intent.putExtra("extra", extras);
		intent.putExtra("requestCode","click");
		lbm.sendBroadcast(intent);
	}
}
