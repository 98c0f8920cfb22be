package com.solsaren.kuaishua;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import solravio.net.zhangzhongbao.BaseActivity;
import solravio.net.zhangzhongbao.data.BundleFlag;
import solravio.net.zhangzhongbao.data.DialogFlag;
import solravio.net.zhangzhongbao.e.AppUtils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.utils.SharedPreferenceData;

/**
 * Activates the card reader: sends the activation code to the KuaiShua app, shows what its
 * callback's resultCode means and closes.
 */
public class KuaiShuaAction extends BaseActivity {
	private KuaiShuaConfig kuaiShuaConfig;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		kuaiShuaConfig = new KuaiShuaConfig(this);
		// A start that carries data is the callback itself, so it is reported and no new
		// activation is sent.
		if (getIntent().getData() != null) {
			showResult(getIntent());
			return;
		}
		// A cached code skips the network request, so the server is asked only until a code has
		// been stored.
		String code = SharedPreferenceData.getStraightStringSp(this, BundleFlag.ACIVATIONCODE);
		if (!AppUtils.isEmpty(code)) {
			activate(code);
			return;
		}
		new FinalHttp().get("https://api.insurer.example/publicAPI/findCode?IMEI=" + app.getImei(),
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						// Stored before use, so the next start takes the cached branch above.
						SharedPreferenceData.writeStringSp(KuaiShuaAction.this, BundleFlag.ACIVATIONCODE, t);
						activate(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						Toast.makeText(KuaiShuaAction.this, "获取激活码失败", Toast.LENGTH_LONG).show();
						finish();
					}
				});
	}

	private void activate(String code) {
		kuaiShuaConfig.sendUrl("kuaishua://www.99bill.com/pay?activeCode=" + code + "&urlType="
				+ BundleFlag.URLTYPE_ACTIVATY + "&callbackUri=" + BundleFlag.CALLBACK_URL_ACTION.toLowerCase());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		showResult(intent);
	}

	private void showResult(Intent intent) {
		Uri uri = intent.getData();
		String query = uri == null ? null : uri.getEncodedQuery();
		// Without data or a query, resultCode stays null and the default text below is shown.
		String resultCode = query == null ? null : KuaiShuaConfig.getParamValue(query, "resultCode");
		String message = "设备异常";
		if ("200".equals(resultCode)) {
			message = "快刷激活成功";
		} else if ("210".equals(resultCode)) {
			message = DialogFlag.KUAISHUA_ACT_ERROR + " 失败原因:" + KuaiShuaConfig.getParamValue(query, "errorMsg");
		} else if ("220".equals(resultCode)) {
			message = "快刷已经激活";
		} else if ("230".equals(resultCode)) {
			message = "快刷未激活";
		} else if ("240".equals(resultCode)) {
			message = "取消快刷激活";
		} else if ("300".equals(resultCode)) {
			message = "刷卡器类型错误";
		}
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		finish();
	}
}
