/*
 * Implements the QQ SDK's IUiListener by only logging each outcome as a warning under one tag: the
 * response, the error message, or a cancel.
 */
package solravio.net.zhangzhongbao.tencent;

import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Logs the QQ SDK's answers.
 */
public class BaseUiListener implements IUiListener {
	private static final String TAG = "BaseUiListener";

	@Override
	public void onComplete(Object response) {
		Log.w(TAG, "@@##onComplete:" + response);
	}

	@Override
	public void onError(UiError e) {
		Log.w(TAG, "@@##onError:" + e.errorMessage);
	}

	@Override
	public void onCancel() {
		Log.w(TAG, "@@##onCancel!");
	}
}
