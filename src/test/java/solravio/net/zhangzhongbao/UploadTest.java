/*
 * Covers image uploads started from the page. uploadFile opens a source popup whose list offers
 * the gallery at position 0 (request code 4) and the camera at position 1 (result code 3). The
 * chosen image is then sent, and the page gets its answer through nativeCallBack with the call id.
 * JSToAppSelectImg opens SelectUploadTypeActivity, a grid picker that keeps its choices in the
 * static SelectedImages list, caps them at nine and reports through request code 5 with
 * ApptoJSSelectImgSuccess. Results are fed back by calling MainActivity.onActivityResult directly,
 * and the page's answers are read from the WebView's last loaded URL.
 */
package solravio.net.zhangzhongbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static solravio.net.zhangzhongbao.TestSupport.bridge;
import static solravio.net.zhangzhongbao.TestSupport.jpeg;
import static solravio.net.zhangzhongbao.TestSupport.lastUrl;
import static solravio.net.zhangzhongbao.TestSupport.showsText;
import static solravio.net.zhangzhongbao.TestSupport.startMain;
import static solravio.net.zhangzhongbao.TestSupport.waitFor;
import static solravio.net.zhangzhongbao.TestSupport.writeJpeg;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Gallery;
import android.widget.ListView;

import com.yalantis.cameramodule.activity.CameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.Callable;

import solravio.net.zhangzhongbao.activity.SelectUploadTypeActivity;
import solravio.net.zhangzhongbao.e.AppUtils;
import solravio.net.zhangzhongbao.photo.SelectedImages;
import solravio.net.zhangzhongbao.webview.WebAppInterface;

