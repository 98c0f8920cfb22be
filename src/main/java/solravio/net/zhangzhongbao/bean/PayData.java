/*
 * Carries the details of one payment collection, every value held as a String, and is Serializable
 * so a filled instance can be handed between components as one object. Callers either fill it
 * field by field through the setters after the no-argument constructor, or pass eight values to
 * the long constructor. No method checks or converts any value.
 */
package solravio.net.zhangzhongbao.bean;

import java.io.Serializable;

/**
 * 收款 送的数据<br>
 */
public class PayData implements Serializable {
	private String Tracenumber;// 业务对应数据--队列 等同单号、订单号
	private String Totalpaymentamount;// 支付总金额，千分号为间隔，可以用小数点。二位小数
	private String Operator;// 操作--队列对应的bizId
	private String bussinessNum;// 业务名字-队列对应的流水号:bizNo
	private String bussinessName;// 类型
	private String productName;// 主险产品名称
	private String deptcode;// 出单网点
	private String bizId;
	/**
	 * payType, channelId and insOrg have no constructor parameter, so they can only be filled
	 * through their setters.
	 */
	private String payType;
	private String channelId;
	private String insOrg;

	/**
	 * Leaves every field null, for callers that fill the object through the setters.
	 */
	public PayData() {
	}

	public String getBizId() {
		return bizId;
	}

	public String getBussinessName() {
		return bussinessName;
	}

	public String getBussinessNum() {
		return bussinessNum;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getDeptcode() {
		return deptcode;
	}

	public String getInsOrg() {
		return insOrg;
	}

	public String getOperator() {
		return Operator;
	}

	public String getPayType() {
		return payType;
	}

	public String getProductName() {
		return productName;
	}

	public String getTotalpaymentamount() {
		return Totalpaymentamount;
	}

	public String getTracenumber() {
		return Tracenumber;
	}

	public void setBizId(String bizId) {
		this.bizId = bizId;
	}

	public void setBussinessName(String bussinessName) {
		this.bussinessName = bussinessName;
	}

	public void setBussinessNum(String bussinessNum) {
		this.bussinessNum = bussinessNum;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setDeptcode(String deptcode) {
		this.deptcode = deptcode;
	}

	public void setInsOrg(String insOrg) {
		this.insOrg = insOrg;
	}

	public void setOperator(String operator) {
		// The field name is capitalised, so the lowercase parameter does not shadow it and the
		// assignment needs no this; the same holds in setTotalpaymentamount and setTracenumber.
		Operator = operator;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setTotalpaymentamount(String totalpaymentamount) {
		Totalpaymentamount = totalpaymentamount;
	}

	public void setTracenumber(String tracenumber) {
		Tracenumber = tracenumber;
	}

	/**
	 * 
	 * @param Tracenumber
	 *            //等同单号、订单号
	 * @param Totalpaymentamount
	 *            // 支付总金额，千分号为间隔，可以用小数点。二位小数
	 * @param operator
	 *            //业务对应的id
	 * @param bussinessNum
	 *            //业务流水号
	 * @param bussinessName
	 *            //业务名称,总称（车险、意外险等）
	 * @param productName
	 *            //产品名称
	 * @param deptcode
	 *            //出单网点code
	 * @param bizId
	 *            //业务对应的id
	 */
	public PayData(String Tracenumber, String Totalpaymentamount, String operator, String bussinessNum, String bussinessName,
			String productName, String deptcode, String bizId) {
		// Copies the eight arguments as given, nulls included; payType, channelId and insOrg keep
		// their default null.
		this.Tracenumber = Tracenumber;
		this.Totalpaymentamount = Totalpaymentamount;
		this.Operator = operator;
		this.bussinessNum = bussinessNum;
		this.bussinessName = bussinessName;
		this.productName = productName;
		this.deptcode = deptcode;
		this.bizId = bizId;
	}

}
