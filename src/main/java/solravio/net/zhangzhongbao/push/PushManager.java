/*
 * Sets up JPush for a user from a JSON string and routes notification-click broadcasts to one
 * listener. initPush stores the raw JSON under a per-user preference key, sends an alias-set
 * action and then a tag-set action through TagAliasHelper, and finally calls register. register
 * attaches a single local receiver for the push-message action and hands each matching intent to
 * whichever listener was stored last. unregister detaches that receiver, so the next register
 * builds a new one.
 */
package solravio.net.zhangzhongbao.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;

import net.tsz.afinal.utils.SharedPreferenceData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushManager {

	public interface MessageListener{
		public void onMessageReceiver(Intent intent);
	}

	MessageListener listener = null;
	BroadcastReceiver receiver = null;

	/**
	 * 注册消息侦听器，点击消息后，发送给此侦听器
	 * @param context
	 * @param listener
	 */
	public void register(Context context,MessageListener listener){
		this.listener = listener;
		// The receiver is created and registered only once; later calls just replace the listener,
		// which the receiver reads when each broadcast is delivered.
		if(receiver == null){
			/**
			 * 消息处理入口
			 */
			receiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {

					if (PushManager.this.listener != null) {
						PushManager.this.listener.onMessageReceiver(intent);
					}
				}
			};
			LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
			lbm.registerReceiver(receiver, new IntentFilter("solravio.net.zzb.PUSHMESSAGE"));
		}
	}

	/**
	 * 反注册侦听器
	 * @param context
	 */
	public void unregister(Context context){
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
		lbm.unregisterReceiver(receiver);
		receiver = null;
	}

	/**
	 * 初始化Jpush
	 * @param context
	 * @param info
	 * @param listener
	 */
	public void initPush(Context context,String info,MessageListener listener){
		try {
			Log.w("ZZBPushUtils", "@@##initPush:" + info);
			JSONObject obj = new JSONObject(info);
			String alias = obj.optString("user");
			JSONArray tags = obj.optJSONArray("tags");
			SharedPreferenceData.writeStringSp(context, "push_data_"+alias,info);

			// set alias
			TagAliasHelper.TagAliasAction act = new TagAliasHelper.TagAliasAction();
			act.action = TagAliasHelper.ACTION_SET;
			// The shared sequence is incremented before each send, so the alias and tag actions go
			// out with consecutive, distinct numbers; for example, starting from 5, the alias uses
			// 6 and the tag uses 7.
			TagAliasHelper.sequence++;
			act.alias = alias;
			act.isAliasAction = true;
			TagAliasHelper.getInstance().sendAction(context,TagAliasHelper.sequence, act);

			// set tag
			TagAliasHelper.TagAliasAction actTag = new TagAliasHelper.TagAliasAction();
			actTag.action = TagAliasHelper.ACTION_SET;
			TagAliasHelper.sequence++;
			Set< String > set = new LinkedHashSet<String>();
			// A missing "tags" array yields an empty set, and the LinkedHashSet drops duplicate
			// tags while keeping them in first-seen order.
			for(int i = 0;tags != null && i < tags.length();i ++){
				set.add(tags.optString(i));
			}
			actTag.tags = set;
			actTag.isAliasAction = false;
			TagAliasHelper.getInstance().sendAction(context,TagAliasHelper.sequence, actTag);

			// This runs only if the JSON parsed; a parse error skips the stored data, the alias,
			// the tags and the listener registration.
			register(context,listener);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
