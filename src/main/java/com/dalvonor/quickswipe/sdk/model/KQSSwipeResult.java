package com.dalvonor.quickswipe.sdk.model;

import android.os.Bundle;

import com.dalvonor.quickswipe.sdk.model.KQSSwipeOrder.KQSSwipeMethType;

import java.util.Arrays;

/**
 * 刷卡支付后返回的结果
 */
public class KQSSwipeResult {

	public KQSSwipeResultCode code;
	public String message;

	/** 返回第三方刷的定单号 */
	public String orderId;
	public KQSSwipeMethType methodType;
	public String idTxn;
	public String txnTime;

	private KQSSwipeResult(KQSSwipeResultBuilder builder) {
		this.code = builder.code;
		this.message = builder.message;
		this.orderId = builder.orderId;
		this.methodType = builder.methodType;
		this.idTxn = builder.idTxn;
		this.txnTime = builder.txnTime;
	}

	/**
	 * A missing "code" reads as 0, i.e. KQSSwipeResultSuccess. A missing "methodType" reads as 0,
	 * i.e. UNKNOWN. Out-of-range ints throw IllegalArgumentException.
	 */
	public static KQSSwipeResult fromBundle(Bundle bundle) {
		if (bundle == null) {
			return null;
		}

		KQSSwipeResultBuilder builder = new KQSSwipeResultBuilder();
		builder.setCode(bundle.getInt("code"));
		// getString returns null for missing keys, which replaces the builder's "" defaults.
		builder.setMessage(bundle.getString("message"));
		builder.setOrderId(bundle.getString("orderId"));
		builder.setMethodType(bundle.getInt("methodType"));
		builder.setIdTxn(bundle.getString("idTxn"));
		builder.setTxnTime(bundle.getString("txnTime"));

		return builder.build();
	}

	@Override
	public String toString() {
		return "code:" + code + ",message:" + message + ",orderId:" + orderId
				+ ",methodType:" + methodType + ",idTxn:" + idTxn
				+ ",txnTime:" + txnTime;
	}

	/**
	 * 快刷支付结果：
	 * 
	 * 1、KQSSwipeResultSuccess：	支付成功 2、KQSSwipeResultUnInstall：	未安装快刷
	 * 3、KQSSwipeResultOrderFormatError：	订单格式错误 4、KQSSwipeResultOtherError：	其他错误
	 */
	public enum KQSSwipeResultCode {
		/**
		 * Ordinals are the exchanged int values 0..3. Reordering or inserting constants changes
		 * what each received int means.
		 */
		KQSSwipeResultSuccess, KQSSwipeResultUnInstall, KQSSwipeResultOrderFormatError, KQSSwipeResultOtherError;

		public static KQSSwipeResultCode fromInt(int i) {
			KQSSwipeResultCode[] info = KQSSwipeResultCode.values();
			if (i < 0 || i >= info.length) {
				throw new IllegalArgumentException("Out of index!");
			}

			return info[i];
		}

		public int toInt() {
			// This equals ordinal(), since values() is sorted by ordinal.
			return Arrays.binarySearch(KQSSwipeResultCode.values(), this);
		}
	}

	public static class KQSSwipeResultBuilder {

		private KQSSwipeResultCode code;
		private String message;
		private String orderId;
		private KQSSwipeMethType methodType;
		private String idTxn;
		private String txnTime;

		public KQSSwipeResultBuilder() {
			// methodType, idTxn and txnTime stay null unless they are set.
			this.code = KQSSwipeResultCode.KQSSwipeResultOtherError;
			this.message = "";
			this.orderId = "";
		}

		/**
		 * Set the result code value.
		 * 
		 * @param intCode
		 *            The int value of the code.
		 * @return The current builder.
		 * @throws IllegalArgumentException
		 */
		public KQSSwipeResultBuilder setCode(int intCode) {
			// Values outside 0..3 throw, and the previous code is kept.
			this.code = KQSSwipeResultCode.fromInt(intCode);
			return this;
		}

		public KQSSwipeResultBuilder setIdTxn(String idTxn) {
			this.idTxn = idTxn;
			return this;
		}

		public KQSSwipeResult build() {
			return new KQSSwipeResult(this);
		}

		/**
		 * Set the result methodType.
		 * 
		 * @param intMethodType
		 *            The int value of the methodType.
		 * @return The current builder.
		 * @throws IllegalArgumentException
		 */
		public KQSSwipeResultBuilder setMethodType(int intMethodType) {
			this.methodType = KQSSwipeMethType.fromInt(intMethodType);
			return this;
		}

		/**
		 * Set the result msg.
		 * 
		 * @param message
		 *            The message of the result. This can be null
		 * @return The current builder.
		 */
		public KQSSwipeResultBuilder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * Set the order id.
		 * 
		 * @param orderId
		 *            The order id. This can be null.
		 * @return The current builder.
		 */
		public KQSSwipeResultBuilder setOrderId(String orderId) {
			this.orderId = orderId;
			return this;
		}

		/**
		 * Set the result txn time.
		 * 
		 * @param txnTime
		 *            The txn time. This can be null.
		 * @return The current builder.
		 */
		public KQSSwipeResultBuilder setTxnTime(String txnTime) {
			this.txnTime = txnTime;
			return this;
		}
	}
}
