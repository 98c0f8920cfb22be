/*
 * Fetches version data from UrlConfig.newVersionUrl and compares body.Android.versionNum with the
 * installed version code. When the server's number is higher, it shows a dialog that cannot be
 * dismissed without the button, and the button starts DownUpdate with the download path. The
 * response callback fills versionInfo and updateDialog, and the button listener reads both later.
 * Network and JSON failures only log or do nothing.
 */
package solravio.net.zhangzhongbao.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import solravio.net.zhangzhongbao.InsuranceApplacation;
import solravio.net.zhangzhongbao.c.UrlConfig;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateChecker {
	
	private Context context;
	private AlertDialog updateDialog;
	private JSONObject versionInfo;

	/**
	 * context must reach an InsuranceApplacation through getApplicationContext and must be able to
	 * show dialogs and start activities.
	 */
	public UpdateChecker(Context context){
	    this.context = context;
    }

	public void checkForUpdate(){
		FinalHttp http = new FinalHttp();
		http.addHeader("Accept", "application/json, text/plain, */*");
		http.get(UrlConfig.newVersionUrl, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					String responseStatus = jsonObject.getString("status");
					// Any status other than "success" leaves the user unprompted.
					if ("success".equals(responseStatus)){
						JSONObject body = (JSONObject) jsonObject.get("body");
						versionInfo =(JSONObject) body.get("Android");
						int curVerNum = ((InsuranceApplacation)context.getApplicationContext()).getVersionCode();
						// versionNum arrives as a string. For example, "12" against an installed
						// code of 11 shows the dialog, and "11" does not.
						int newVerNum = Integer.parseInt(versionInfo.getString("versionNum"));
						if (curVerNum < newVerNum){
							updateDialog = new AlertDialog.Builder(context).setTitle("更新")
									.setMessage(versionInfo.getString("versionContents"))
									.setCancelable(false)
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialogInterface, int i) {
											updateDialog.dismiss();
											Intent intent = new Intent(context, DownUpdate.class);
											try {
												// The path is read when the button is pressed. If it
												// is missing, a toast asks the user to retry instead
												// of opening DownUpdate.
												intent.putExtra("path",versionInfo.getString("path"));
												context.startActivity(intent);
											} catch (JSONException e) {
												e.printStackTrace();
												Toast.makeText(context,"获取下载地址失败，请重新尝试",Toast.LENGTH_SHORT).show();
											}
										}
									}).create();
							updateDialog.show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

}
