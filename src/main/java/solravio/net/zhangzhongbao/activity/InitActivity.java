/*
 * Splash screen that waits three seconds, then clears the push badge, runs AppSetup.init and opens
 * MainActivity. checkXWalkAndLaunch picks the main screen by API level. From 23 up it opens
 * MainActivity; below that it opens XWalkMainActivity when libxwalkcore.so is in the private lib
 * directory, and otherwise offers to download the file through DownUpdate with request code 111.
 * onActivityResult runs that check again after a successful download.
 */
package solravio.net.zhangzhongbao.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import solravio.net.zhangzhongbao.MainActivity;
import solravio.net.zhangzhongbao.R;
import solravio.net.zhangzhongbao.XWalkMainActivity;
import solravio.net.zhangzhongbao.c.UrlConfig;
import solravio.net.zhangzhongbao.utils.AppSetup;

import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class InitActivity extends Activity {

	AlertDialog dialog = null;
	/**
	 * Main-thread handler that holds the delayed goToMain call; onDestroy clears it so the call
	 * cannot fire after the activity is gone.
	 */
	private final Handler handler = new Handler();

	void goToMain() {
		JPushInterface.setBadgeNumber(this, 0);
		AppSetup.init(null, this);
		Log.w("InitActivity", "@@##model v " + Build.BRAND + " " + Build.VERSION.SDK_INT);
		Intent i = new Intent();
		i.setClass(this, MainActivity.class);
		startActivity(i);
		finish();
	}

	/**
	 * Returns true only when XWalkMainActivity was started; the API 23+ branch and the dialog
	 * branch both return false, even though the first also starts an activity.
	 */
	public boolean checkXWalkAndLaunch() {
		final File dir = getDir("lib", Context.MODE_PRIVATE);
		File testFile = new File(dir, "libxwalkcore.so");
		Log.w("InitActivity", "@@##Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
		if (Build.VERSION.SDK_INT >= 23) {
			Intent i = new Intent();
			i.setClass(this, MainActivity.class);
			startActivity(i);
			finish();
		}  else {
			if (testFile.exists()) {
				try {
					Intent i = new Intent();
					i.setClass(this, XWalkMainActivity.class);
					startActivity(i);
					finish();
					return true;
				} catch (Exception ex) {
					ex.printStackTrace();
					return false;
				}
			} else {
				// The dialog is not cancelable, so the user has to choose between downloading and
				// going on to MainActivity.
				dialog = new AlertDialog.Builder(this)
						.setTitle("提示")
						.setMessage("为提供更好的使用体验，掌中保需要安装内置浏览器，点击确认后下载")
						.setCancelable(false)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								InitActivity.this.dialog.dismiss();
								Intent intent = new Intent(InitActivity.this, DownUpdate.class);
								try {
									// The URL picks a file for the device ABI reported by
									// Build.CPU_ABI. DownUpdate names its local file from the last
									// segment, libxwalkcore.so.
									intent.putExtra("path", UrlConfig.cosBaseUrl + Build.CPU_ABI + "/libxwalkcore.so");
									startActivityForResult(intent, 111);
								} catch (Exception ex) {
									ex.printStackTrace();
									Toast.makeText(InitActivity.this, "获取下载地址失败，请重新尝试", Toast.LENGTH_SHORT).show();
								}
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Intent i = new Intent();
								i.setClass(InitActivity.this, MainActivity.class);
								InitActivity.this.startActivity(i);
								InitActivity.this.finish();
							}
						})
						.create();
				dialog.show();
			}
		}

		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK from DownUpdate means the .so was moved into place, so this check now takes
		// the XWalkMainActivity branch.
		if (resultCode == RESULT_OK && requestCode == 111) {
			checkXWalkAndLaunch();
		} else if (resultCode == RESULT_CANCELED && requestCode == 111) {
			finish();// not startMainActivity
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_init);
		// The delay is in milliseconds, so 3000 gives three seconds.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				goToMain();
			}
		}, 3000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The analytics pause and resume calls are paired so that each visible period is counted.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
