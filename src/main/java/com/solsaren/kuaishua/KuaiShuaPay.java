package com.solsaren.kuaishua;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import solravio.net.zhangzhongbao.BaseActivity;
import solravio.net.zhangzhongbao.R;
import solravio.net.zhangzhongbao.bean.PayData;
import solravio.net.zhangzhongbao.c.UrlConfig;
import solravio.net.zhangzhongbao.e.AppUtils;
import solravio.net.zhangzhongbao.ui.MessageDialog;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.utils.SharedPreferenceData;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that starts requests to the external app and also handles its callbacks; it is the
 * click listener for all five buttons.
 */
public class KuaiShuaPay extends BaseActivity implements View.OnClickListener {
	private Button btn_pay, btn_back, btn_activation, btn_oqssearch, btn_payfinish;
	private FinalHttp fh;
	/**
	 * Created in onCreate with this activity and used only to launch the activation and pay URLs
	 * through sendUrl.
	 */
	public KuaiShuaConfig kuaiShuaConfig;
	private TextView txt_Tracenumber, txt_Totalpaymentamount, txt_Operator,
			txt_bussinessNum, txt_bussinessName, txt_PayResult;
	private EditText edit_brushType;
	/**
	 * AcivationCode starts empty and is filled from SharedPreferences or the network; the
	 * activation button refuses to build its URL while it is empty.
	 */
	private String prvid, processInstanceId, jobNum, agentOrg, AcivationCode = "";

	private String token;
	private boolean isPaying = false;
	/**
	 * Stays empty until a pay-result query returns status success; btn_payfinish only closes the
	 * screen once it is non-empty.
	 */
	private String PayResultCode = "";

	/**
	 * Counts queryPayResult calls since the last reset; the 20th call stops polling and shows a
	 * dialog instead of querying.
	 */
	private int getResultNum = 0;
	/**
	 * Built from the order-detail response and null until getOrderInfo succeeds, which is why
	 * beginPay and queryPayResult check it before use.
	 */
	private PayData mPayData;

