/*
 * Starts a card-swipe payment through the swipe SDK and reads back its result. startKqsPayment
 * builds an order from a JSON string and hands it to SwipePayManager. When the SDK returns to the
 * app, handleKqsResult parses the returned Intent, shows a toast for the known result codes and
 * gives the result back to the caller.
 */
package solravio.net.zhangzhongbao.d;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import swipe.sdk.pay.core.SwipePayManager;

import com.dalvonor.quickswipe.sdk.model.KQSSwipeOrder;
import com.dalvonor.quickswipe.sdk.model.KQSSwipeResult;

import org.json.JSONObject;

public class KqsSwipePayment {

	public static void startKqsPayment(Context context, String paramStr) {
		try {
			JSONObject res = new JSONObject(paramStr);
			// optString yields an empty string when the key is absent, so an order with an empty
			// orderId is still sent.
			String orderId = res.optString("orderId");
			// 支付完成后回调的Activity
			String callbackUrl = Build.VERSION.SDK_INT >= 21 ? "solravio.net.zhangzhongbao.MainActivity" : "solravio.net.zhangzhongbao.XWalkMainActivity";
			KQSSwipeOrder.KQSSwipeOrderBuilder builder = new KQSSwipeOrder.KQSSwipeOrderBuilder();
			builder.setOrderId(orderId);
			builder.setMethodType(KQSSwipeOrder.KQSSwipeMethType.OQS_PAYMENT);
			builder.setCallbackUrl(callbackUrl);
			KQSSwipeOrder order = builder.build();
			SwipePayManager.getInstance().startSwipe(context, order);
		} catch (Exception e) {
			// Any failure, such as malformed JSON, is only printed; the caller gets no signal that
			// the payment did not start.
			e.printStackTrace();
		}
	}

	public static KQSSwipeResult handleKqsResult(Context context, Intent intent) {

		KQSSwipeResult result = SwipePayManager.getInstance().parseResult(intent);
		// A null result is passed back without a toast.
		if (result == null) {
			return result;
		}

		if (KQSSwipeResult.KQSSwipeResultCode.KQSSwipeResultSuccess.equals(result.code)) {
			Toast.makeText(context, result.message + ":" + result.methodType + "\r\n详细信息:\r\n" + "\t" + "orderId:" + result.orderId + "\tidTxn:" + result.idTxn + "\ttxnTime:" + result.txnTime, Toast.LENGTH_LONG).show();
		} else if (KQSSwipeResult.KQSSwipeResultCode.KQSSwipeResultUnInstall.equals(result.code)) {
			Toast.makeText(context, result.message, Toast.LENGTH_LONG).show();
		} else if (KQSSwipeResult.KQSSwipeResultCode.KQSSwipeResultOrderFormatError.equals(result.code)) {
			Toast.makeText(context, result.message, Toast.LENGTH_LONG).show();
		} else if (KQSSwipeResult.KQSSwipeResultCode.KQSSwipeResultOtherError.equals(result.code)) {
			Toast.makeText(context, result.message, Toast.LENGTH_LONG).show();
		}
		// Result codes outside these four show no toast but are still returned.
		return result;
	}
}
