/*
 * Model for an order handed to an external card-swipe payment app. The builder fills the order ID,
 * method type and callback URL, with defaults of empty strings and UNKNOWN; the callback package
 * name is set separately and is null until setCallbackPackageName runs. isValid and isValidOrderId
 * check an order before it is sent. toBundle then flattens it, with fixed token, version and
 * source keys, for passing in an Intent.
 */
package com.dalvonor.quickswipe.sdk.model;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.Arrays;

/**
 * 刷卡第三方程序定单类，包括支付需要的定单ID，类型，回调的URL
 */
public class KQSSwipeOrder {
	public String orderId;
	public KQSSwipeMethType methodType;
	public String callbackUrl;
	/**
	 * Not copied by the constructor, so toBundle writes null for it unless the setter is called
	 * first.
	 */
	private String callbackPackageName;

	private KQSSwipeOrder(KQSSwipeOrderBuilder builder) {
		this.orderId = builder.orderId;
		this.methodType = builder.methodType;
		this.callbackUrl = builder.callbackUrl;
	}

	/**
	 * 该订单是否有效
	 * */
	public static boolean isValid(KQSSwipeOrder order) {
		// A null order throws NullPointerException, and a null methodType counts as valid because
		// it is not UNKNOWN.
		return !TextUtils.isEmpty(order.orderId)
				&& !TextUtils.isEmpty(order.callbackUrl)
				&& (order.methodType != KQSSwipeMethType.UNKNOWN);
	}

	/**
	 * 是否有效的第三方的订单号，由1到32个字母，数字, _, -组成则有效
	 * */
	public static boolean isValidOrderId(String orderId) {
		// A null orderId throws NullPointerException, since matches is called on it.
		return orderId.matches("^[A-Za-z0-9-_]{1,32}$");
	}

	/**
	 * transform the order to bundle
	 * 
	 * @return the bundle
	 */
	public Bundle toBundle() {
		Bundle bundle = new Bundle();
		bundle.putString("apiToken", "com.dalvonor.quickswipe.api_token");
		bundle.putString("orderId", orderId);
		// Throws NullPointerException if the builder was given a null method type.
		bundle.putInt("methodType", methodType.toInt());
		bundle.putString("callbackUrl", callbackUrl);
		bundle.putString("callbackPackageName", callbackPackageName);
		bundle.putString("version", "1.0");
		bundle.putString("from", "from_outer_sdk");

		return bundle;
	}

	public void setCallbackPackageName(String packageName) {
		callbackPackageName = packageName;
	}

	@Override
	public String toString() {
		return "orderId:" + orderId + ",methodType:" + methodType
				+ ",callbackUrl:" + callbackUrl;
	}

	public enum KQSSwipeMethType {
		UNKNOWN, OQS_PAYMENT;

		public static KQSSwipeMethType fromInt(int i) {
			KQSSwipeMethType[] ids = KQSSwipeMethType.values();
			if (i < 0 || i >= ids.length) {
				// Rejects negatives and values past the last constant, so 2 fails here.
				throw new IllegalArgumentException("Out of index!");
			}

			return ids[i];
		}

		public int toInt() {
			// values() is in declaration order and enum compareTo compares ordinals, so the search
			// returns the ordinal: UNKNOWN is 0 and OQS_PAYMENT is 1, matching fromInt.
			return Arrays.binarySearch(KQSSwipeMethType.values(), this);
		}
	}

	public static class KQSSwipeOrderBuilder {

		private String orderId = "";
		private KQSSwipeMethType methodType = KQSSwipeMethType.UNKNOWN;
		private String callbackUrl = ""; // 回调路径

		/**
		 * 客户端方法类型
		 * */
		public KQSSwipeOrderBuilder setMethodType(KQSSwipeMethType methodType) {
			this.methodType = methodType;
			return this;
		}

		/**
		 * 设置第三方 orderId
		 * */
		public KQSSwipeOrderBuilder setOrderId(String orderId) {
			this.orderId = orderId;
			return this;
		}

		/**
		 * 快刷服务端处理完成后的Callback url
		 * */
		public KQSSwipeOrderBuilder setCallbackUrl(String callbackUrl) {
			this.callbackUrl = callbackUrl;
			return this;
		}

		public KQSSwipeOrder build() {
			return new KQSSwipeOrder(this);
		}

	}
}
