/*
 * Receives WeChat SDK callbacks. onCreate and onNewIntent hand the launching intent to the IWXAPI
 * with this activity as the handler. onResp forwards payment responses to the page through
 * callbackFromNative and then closes the activity.
 */
package solravio.net.zhangzhongbao.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import solravio.net.zhangzhongbao.BaseActivity;
import solravio.net.zhangzhongbao.InsuranceApplacation;
import solravio.net.zhangzhongbao.e.AppUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler{

	private IWXAPI mWxApi;
	
	
	InsuranceApplacation app;
	private void initWXApi() {
		mWxApi = WXAPIFactory.createWXAPI(this, AppUtils.getMetaData(this, "com.weixin.API_KEY"), false);
		mWxApi.registerApp(AppUtils.getMetaData(this, "com.weixin.API_KEY"));
		// mWxApi must exist before this call; onNewIntent also relies on onCreate having created
		// it.
		mWxApi.handleIntent(getIntent(), this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (InsuranceApplacation) getApplication();
		initWXApi();
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so later getIntent calls see it.
		setIntent(intent);
		mWxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		Log.w("WXEntryActivity", "@@##onReq:" + req.openId);
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d("Main", "@@##weixinPay onPayFinish,errCode=" + (resp != null ? resp.toString() : "none"));

		// A null resp passes the log above but throws here.
		if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
			Log.d("Main", "@@##weixinPay onPayFinish,errCode=" + resp.errCode);
			
			// 通知页面支付结果
			callbackFromNative("weixinPay", resp.toString());
			
		}
		// Runs for every response type, not only payments.
		finish();
		
	}
}