	/**
	 * One loading dialog shared by every request: each request's onStart shows it, and the last
	 * step of a chain or any failure dismisses it.
	 */
	private MessageDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_kuaishua);
		initView();
		// All five values come from the launching intent's extras, so getExtras() must be non-null
		// here or onCreate throws.
		prvid = getIntent().getExtras().getString("prvid");
		processInstanceId = getIntent().getExtras()
				.getString("processInstanceId");
		jobNum = getIntent().getExtras().getString("jobNum");
		agentOrg = getIntent().getExtras().getString("agentOrg");
		token = getIntent().getExtras().getString("token");
		// The reader type is prefilled from the extras but stays editable; beginPay reads it back
		// from the field, not from this local.
		String brushType = getIntent().getExtras().getString("brushType");
		edit_brushType.setText(brushType);

		kuaiShuaConfig = new KuaiShuaConfig(this);

		mDialog=new MessageDialog(this,"正在获取数据...",false);

		// A single client serves every request below, so the token header set here goes out with
		// each call.
		fh = new FinalHttp();
		fh.addHeader("token", token);
		fh.addHeader("Accept", "application/json, text/plain, */*");
		fh.addHeader("Accept-Encoding", "gzip, deflate");



	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Callback intents delivered to the running activity are handed to dealUrl for parsing.
		dealUrl(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getIntent();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every onStart, so coming back to the screen reloads the order and repeats the
		// merchant-number and activation-code chain.
		getOrderInfo();
	}

	private void initView() {
		btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_pay.setOnClickListener(this);

		btn_activation = (Button) findViewById(R.id.btn_activation);
		btn_activation.setOnClickListener(this);

		btn_oqssearch = (Button) findViewById(R.id.btn_oqssearch);
		btn_oqssearch.setOnClickListener(this);

		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);

		btn_payfinish = (Button) findViewById(R.id.btn_payfinish);
		btn_payfinish.setOnClickListener(this);

		edit_brushType = (EditText) findViewById(R.id.edit_brushType);

		txt_Tracenumber = (TextView) findViewById(R.id.txt_Tracenumber);
		txt_Totalpaymentamount = (TextView) findViewById(R.id.txt_Totalpaymentamount);
		txt_Operator = (TextView) findViewById(R.id.txt_Operator);
		txt_bussinessNum = (TextView) findViewById(R.id.txt_bussinessNum);
		txt_bussinessName = (TextView) findViewById(R.id.txt_bussinessName);
		txt_PayResult = (TextView) findViewById(R.id.txt_PayResult);
	}

	/**
	 * 处理快刷APP回调返回的数据
	 *
	 * @param intent
	 */
	private void dealUrl(Intent intent) {

		// A null intent, a missing data URI and an empty query all end in the same device-error
		// message with no further action.
		if (intent == null) {
			Snackbar.make(txt_Tracenumber, "设备异常", Snackbar.LENGTH_LONG).show();
			return;
		}

		Uri uri = intent.getData();
		if (uri == null) {
			Snackbar.make(txt_Tracenumber, "设备异常", Snackbar.LENGTH_LONG).show();
			return;
		}
		// The query is passed on still encoded; parameter lookup is left to
		// KuaiShuaConfig.getParamValue.
		String queryString = uri.getEncodedQuery();
		if (queryString == null || queryString.trim().equals("")) {
			Snackbar.make(txt_Tracenumber, "设备异常", Snackbar.LENGTH_LONG).show();
			return;
		}
		// Both parameters are read up front, but payResult only matters when resultCode is null or
		// blank.
		String resultCode = KuaiShuaConfig.getParamValue(queryString,
				"resultCode");
		// 获取payresult的返回值
		String payResult = KuaiShuaConfig
				.getParamValue(queryString, "payResult");

		// A non-blank resultCode marks an activation callback and takes priority; e.g. a query
		// with resultCode=200 and payResult set only shows the activation message. Codes other
		// than 200, 210, 220, 230, 240 and 300 do nothing.
		if (resultCode != null && !resultCode.trim().equals("")) {
			// 获取resultCode的返回值
			if (resultCode.equals("200")) {
				Snackbar.make(txt_Tracenumber, "快刷激活成功", Snackbar.LENGTH_LONG).show();
			} else if (resultCode.equals("220")) {
				Snackbar.make(txt_Tracenumber, "快刷已经激活", Snackbar.LENGTH_LONG).show();
			} else if (resultCode.equals("210")) {
				// On 210 the reason from the callback is appended, and the indefinite snackbar's
				// action retries by reloading the activation code.
				String errorMsg = KuaiShuaConfig.getParamValue(queryString,
						"errorMsg");
				Snackbar.make(txt_Tracenumber, "激活快刷失败了，如多次失败请重新启动掌中保应用尝试再激活或联系客服. 失败原因:" + errorMsg,
						Snackbar.LENGTH_INDEFINITE).setAction("再次尝试",
						new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								getAcivationCode();
							}
						}).show();
			} else if (resultCode.equals("240")) {
				Snackbar.make(txt_Tracenumber, "取消快刷激活", Snackbar.LENGTH_LONG).show();
			} else if (resultCode.equals("230")) {
				Snackbar.make(txt_Tracenumber, "快刷未激活", Snackbar.LENGTH_LONG).show();
			} else if (resultCode.equals("300")) {
				Snackbar.make(txt_Tracenumber, "刷卡器类型错误", Snackbar.LENGTH_INDEFINITE)
						.setAction("确定", new View.OnClickListener() {
							@Override
							public void onClick(View view) {
							}
						}).show();
				// On 300 focus moves to the reader-type field so the user can correct the value
				// that beginPay sends.
				edit_brushType.requestFocus();
			}
		} else if (payResult != null && !payResult.trim().equals("")) {
			//查询支付结果
			queryPayResult();
		}
	}

	/**
	 * 获取激活码
	 */
	private void getAcivationCode() {
		// The dialog is shown first; the cached path dismisses it at once, and the network path
		// dismisses it in either callback.
		mDialog.show();
		// A previously fetched code is reused from SharedPreferences, so the network is only asked
		// when nothing non-empty is stored.
		AcivationCode = SharedPreferenceData.getStraightStringSp(KuaiShuaPay.this,"AcivationCode");
		if(!AppUtils.isEmpty(AcivationCode)){
			mDialog.dismiss();
		}else {
			getAcivationCodeFromInternt();
		}
	}

	/**
	 * 从网络获取获取激活码
	 */
	private void getAcivationCodeFromInternt() {
		// The device IMEI from the application object is the only request parameter.
		String imei=app.getImei();
		String requestUrl = "https://api.insurer.example/publicAPI/findCode" + "?IMEI=" + imei;
		// This GET has no onStart override, so it relies on the dialog already shown by
		// getAcivationCode.
		fh.get(requestUrl, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				mDialog.dismiss();
				Snackbar.make(txt_Tracenumber, "获取激活码失败,请点击[再次尝试]", Snackbar.LENGTH_INDEFINITE).setAction("再次尝试", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getAcivationCode();
					}
				}).show();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// The raw response body becomes the code and is cached for later launches; it is
				// not parsed or checked for emptiness.
				SharedPreferenceData.writeStringSp(KuaiShuaPay.this,"AcivationCode",t);
				AcivationCode = t;
				mDialog.dismiss();
			}
		});

	}

	/**
	 * 获取订单详情(包括保险金额,保险公司等)
	 */
	private void getOrderInfo() {
		StringEntity stringEntity = null;
		try {
			JSONObject jsonObject = new JSONObject();
			// The order is identified by processInstanceId and prvid from the launching intent.
			jsonObject.put("processInstanceId", processInstanceId);
			jsonObject.put("prvid", prvid);// 获取prvid
			stringEntity = new StringEntity(jsonObject.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Success chains into getPayChannelAccount without dismissing the dialog, so it stays up
		// across both requests.
		fh.post(UrlConfig.appDetailUrl, stringEntity,
				"application/json;charset=UTF-8", new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
										   String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						mDialog.dismiss();
						Snackbar.make(txt_Tracenumber, "获取订单数据失败,请点击[再次尝试]", Snackbar.LENGTH_INDEFINITE).setAction("再次尝试", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								getOrderInfo();
							}
						}).show();
					}

					@Override
					public void onStart() {
						super.onStart();
						mDialog.show();
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						try {
							// Any missing key makes JSONObject throw JSONException, which leads to
							// the same retry snackbar as a non-success status.
							JSONObject jsonObject = new JSONObject(t);
							String status = jsonObject.get("status").toString();
							if ("success".equals(status)) {
								mPayData=new PayData();

								// Only element 0 of BorderDelivery and of borderList is read: the
								// trace number comes from the first, the amount and codes from the
								// second.
								JSONObject body = (JSONObject) jsonObject.get("body");
								JSONArray borderDelivery = (JSONArray) body
										.get("BorderDelivery");
								JSONArray borderList = (JSONArray) body
										.get("borderList");
								mPayData.setTracenumber(((JSONObject) borderDelivery
										.get(0)).get("Tracenumber").toString());
								mPayData.setTotalpaymentamount(((JSONObject) borderList
										.get(0)).get("Totalpaymentamount").toString());
								mPayData.setOperator(((JSONObject) borderList.get(0))
										.get("Operator").toString());

								mPayData.setDeptcode(((JSONObject) borderList.get(0))
										.get("Deptcode").toString());
								mPayData.setProductName("车险");

								mPayData.setBizId(((JSONObject) borderList.get(0))
										.get("Paymentransaction").toString());
								mPayData.setChannelId(((JSONObject) borderList.get(0))
										.get("Paymentransstyle").toString());
								mPayData.setPayType(((JSONObject) borderList.get(0))
										.get("Paytype").toString());
								mPayData.setInsOrg(((JSONObject) borderList.get(0))
										.get("Inscomcode").toString());
								// The display is filled first; the merchant lookup then uses the
								// Deptcode just stored in mPayData.
								initData();
								getPayChannelAccount();
							} else {
								mDialog.dismiss();
								Snackbar.make(txt_Tracenumber, "获取订单数据失败,请点击[再次尝试]", Snackbar.LENGTH_INDEFINITE).setAction("再次尝试", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										getOrderInfo();
									}
								}).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							mDialog.dismiss();
							Snackbar.make(txt_Tracenumber, "获取订单数据失败,请点击[再次尝试]", Snackbar.LENGTH_INDEFINITE).setAction("再次尝试", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									getOrderInfo();
								}
							}).show();
						}
					}
				});
	}

	/**
	 * 根据地区获取支付通道,获取结算商户号
	 */
	private void getPayChannelAccount(){
		StringEntity stringEntity = null;
		try {
			JSONObject jsonObject = new JSONObject();
			// Requires mPayData from a successful getOrderInfo, since deptcode is read from it.
			jsonObject.put("deptcode", mPayData.getDeptcode());
			jsonObject.put("prvid", prvid);
			stringEntity = new StringEntity(jsonObject.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		fh.post(UrlConfig.payChannelUrl, stringEntity, "application/json;charset=UTF-8", new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo,String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				mDialog.dismiss();
				Snackbar.make(txt_Tracenumber, "获取结算商户号失败,请点击[再次尝试]", Snackbar.LENGTH_INDEFINITE).setAction("再次尝试", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getPayChannelAccount();
					}
				}).show();
			}

			@Override
			public void onStart() {
				super.onStart();
				mDialog.show();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject jsonObject = new JSONObject(t);
					String status = jsonObject.get("status").toString();
					if ("success".equals(status)) {
						JSONObject body = (JSONObject) jsonObject.get("body");
						// JSONObject.get returns JSONObject.NULL for a JSON null, and its toString
						// is the text null, which the next check compares against.
						String bussinessNum	= body.get("settlementno").toString();
						// When the number is null the warning is shown, but control still goes on
						// to the isPaying branch below.
						if(!"null".equals(bussinessNum)) {
							mPayData.setBussinessNum(bussinessNum);
						}else{
							Snackbar.make(txt_Tracenumber, "未获取到结算商户号,请联系客服", Snackbar.LENGTH_INDEFINITE).setAction("再次尝试", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									getPayChannelAccount();
								}
							}).show();
						}

						// isPaying is set by the retry action in beginPay and cleared here, so
						// only that retry's lookup goes on into beginPay; the others load the
						// activation code.
						if(isPaying){
							isPaying = false;
							beginPay();
						}else {
							getAcivationCode();
						}

					} else {
						mDialog.dismiss();
						Snackbar.make(txt_Tracenumber, "获取结算商户号失败,请点击[再次尝试]", Snackbar.LENGTH_INDEFINITE).setAction("再次尝试", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								getPayChannelAccount();
							}
						}).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mDialog.dismiss();
					Snackbar.make(txt_Tracenumber, "获取结算商户号失败,请点击[再次尝试]", Snackbar.LENGTH_INDEFINITE).setAction("再次尝试", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							getPayChannelAccount();
						}
					}).show();
				}
			}
		});
	}

	/**
	 * 获取到订单详情之后,初始化界面数据
	 */
	private void initData() {
		// The raw amount string is shown with a yuan suffix, e.g. 12.5 shows as 12.5 元; dealPrice
		// is not applied here.
		txt_Tracenumber.setText(mPayData.getTracenumber());
		txt_Totalpaymentamount.setText(mPayData.getTotalpaymentamount() + " 元");
		txt_Operator.setText(mPayData.getOperator());
	}

	/**
	 * 校验订单数据后提交支付请求,成功后调用快刷APP进行支付
	 */
	private void beginPay() {
		// Checks run in order and the first failure returns: merchant number, trace number
		// presence and length, amount, reader type. Only the merchant-number failure offers a
		// retry, and that retry sets isPaying so the refreshed lookup calls beginPay again.
		if(null == mPayData || AppUtils.isEmpty(mPayData.getBussinessNum())){
			mDialog.dismiss();
			Snackbar.make(txt_Tracenumber, "未获取到结算商户号,请联系客服", Snackbar.LENGTH_INDEFINITE).setAction("再次尝试", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isPaying=true;
					getPayChannelAccount();
				}
			}).show();
			return;
		}
		if (AppUtils.isEmpty(mPayData.getTracenumber())) {
			Snackbar.make(txt_Tracenumber, "业务跟踪号不能为空", Snackbar.LENGTH_LONG).show();
			return;
		}
		// Trace numbers of up to 50 characters pass.
		if (mPayData.getTracenumber().length() > 50) {
			Snackbar.make(txt_Tracenumber, "业务跟踪号不能为空，并且长度不能超过50个字符", Snackbar.LENGTH_LONG).show();
			return;
		}
		// The amount is checked in its dealPrice form, e.g. 12.5 becomes 1250, so isNumeric sees
		// digits with no decimal point.
		String totalpaymentamount = dealPrice(mPayData.getTotalpaymentamount());
		if (AppUtils.isEmpty(totalpaymentamount)) {
			Snackbar.make(txt_Totalpaymentamount, "订单金额不能为空!", Snackbar.LENGTH_LONG).show();
			return;
		}
		if (!AppUtils.isNumeric(totalpaymentamount)) {
			Snackbar.make(txt_Totalpaymentamount, "订单金额必须为数字!", Snackbar.LENGTH_LONG).show();
			return;
		}
		String brushType = edit_brushType.getText().toString();
		if (AppUtils.isEmpty(brushType)) {
			Snackbar.make(txt_Totalpaymentamount, "请填写刷卡器类型!", Snackbar.LENGTH_LONG).show();
			return;
		}
		// Only reader types 2 to 5 pass, compared as exact strings, so a value like 02 or one with
		// spaces is rejected.
		if (!(brushType.equals("2") || brushType.equals("3")
				|| brushType.equals("4") || brushType.equals("5"))) {
			Snackbar.make(txt_Totalpaymentamount, "请填写有效的刷卡器类型!", Snackbar.LENGTH_LONG).show();
			return;
		}
		StringEntity stringEntity = null;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("jobNum", jobNum);
			jsonObject.put("bankCardInfoId", "");
			JSONObject payJsonStr = new JSONObject();
			payJsonStr.put("channelId", mPayData.getChannelId());
			payJsonStr.put("payType", mPayData.getPayType());

			String bizId=mPayData.getBizId();
			payJsonStr.put("bizId", bizId);

			// The pay request sends the raw order amount, while the launch URL below sends the
			// dealPrice form.
			payJsonStr.put("amount", mPayData.getTotalpaymentamount());
			payJsonStr.put("agentOrg", agentOrg);
			payJsonStr.put("insOrg", mPayData.getInsOrg());

			jsonObject.put("payJsonStr",payJsonStr);
			stringEntity = new StringEntity(jsonObject.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		fh.post(UrlConfig.payUrl, stringEntity,
				"application/json;charset=UTF-8", new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
										   String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						mDialog.dismiss();
						// A message from the failure is preferred; the generic text is used only
						// when it is null or empty.
						strMsg=TextUtils.isEmpty(strMsg)?"订单状态异常,请点击[再次尝试]":strMsg;
						Snackbar.make(txt_Tracenumber, strMsg, Snackbar.LENGTH_INDEFINITE)
								.setAction("再次尝试", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										beginPay();
									}
								}).show();
					}

					@Override
					public void onStart() {
						super.onStart();
						mDialog.show();
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						// The dialog is dismissed before parsing, so the status branches below
						// don't need to hide it.
						mDialog.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(t);
							// getString throws when message is absent, so a reply without it goes
							// to the catch even when status is success.
							String message = jsonObject.getString("message");
							String status = jsonObject.get("status")
									.toString();
							if ("success".equals(status)) {
								String quickposNo = ((JSONObject) jsonObject
										.get("body")).getString("quickposNo");
								String totalpaymentamount = dealPrice(mPayData
										.getTotalpaymentamount());
								// Unlike the M001 activation URL in onClick, this one carries the
								// order number returned by the server and the amount in dealPrice
								// form, e.g. 1200 for an amount of 12.
								String url = "kuaishua://www.99bill.com/pay?"
										.concat("urlType=M003")
										.concat("&orderId=" + quickposNo)
										.concat("&orderAmt=" + totalpaymentamount)
										.concat("&productName="+mPayData.getProductName())
										.concat("&stlMerchantId="+mPayData.getBussinessNum())
										.concat("&brushType="+ edit_brushType.getText().toString())
										.concat("&callbackUri=zhangzbwaitingpaymentactivity://");
								kuaiShuaConfig.sendUrl(url);
							} else if ("fail".equals(jsonObject
									.getString("status"))) {
								// A fail status shows the server message both in the result field
								// and in a snackbar, with no retry.
								String string = jsonObject
										.getString("message");
								txt_PayResult.setText(string);
								txt_PayResult.setTextColor(getResources().getColor(
										R.color.btn_commit));
								Snackbar.make(txt_Tracenumber, string,
										Snackbar.LENGTH_LONG).show();
							} else {
								message=TextUtils.isEmpty(message)?"订单状态异常,请点击[再次尝试]":message;
								Snackbar.make(txt_Tracenumber, message, Snackbar.LENGTH_INDEFINITE)
										.setAction("再次尝试", new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												beginPay();
											}
										}).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							mDialog.dismiss();
							Snackbar.make(txt_Tracenumber, "订单状态异常,请点击[再次尝试]", Snackbar.LENGTH_INDEFINITE)
									.setAction("再次尝试", new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											beginPay();
										}
									}).show();
						}
					}
				});

	}

	/**
	 * 获取订单支付结果,等待中时每3秒重新查询,最多查询20次
	 */
	private void queryPayResult(){
		// The counter is incremented before the check, so calls 1 to 19 post a query and the 20th
		// resets it and shows the dialog instead; e.g. after 19 waiting replies in a row, polling
		// stops.
		if(++getResultNum==20){
			getResultNum=0;
			mDialog.dismiss();
			new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("请您稍后再查询支付结果")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
							dialog.dismiss();
						}
					}).create().show();

		}else {
			// Returns after the counter was already incremented, so this failure still counts
			// toward the 20-call limit.
			if(null == mPayData || AppUtils.isEmpty(mPayData.getBizId())){
				Snackbar.make(txt_Tracenumber, "获取订单数据失败", Snackbar.LENGTH_LONG).show();
				return;
			}
			StringEntity stringEntity = null;
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("bizId", mPayData.getBizId());
				stringEntity = new StringEntity(jsonObject.toString(), "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			fh.post(UrlConfig.payResultUrl, stringEntity,
					"application/json;charset=UTF-8", new AjaxCallBack<String>() {
						@Override
						public void onFailure(Throwable t, int errorNo,
											   String strMsg) {
							// A network failure does not reset the counter, so retries started
							// from here keep counting toward the limit.
							super.onFailure(t, errorNo, strMsg);
							txt_PayResult.setText("获取支付结果失败");
							txt_PayResult.setTextColor(getResources().getColor(R.color.btn_shouqi));
							Snackbar.make(txt_Tracenumber, "获取支付结果失败,请点击[再次尝试]", Snackbar.LENGTH_INDEFINITE)
									.setAction("再次尝试", new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											queryPayResult();
										}
									}).show();
							mDialog.dismiss();
						}

						@Override
						public void onStart() {
							super.onStart();
							mDialog.show();
						}

						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							try {
								final JSONObject jsonObject = new JSONObject(t);
								String status = jsonObject.get("status").toString();
								// Success and any status other than waiting reset the counter;
								// waiting keeps it, so consecutive polls add up.
								if ("success".equals(status)) {
									getResultNum=0;
									// Setting PayResultCode is what later lets btn_payfinish close
									// the screen.
									PayResultCode=status;
									txt_PayResult.setText("支付成功");
									txt_PayResult.setTextColor(getResources().getColor(R.color.material_green3));
									Snackbar.make(txt_Tracenumber, "支付成功", Snackbar.LENGTH_INDEFINITE)
											.setAction("确定", new View.OnClickListener() {
												@Override
												public void onClick(View v) {
												}
											}).show();
									mDialog.dismiss();
								} else if("waiting".equals(status)) {
									txt_PayResult.setText("正在查询支付结果");
									txt_PayResult.setTextColor(getResources().getColor(R.color.btn_commit));
									// A Handler created here re-runs the query after 3000 ms, and
									// the dialog stays shown between polls.
									Handler handler = new Handler();
									Runnable runnable=new Runnable() {
										@Override
										public void run() {
											queryPayResult();
										}
									};
									handler.postDelayed(runnable, 3000);
								}else {
									getResultNum=0;
									// The message field is required here; if it is missing, get
									// throws and the catch shows the generic failure instead.
									String message = jsonObject.get("message").toString();
									txt_PayResult.setText(message);
									txt_PayResult.setTextColor(getResources().getColor(R.color.btn_shouqi));
									Snackbar.make(txt_Tracenumber, message, Snackbar.LENGTH_INDEFINITE)
											.setAction("再次尝试", new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													queryPayResult();
												}
											}).show();
									mDialog.dismiss();
								}
							} catch (Exception e) {
								// The catch takes any Exception, not just JSONException, so any
								// error while handling the reply ends polling with a retry.
								getResultNum=0;
								e.printStackTrace();
								txt_PayResult.setText("获取支付结果失败");
								txt_PayResult.setTextColor(getResources().getColor(R.color.btn_shouqi));
								Snackbar.make(txt_Tracenumber, "获取支付结果失败", Snackbar.LENGTH_INDEFINITE)
										.setAction("再次尝试", new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												queryPayResult();
											}
										}).show();
								mDialog.dismiss();
							}
						}
					});
		}
	}

	/**
	 * 标准化价格(去除".",小数部分补足两位)
	 *
	 * @param price
	 */
	public String dealPrice(String price) {
		// Turns a yuan string into cents by padding the fraction and dropping the point: 12.5
		// gives 1250, 12.50 gives 1250, 12 gives 1200.
		String orderAmt = "";
		if (price.contains(".")) {
			String[] split = price.split("\\.");
			// Only a one-digit fraction is padded; longer fractions keep their digits as they are.
			orderAmt = split[1].length() == 1 ? price + "0" : price;
			orderAmt = orderAmt.replaceAll("\\.", "");
		} else {
			orderAmt = price + "00";
		}
		return orderAmt;
	}

	@Override
	public void onClick(View v) {
		// Each button maps to one action; the activation and pay-finish cases stay on the screen
		// until their preconditions hold.
		switch (v.getId()) {
		case R.id.btn_pay:
			beginPay();
			break;
		case R.id.btn_activation: {
			// Without a loaded activation code the user gets a retry instead of the external app
			// being launched.
			if(AppUtils.isEmpty(AcivationCode)){
				Snackbar.make(txt_Tracenumber, "获取激活码失败,请点击[再次尝试]", Snackbar.LENGTH_INDEFINITE).setAction("再次尝试", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getAcivationCode();
					}
				}).show();
				return;
			}
			// The M001 URL carries only the activation code and the callback scheme; the outcome
			// comes back to dealUrl as a resultCode.
			String url = "kuaishua://www.99bill.com/pay?"
					.concat("activeCode=" + AcivationCode)
					.concat("&urlType=M001")
					.concat("&callbackUri=zhangzbwaitingpaymentactivity://");
			kuaiShuaConfig.sendUrl(url);
		}
			break;
		case R.id.btn_back:
			// Back broadcasts the reload and then finishes, whether or not payment succeeded.
			sendReload();
			finish();
			break;
		case R.id.btn_oqssearch:
			queryPayResult();
			break;
		case R.id.btn_payfinish:
			// Finishing is only allowed after a successful pay-result query has set PayResultCode.
			if(AppUtils.isEmpty(PayResultCode)){
				Snackbar.make(txt_Tracenumber,"您的订单尚未支付完成",Snackbar.LENGTH_INDEFINITE)
				.setAction("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				}).show();
			}else {
				sendReload();
				finish();
			}
			break;
		}
	}

	private void sendReload(){
		// Sent through LocalBroadcastManager, so only receivers registered in this process for
		// this action get it.
		Intent intent=new Intent("solravio.net.zhangzhongbao.kuaishua");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
}
