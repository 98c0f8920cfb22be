/* Stand-in for the QQ open SDK's IUiListener (served by no registry). */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
