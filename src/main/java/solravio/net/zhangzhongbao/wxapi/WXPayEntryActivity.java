/*
 * Handles WeChat payment results. The launching intent is passed to the IWXAPI, which calls
 * onResp. Codes 0 and -2 finish at once. Other codes show the message and a dialog, and the
 * activity closes when the dialog is dismissed. Each close goes through finishAct, which first
 * sends a local reload broadcast. Responses of other types are ignored and leave the activity
 * open.
 */
package solravio.net.zhangzhongbao.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import solravio.net.zhangzhongbao.R;
import solravio.net.zhangzhongbao.e.AppUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "WXPayEntryActivity";

    private IWXAPI api;
    private TextView mResultTv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wx_pay_result);
		mResultTv = (TextView)findViewById(R.id.pay_result_tv);
    	api = WXAPIFactory.createWXAPI(this, AppUtils.getMetaData(this, "com.weixin.API_KEY"));
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
        api.handleIntent(intent, this);
	}
	
	/**
	 * Broadcasts before finishing so listeners hear of the result as the screen closes.
	 */
	private void finishAct(){
		sendReload();
		finish();
	}
	
	private void sendReload(){
		Intent intent = new Intent("solravio.net.zhangzhongbao.kuaishua");
		// LocalBroadcastManager reaches only receivers registered in this process.
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			int errorCode = resp.errCode;
			
			if (errorCode != 0 && errorCode != -2) {
				
				String msg = "微信支付结果："
						+ (TextUtils.isEmpty(resp.errStr) ? resp.errCode
								: resp.errStr);
				mResultTv.setText(msg);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("提示");
				builder.setMessage(msg);
				
				// Does nothing itself; pressing the button dismisses the dialog, and the dismiss
				// listener below closes the activity.
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				// If the activity is already finishing, no dialog is shown and finishAct is not
				// called.
				if (!isFinishing()) {
					AlertDialog dialog = builder.create();
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						
						@Override
						public void onDismiss(DialogInterface dialog) {
							finishAct();							
						}
					});
					dialog.show();
				}
			}else{
				finishAct();
			}
		}
	}
}
