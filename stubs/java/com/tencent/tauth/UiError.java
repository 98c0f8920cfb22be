/* Stand-in for the QQ open SDK's UiError (served by no registry): b is the error message. */
package com.tencent.tauth;

public class UiError {
	public final String b;

	public UiError(String message) {
		this.b = message;
	}
}
