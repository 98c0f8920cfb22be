/*
 * Exercises the app's update flow. MainActivity's version check shows a dialog, and accepting it
 * starts DownUpdate with the file's URL in a path extra. DownUpdate then downloads the file once
 * storage permission is granted. An .apk ends in an install intent through the app's file
 * provider; an .so is moved into the private lib folder and ends with RESULT_OK. Refused
 * permission and a 404 from the backend are the two stopping cases checked.
 */
package solravio.net.zhangzhongbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static solravio.net.zhangzhongbao.TestSupport.startMain;
import static solravio.net.zhangzhongbao.TestSupport.waitFor;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import backend.StubBackend;
import solravio.net.zhangzhongbao.activity.DownUpdate;
import solravio.net.zhangzhongbao.utils.SOFileUtils;

/** The update check and the download of the new app or of the web runtime's library. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	/**
	 * Must run before DownUpdate is built. Otherwise the activity asks for permission instead of
	 * downloading, as the last test shows with request code 0.
	 */
	private static void grantStorage() {
		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	/**
	 * Covers both endings of a download: an apk starts the installer, while a library finishes the
	 * activity with a result.
	 */
	private static Callable<Boolean> started(final Activity activity) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(activity).peekNextStartedActivity() != null || activity.isFinishing();
			}
		};
	}

	@Test
	public void newerVersionAsksThenDownloadsWithProgressAndInstalls() throws Exception {
		MainActivity main = startMain();
		// Drops starts queued during setup so that the next started activity is the download
		// screen.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		// The version check answers on a worker thread, so the dialog appears only after some
		// polling.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog message is the release note served by the backend.
		assertEquals("修复已知问题", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = shadowOf(main).getNextStartedActivity();
		// The file URL reaches DownUpdate only through the path extra.
		assertEquals("https://m.mobile-portal.example/stub/files/zhangzhongbao-2.apk", download.getStringExtra("path"));

		grantStorage();
		DownUpdate update = Robolectric.buildActivity(DownUpdate.class, download).setup().get();
		waitFor(started(update));
		// After the download the bar is expected at 100, with the size text at 0.00 /0.00M for
		// this file.
		assertEquals(100, ((ProgressBar) update.findViewById(R.id.progress_bar)).getProgress());
		assertEquals("0.00 /0.00M", ((TextView) update.findViewById(R.id.progress_text)).getText().toString());
		Intent install = shadowOf(update).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The package is handed over as a content URI under the camera_fileprovider authority and
		// its update path, with the apk MIME type.
		assertTrue(install.getDataString(), install.getDataString().startsWith("content://solravio.net.zhangzhongbao.camera_fileprovider/update/"));
	}

	@Test
	public void libraryDownloadIsMovedIntoTheLibFolder() throws Exception {
		StubBackend.start();
		grantStorage();
		Intent download = new Intent().putExtra("path", "https://m.mobile-portal.example/stub/files/libxwalkcore.so");
		DownUpdate update = Robolectric.buildActivity(DownUpdate.class, download).setup().get();
		waitFor(started(update));
		assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
		File library = new File(update.getDir("lib", Context.MODE_PRIVATE), "libxwalkcore.so");
		// The backend's library file is 303 bytes, so the moved file keeps the downloaded size.
		assertEquals(303, library.length());

		// moveFile returns -1 and leaves the source in place when lib already holds a file of that
		// name, here the one moved just before.
		File kept = new File(update.getCacheDir(), "libxwalkcore.so");
		new FileOutputStream(kept).close();
		assertEquals(-1, SOFileUtils.moveFile(update.getDir("lib", Context.MODE_PRIVATE), kept));
		assertTrue(kept.exists());

		// A second, smaller library also ends with RESULT_OK.
		Intent small = new Intent().putExtra("path", "https://m.mobile-portal.example/stub/files/libsmall.so");
		DownUpdate smallUpdate = Robolectric.buildActivity(DownUpdate.class, small).setup().get();
		waitFor(started(smallUpdate));
		assertEquals(Activity.RESULT_OK, shadowOf(smallUpdate).getResultCode());
	}

	@Test
	public void missingFileOrRefusedStorageStopTheDownload() throws Exception {
		StubBackend.start();
		Intent missing = new Intent().putExtra("path", "https://m.mobile-portal.example/stub/files/none.apk");
		DownUpdate update = Robolectric.buildActivity(DownUpdate.class, missing).setup().get();
		// Without granted storage, DownUpdate requests permission with request code 0 instead of
		// downloading.
		assertEquals(0, shadowOf(update).getLastRequestedPermission().requestCode);
		// Two denials (-1) show the hint to enable storage in app info and end the activity.
		update.onRequestPermissionsResult(0, new String[0], new int[]{-1, -1});
		assertEquals("若不再提示，请在'应用信息'里打开'储存'权限", ShadowToast.getTextOfLatestToast());
		assertTrue(update.isFinishing());

		grantStorage();
		// With storage granted, the 404 for the missing file shows in the status text with its
		// code, and the activity stays open so the user can retry.
		final DownUpdate failing = Robolectric.buildActivity(DownUpdate.class, missing).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) failing.findViewById(R.id.status_text_id)).getText().toString().startsWith("下载中断，请重新尝试:404");
			}
		});
		assertFalse(failing.isFinishing());
	}
}
