/* Stand-in for the quick-swipe SDK core's SwipePayManager (a payment app's SDK, served by no
 * registry): hands a valid order to the quick-swipe app; an invalid order, or no app to take it,
 * is answered with the matching result sent back to the order's callback activity. */
package swipe.sdk.pay.core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalvonor.quickswipe.sdk.model.KQSSwipeOrder;
import com.dalvonor.quickswipe.sdk.model.KQSSwipeResult;
import com.dalvonor.quickswipe.sdk.model.KQSSwipeResult.KQSSwipeResultCode;

public class SwipePayManager {
	public static final String ACTION_SWIPE = "com.dalvonor.quickswipe.action.SWIPE";
	private static final String API_TOKEN = "apiToken";
	private static final SwipePayManager instance = new SwipePayManager();

	public static SwipePayManager getInstance() {
		return instance;
	}

	public void startSwipe(Context context, KQSSwipeOrder order) {
		order.setCallbackPackageName(context.getPackageName());
		if (!KQSSwipeOrder.isValid(order) || !KQSSwipeOrder.isValidOrderId(order.orderId)) {
			sendResult(context, order, KQSSwipeResultCode.KQSSwipeResultOrderFormatError, "订单格式错误");
			return;
		}
		try {
			context.startActivity(new Intent(ACTION_SWIPE).putExtras(order.toBundle()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} catch (ActivityNotFoundException e) {
			sendResult(context, order, KQSSwipeResultCode.KQSSwipeResultUnInstall, "未安装快刷");
		}
	}

	/** The result that the intent carries, or null when it carries none. */
	public KQSSwipeResult parseResult(Intent intent) {
		if (intent == null || intent.getExtras() == null || !intent.hasExtra(API_TOKEN) || !intent.hasExtra("code")) {
			return null;
		}
		return KQSSwipeResult.fromBundle(intent.getExtras());
	}

	private void sendResult(Context context, KQSSwipeOrder order, KQSSwipeResultCode code, String message) {
		Bundle result = order.toBundle();
		result.putInt("code", code.toInt());
		result.putString("message", message);
		context.startActivity(new Intent().setClassName(context.getPackageName(), order.callbackUrl)
				.putExtras(result).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP));
	}
}