/** Image uploads from the page: one picked or taken for uploadFile, and the multi-image picker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadTest {
	/**
	 * The uploadFile data, with imageType left to fill in: empty for the gallery case and
	 * drivingLicense for the camera case, which the answer echoes back.
	 */
	private static final String UPLOAD = "{\"token\":\"tk\",\"agentCode\":\"A01\",\"fileType\":\"car\",\"batchNo\":\"B1\",\"fileDescribes\":\"行驶证\",\"imageType\":\"%s\"}";

	/**
	 * Holds once the WebView's last loaded URL starts with the given prefix, which is how the
	 * page's answer is seen.
	 */
	private static Callable<Boolean> pageAnswered(final MainActivity main, final String prefix) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return lastUrl(main).startsWith(prefix);
			}
		};
	}

	/**
	 * The source list lives in the popup held by webViewConfig, not in the activity's own layout.
	 */
	private static ListView sources(MainActivity main) {
		return (ListView) main.webViewConfig.selectPicPopupWindow.getContentView().findViewById(R.id.lv_source);
	}

	@Test
	public void uploadFileFromTheGalleryAnswersThePage() throws Exception {
		MainActivity main = startMain();
		bridge(main, "uploadFile", "11", String.format(UPLOAD, ""));
		// The first source is the gallery, started for result with request code 4.
		sources(main).performItemClick(null, 0, 0);
		assertEquals(4, shadowOf(main).getNextStartedActivityForResult().requestCode);

		// A real JPEG, since the upload path decodes the image; native graphics mode makes that
		// decoding work here.
		File picked = jpeg(main.getCacheDir(), "picked.jpg");
		main.onActivityResult(4, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		waitFor(pageAnswered(main, "javascript:nativeCallBack(11,{\"code\":200"));
		assertTrue(lastUrl(main), lastUrl(main).contains("\"fileName\":\"picked.jpg\""));
		// The token tk must not appear in the UploadUtils log.
		assertFalse(ShadowLog.getLogsForTag("UploadUtils").toString().contains("tk"));

		// A file named .jpg that holds text, so it cannot be decoded as an image.
		File notAnImage = new File(main.getCacheDir(), "notes.jpg");
		FileWriter writer = new FileWriter(notAnImage);
		writer.write("not an image");
		writer.close();
		int shown = ShadowDialog.getShownDialogs().size();
		main.onActivityResult(4, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notAnImage)));
		shadowOf(Looper.getMainLooper()).idle();
		// No further dialog may open for the file that is not an image.
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void uploadFileFromTheCameraAnswersThePage() throws Exception {
		MainActivity main = startMain();
		// Camera permission is granted first, so choosing the camera starts CameraActivity
		// directly.
		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		bridge(main, "uploadFile", "12", String.format(UPLOAD, "drivingLicense"));
		sources(main).performItemClick(null, 1, 1);
		Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());

		CameraActivity shot = Robolectric.buildActivity(CameraActivity.class, camera).setup().get();
		// CameraActivity's own result code and intent are passed on unchanged under request code
		// 3.
		main.onActivityResult(3, shadowOf(shot).getResultCode(), shadowOf(shot).getResultIntent());
		waitFor(pageAnswered(main, "javascript:nativeCallBack(12,{\"code\":200"));
		assertTrue(lastUrl(main), lastUrl(main).contains("\"imageType\":\"drivingLicense\""));

		int shown = ShadowDialog.getShownDialogs().size();
		// A camera result with an empty intent must open no further dialog.
		main.onActivityResult(3, Activity.RESULT_OK, new Intent());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void pickerChoosesAtMostNineUploadsThemAndTellsThePage() throws Exception {
		// The list is static and can keep choices from earlier tests, which would count toward the
		// cap.
		SelectedImages.selectedImages.clear();
		MainActivity main = startMain();
		// Ten images, one more than the picker allows.
		for (int i = 0; i < 10; i++) {
			ContentValues image = new ContentValues();
			image.put(MediaStore.Images.Media.DISPLAY_NAME, "photo" + i + ".jpg");
			image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			Uri uri = main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
			// Real JPEG bytes go into each media entry, so the grid has something to decode.
			writeJpeg(main.getContentResolver().openOutputStream(uri));
		}
		WebAppInterface page = (WebAppInterface) shadowOf(main.webView).getJavascriptInterface("WebAppInterface");
		page.JSToAppSelectImg("B2", "P1", "0", "A01", "tk", "list");
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		ActivityController<SelectUploadTypeActivity> controller = Robolectric.buildActivity(SelectUploadTypeActivity.class, intent);
		final SelectUploadTypeActivity picker = controller.setup().get();
		// Eleven cells: the ten images plus the camera cell at position 0.
		assertEquals(11, picker.gridAdapter.getCount());
		shadowOf(Looper.getMainLooper()).idle();

		// Checks all ten images; the tenth is refused, and the limit hint appears.
		for (int i = 1; i <= 10; i++) {
			picker.gridView.getChildAt(i).findViewById(R.id.checkbox).performClick();
		}
		assertEquals(9, SelectedImages.selectedImages.size());
		assertEquals("9/9 完成", ((Button) picker.findViewById(R.id.done_button)).getText().toString());
		assertTrue(showsText(picker, "最多选择9张图片"));

		// Tapping an image opens the gallery preview in place of the grid.
		picker.gridView.getChildAt(2).findViewById(R.id.container).performClick();
		Gallery gallery = (Gallery) picker.findViewById(R.id.gallery);
		assertEquals(View.VISIBLE, gallery.getVisibility());
		// Index 9 is the tenth photo, the one that was refused.
		gallery.setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		View tenth = gallery.getSelectedView();
		// Preview height is screen width times 30/40, the test JPEG's aspect ratio; a 1080-wide
		// screen gives 810.
		assertEquals(AppUtils.getScreenSize(picker)[0] * 30 / 40, tenth.findViewById(R.id.imageView1).getLayoutParams().height);
		CheckBox tenthBox = (CheckBox) tenth.findViewById(R.id.checkbox);
		tenthBox.performClick();
		// Checking the tenth photo from the preview is refused as well, because nine are already
		// chosen.
		assertFalse(tenthBox.isChecked());
		picker.findViewById(R.id.cancel_button).performClick();
		assertEquals(View.VISIBLE, picker.gridView.getVisibility());

		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		// The camera cell starts an image capture whose output is a content URI from the app's
		// file provider.
		picker.gridView.getChildAt(0).findViewById(R.id.imageView).performClick();
		Intent capture = shadowOf(picker).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		assertTrue(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString()
				.startsWith("content://solravio.net.zhangzhongbao.camera_fileprovider/pic/"));
		// The cancelled capture arrives while the picker is stopped. Nothing may be scanned, and
		// the count stays at 9/9.
		controller.pause().stop();
		shadowOf(picker).receiveResult(capture, Activity.RESULT_CANCELED, null);
		controller.restart().resume();
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
		assertEquals("9/9 完成", ((Button) picker.findViewById(R.id.done_button)).getText().toString());

		// Done sends the choices and finishes with RESULT_OK once they are through; the picker's
		// result intent then goes back under request code 5.
		picker.findViewById(R.id.done_button).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return picker.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		main.onActivityResult(5, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:ApptoJSSelectImgSuccess()", lastUrl(main));
	}
}
