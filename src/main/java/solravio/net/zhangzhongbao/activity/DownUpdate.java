/*
 * Downloads a file from the URL in the "path" extra, then either installs it as an APK or, for a
 * .so file, moves it into the app-private lib directory as libxwalkcore.so and finishes with
 * RESULT_OK. onCreate must read the extras and resolve localPath before initView and the storage
 * permission request, because both use downloadUrl. Once the storage permissions are granted,
 * startDownload streams to localPath through FinalHttp. Its callbacks drive the progress bar, the
 * status text and the final install or move step. Denial or "never ask again" ends the activity
 * with RESULT_CANCELED.
 */
package solravio.net.zhangzhongbao.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import solravio.net.zhangzhongbao.BaseActivity;
import solravio.net.zhangzhongbao.R;
import solravio.net.zhangzhongbao.e.AppDirectory;
import solravio.net.zhangzhongbao.e.AppUtils;
import solravio.net.zhangzhongbao.utils.SOFileUtils;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class DownUpdate extends BaseActivity {

	/**
	 * Optional status message from the "tips" extra; when non-empty it replaces any status text
	 * chosen from the URL.
	 */
	String tips = null;
	private TextView progressText, statusText;
	private ProgressBar progressBar;
	private HttpHandler downloadHandler;
	private String downloadUrl;
	/**
	 * Target file for the download, built by resolveLocalPath; both startDownload and installApk
	 * read it, so it must be set before either runs.
	 */
	private String localPath;

	private void installApk() {
		Intent installIntent = new Intent();
		installIntent.setAction(Intent.ACTION_VIEW);
		File downloadFile = new File(localPath);

		if (Build.VERSION.SDK_INT >= 24) {
			installIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			Uri contentUri = FileProvider.getUriForFile(this,
					"solravio.net.zhangzhongbao.camera_fileprovider", downloadFile);
			installIntent.setDataAndType(contentUri, "application/vnd.android.package-archive");
		} else {
			// Older versions take the plain file URI, and the NEW_TASK flag is added only on this
			// branch.
			installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			installIntent.setDataAndType(Uri.fromFile(downloadFile), "application/vnd.android.package-archive");
		}

		startActivity(installIntent);
		// The installer runs as its own activity, so this screen closes instead of waiting for it.
		finish();
	}

	private void initView() {
		progressText = (TextView) findViewById(R.id.progress_text);
		statusText = (TextView) findViewById(R.id.status_text_id);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		// The .so text is set first so that a non-empty tips value, applied next, takes
		// precedence.
		if (downloadUrl.endsWith(".so")) { // when update .so file
			statusText.setText("正在更新服务，请稍候...");
		}
		if (!TextUtils.isEmpty(tips)) {
			statusText.setText(tips);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_down_update);
		setFinishOnTouchOutside(false);
		// getExtras() is dereferenced directly, so the launching intent must carry extras; "path"
		// is needed by both resolveLocalPath and initView.
		downloadUrl = getIntent().getExtras().getString("path");
		tips = getIntent().getExtras().getString("tips");
		resolveLocalPath();
		initView();
		// The permission outcome comes back through onRequestPermissionsResult below and ends in
		// one of the annotated handlers.
		UpdatePermissionHelper.requestStoragePermission(this);
	}

	@Override
	public void onFinish() {
		super.onFinish();
		downloadHandler.stop();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions,
			@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		UpdatePermissionHelper.onStoragePermissionResult(this, requestCode, grantResults);
	}

	private void resolveLocalPath() {
		AppDirectory appDirectory = new AppDirectory();
		// The file name is the last path segment; String.split drops trailing empty strings, so a
		// URL ending in a/b/app.apk/ still yields app.apk. The timestamp prefix keeps repeated
		// downloads of the same name apart, giving <update dir>/<timestamp>-app.apk.
		String[] urlSegments = downloadUrl.split("/");
		String fileName = urlSegments[urlSegments.length - 1];
		this.localPath = appDirectory.getDir("update")
				+ File.separator
				+ AppUtils.getTimeStamp() + "-" + fileName;
	}

	@OnShowRationale({
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE
	})
	void showStorageRationale(final PermissionRequest request) {
		new AlertDialog.Builder(this)
				.setMessage("请允许掌中保使用手机系统中的“储存”权限，才能为您更好服务")
				.setPositiveButton(R.string.button_allow, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int button) {
						// proceed re-issues the system permission request; cancel leads to
						// onStoragePermissionDenied.
						request.proceed();
					}
				})
				.setNegativeButton(R.string.button_deny, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int button) {
						request.cancel();
					}
				})
				.show();
	}

	@OnPermissionDenied({
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE
	})
	void onStoragePermissionDenied() {
		Toast.makeText(this, "请重新进入，并点击'允许'，再进行更新服务!", Toast.LENGTH_SHORT).show();
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	@OnNeverAskAgain({
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE
	})
	void onStorageNeverAskAgain() {
		Toast.makeText(this, "若不再提示，请在'应用信息'里打开'储存'权限", Toast.LENGTH_SHORT).show();
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	@NeedsPermission({
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE
	})
	void startDownload() {
		FinalHttp finalHttp = new FinalHttp();
		Log.w("DownUpdate", "@@##begin download path :" + downloadUrl);
		// The returned handler is kept so that onFinish can stop the transfer.
		downloadHandler = finalHttp.download(downloadUrl, localPath, false, new AjaxCallBack<File>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// On failure the screen stays open with the error code and message, so the user
				// can retry or back out.
				statusText.setText("下载中断，请重新尝试:" + errorNo + " " + strMsg);
				Snackbar.make(progressText, "下载中断，请重新尝试", Snackbar.LENGTH_LONG).show();
			}

			@Override
			public void onLoading(long count, long current) {
				Log.e("onLoading", "count:" + count + "=========current:" + current);
				// The percentage guards against an unknown length: count 20971520 and current
				// 5242880 give 25, while count 0 leaves the bar at 0. Multiplying before dividing
				// keeps the long arithmetic exact.
				progressBar.setProgress((int) (count > 0 ? current * 100 / count : 0));
				// sizes shown in MB
				progressText.setText(AppUtils.formatMoney(current / 1048576.0) + " /" + AppUtils.formatMoney(count / 1048576.0) + "M");
			}

			@Override
			public void onSuccess(File file) {
				statusText.setText("下载完成，正在安装...");
				Snackbar.make(progressText, "下载完成，正在安装...", Snackbar.LENGTH_LONG).show();
				// The branch tests the downloaded file's own path, which ends with the URL's file
				// name, so a .so download is never sent to the package installer.
				if (file.getAbsolutePath().endsWith(".so")) { // when is .so file
					// getDir creates the private directory if needed. The fixed name
					// libxwalkcore.so is the same file InitActivity checks for, and RESULT_OK
					// tells it to check again.
					File dir = getDir("lib", Context.MODE_PRIVATE);
					File desDir = new File(dir, "libxwalkcore.so");
					SOFileUtils.moveFile(desDir, file.getAbsoluteFile());
					setResult(Activity.RESULT_OK, null);
					finish();
				} else {
					installApk();
				}
			}
		});
	}
}
