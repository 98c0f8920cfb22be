/* Stand-in for the QQ open SDK's UiError (served by no registry): errorMessage says what failed. */
package com.tencent.tauth;

public class UiError {
	public final String errorMessage;

	public UiError(String message) {
		this.errorMessage = message;
	}
}
