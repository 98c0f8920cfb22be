/*
 * Sends alias and tag changes to JPush through one shared instance and logs each result.
 * sendAction dispatches only ACTION_SET, choosing setAlias or setTags by isAliasAction. The handle
 * methods label a returned JPushMessage and pass it to report, which logs success, or the error
 * code, together with the sequence number.
 */
package solravio.net.zhangzhongbao.push;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

import java.util.Set;

/**
 * Sends alias and tag actions to JPush and reports each operation's outcome.
 */
public class TagAliasHelper {
	private static final String TAG = "TagAliasHelper";
	/** Action 2 sets the alias or the tags. */
	public static final int ACTION_SET = 2;
	public static int sequence = 1;
	private static final TagAliasHelper instance = new TagAliasHelper();

	/**
	 * One request: isAliasAction decides whether alias or tags is sent, and the other field is
	 * ignored.
	 */
	public static class TagAliasAction {
		public int action;
		public String alias;
		public Set<String> tags;
		public boolean isAliasAction;
	}

	public static TagAliasHelper getInstance() {
		return instance;
	}

	/**
	 * The sequence given here comes back in the JPushMessage, so report's log line can be matched
	 * to the request.
	 */
	public void sendAction(Context context, int sequence, TagAliasAction action) {
		if (action.action != ACTION_SET) {
			PushLog.warn(TAG, "unsupported action " + action.action + ", sequence " + sequence);
		} else if (action.isAliasAction) {
			JPushInterface.setAlias(context, sequence, action.alias);
		} else {
			JPushInterface.setTags(context, sequence, action.tags);
		}
	}

	public void handleAliasResult(Context context, JPushMessage message) {
		report("alias " + message.getAlias(), message);
	}

	public void handleTagResult(Context context, JPushMessage message) {
		report("tags " + message.getTags(), message);
	}

	public void handleCheckTagResult(Context context, JPushMessage message) {
		report("tag check " + message.getTags(), message);
	}

	public void handleMobileNumberResult(Context context, JPushMessage message) {
		report("mobile number", message);
	}

	private void report(String operation, JPushMessage message) {
		// An error code of 0 is logged at info level as success; any other value is logged as a
		// failure with that code.
		if (message.getErrorCode() == 0) {
			PushLog.info(TAG, operation + " set, sequence " + message.getSequence());
		} else {
			PushLog.error(TAG, operation + " failed, sequence " + message.getSequence() + ", error " + message.getErrorCode());
		}
	}
}
