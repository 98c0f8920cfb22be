/*
 * Image picker that lists local images in a grid, offers a single-image gallery mode and a camera
 * capture, and uploads the chosen images as one batch. The selection lives in the static
 * SelectedImages.selectedImages list, which is capped at 9, shown as "n/9" on the done button and
 * cleared in onDestroy. The upload parameters come from intent extras read in onCreate and are
 * handed to BatchImageUploader. A photo travels from takePhotoChecked through the camera
 * permission to takePhoto, which writes a timestamped file, then to onActivityResult with request
 * code 1 and a media scan. The scan's message 273 rescans the images and rebuilds the views.
 */
package solravio.net.zhangzhongbao.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.Toast;

import solravio.net.zhangzhongbao.BaseActivity;
import solravio.net.zhangzhongbao.R;
import solravio.net.zhangzhongbao.e.AppDirectory;
import solravio.net.zhangzhongbao.e.AppUtils;
import solravio.net.zhangzhongbao.photo.BatchImageUploader;
import solravio.net.zhangzhongbao.photo.ImageGridAdapter;
import solravio.net.zhangzhongbao.photo.ImageItem;
import solravio.net.zhangzhongbao.photo.LocalImageScanner;
import solravio.net.zhangzhongbao.photo.PhotoListAdapter;
import solravio.net.zhangzhongbao.photo.SelectedImages;

import java.io.File;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class SelectUploadTypeActivity extends BaseActivity implements View.OnClickListener {

	private FinalBitmap bitmapLoader;
	private LocalImageScanner imageFetcher;
	/**
	 * Static, and replaced on each initData call, so it holds the result of the most recent scan.
	 */
	public static List<ImageItem> imageItems;
	public ImageGridAdapter gridAdapter;
	public PhotoListAdapter galleryAdapter;
	public GridView gridView;
	public String url;
	public Button doneButton;
	public Button cancelButton;
	public BatchImageUploader uploader;
	private String batchNo;
	private String token;
	private String agentCode;
	private String companyId;
	private String status;
	private File photoFile = null;
	Gallery gallery = null;
	// 0: grid mode, 1: gallery mode
	int viewMode = 0;

	/**
	 * Created with the activity on the main thread, so handleMessage runs there; the media scanner
	 * callback uses it to reach the UI.
	 */
	public Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 273: // image list changed
					// initData rescans so that a new photo appears, then initView builds a fresh
					// adapter over that list.
					initData();
					initView();
					break;
				case 274: // refresh done button
					refreshDoneButton();
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};

	public void onUploadComplete() {
	}

	public void onPhotoPathReady(String path) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_image);
		batchNo = getIntent().getExtras().getString("batchNo");
		token = getIntent().getExtras().getString("token");
		agentCode = getIntent().getExtras().getString("agentCode");
		url = getIntent().getExtras().getString("url");
		companyId = getIntent().getExtras().getString("companyId");
		status = getIntent().getExtras().getString("status");
		// Built once per activity from the extras read just above; getExtras() is used without a
		// null check, so the launching intent must carry them.
		uploader = new BatchImageUploader(this, batchNo, companyId, status, token);
		initBitmapLoader();
		initData();
		initView();
	}

	private void initBitmapLoader() {
		bitmapLoader = FinalBitmap.create(this.getApplicationContext());
		bitmapLoader.configLoadingImage(R.drawable.error_image_full);
		// Five loading threads and a 50x50 pixel cap keep grid thumbnails cheap to decode.
		bitmapLoader.configBitmapLoadThreadSize(5);
		bitmapLoader.configBitmapMaxHeight(50);
		bitmapLoader.configBitmapMaxWidth(50);
	}

	private void initData() {
		imageFetcher = new LocalImageScanner(this);
		imageItems = imageFetcher.getImageItems();
	}

	private void initView() {
		gallery = (Gallery) findViewById(R.id.gallery);
		cancelButton = (Button) findViewById(R.id.cancel_button);
		cancelButton.setOnClickListener(this);
		doneButton = (Button) findViewById(R.id.done_button);
		doneButton.setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.grid);
		gridAdapter = new ImageGridAdapter(this, imageItems, bitmapLoader);
		gridView.setAdapter(gridAdapter);
		gridView.setEmptyView(findViewById(R.id.empty_view));
		showGrid();
	}

	public void refreshDoneButton() {
		// For example, three selected images show "3/9 完成".
		doneButton.setText(SelectedImages.selectedImages.size() + "/9 完成");
	}

	@OnPermissionDenied(Manifest.permission.CAMERA)
	void onCameraPermissionDenied() {
		Toast.makeText(this, "被拒绝了，怎么办", Toast.LENGTH_SHORT).show();
	}

	@OnNeverAskAgain(Manifest.permission.CAMERA)
	void onCameraNeverAskAgain() {
		Toast.makeText(this, "不要再问了,行吗", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		// Only request code 1 counts as a capture, and photoFile must have been set by takePhoto;
		// a cancelled capture leaves the file unscanned.
		if (requestCode == 1) { // photo taken
			if (resultCode == RESULT_OK && photoFile != null) {
				scanMediaFile(photoFile.toString());
			}
		} else if (requestCode == 1001) { // images added
			if (gridAdapter != null) {
				gridAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cancel_button:
				// In gallery mode, cancel steps back to the grid instead of closing the screen.
				if (viewMode == 1) {
					showGrid();
				} else {
					finish();
				}
				break;
			case R.id.done_button:
				if (SelectedImages.selectedImages.size() == 0) {
					Snackbar.make(doneButton, "请选择一张图片", Snackbar.LENGTH_LONG).show();
				} else {
					// Passes the agentCode and batchNo from the extras; the uploader already holds
					// companyId, status and token from its constructor.
					uploader.uploadImages(agentCode, batchNo, SelectedImages.selectedImages);
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		bitmapLoader.closeCache();
		bitmapLoader.clearCache();
		// The selection list is static, so it is emptied here; otherwise the next visit would
		// start with this visit's choices counted against the limit of 9.
		SelectedImages.selectedImages.clear();
	}

	@Override
	public void onFinish() {
		super.onFinish();
		bitmapLoader.clearMemoryCache();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Lets in-flight thumbnail loads stop early while the screen is hidden; onResume turns
		// loading back on.
		bitmapLoader.setExitTasksEarly(true);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		CameraPermissionHelper.onCameraPermissionResult(this, requestCode, grantResults);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the grid and the done button label on return, since the shared selection list
		// can be changed elsewhere, for example by GalleryActivity.
		if (gridAdapter != null) {
			gridAdapter.notifyDataSetChanged();
		}
		bitmapLoader.setExitTasksEarly(false);
		refreshDoneButton();
	}

	public void showGallery(int initialPostion) {
		// viewMode 1 is what makes the cancel button return to the grid instead of finishing.
		viewMode = 1;
		// The adapter is created on first use and reused afterwards; setSelection then jumps to
		// the requested position.
		if (galleryAdapter == null) {
			galleryAdapter = new PhotoListAdapter(this, imageItems);
			gallery.setAdapter(galleryAdapter);
		} else {
			galleryAdapter.notifyDataSetChanged();
		}
		galleryAdapter.notifyDataSetChanged();
		gallery.setSelection(initialPostion);
		gallery.setVisibility(View.VISIBLE);
		gridView.setVisibility(View.GONE);
	}

	public void showGrid() {
		viewMode = 0;
		gallery.setVisibility(View.GONE);
		gridView.setVisibility(View.VISIBLE);
		gridAdapter.notifyDataSetChanged();
	}

	@NeedsPermission(Manifest.permission.CAMERA)
	public void takePhoto(int requestCode) {
		try {
			AppDirectory appDirectory = new AppDirectory();
			// A timestamped name in the "pic" directory gives each capture a new file; the field
			// keeps it for onActivityResult and the media scan.
			photoFile = new File(appDirectory.getDir("pic")
					+ File.separator
					+ AppUtils.getTimeStamp() + ".jpg");
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		/* Different uri for different sdk version:
		 * sdk < 24, use Uri.fromFile directly.
		 * sdk >= 24 use FileProvider and then contentUri.
		 */
			if (Build.VERSION.SDK_INT < 24) {
				// Uses the same URI scheme split as DownUpdate's install step: a plain file URI
				// below 24, a FileProvider content URI with a read grant from 24.
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			} else {
				Uri contentUri = FileProvider.getUriForFile(this,
						"solravio.net.zhangzhongbao.camera_fileprovider", this.photoFile);
				cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
			}
			// Any failure while building the URI or starting the camera lands in the catch below
			// and is reported as no camera app found.
			this.startActivityForResult(cameraIntent, requestCode);
		} catch (Exception ex) {
			ex.printStackTrace();
			Snackbar.make(findViewById(R.id.empty_view), "未找到系统相机程序", Snackbar.LENGTH_LONG).show();
		}
	}

	public void takePhotoChecked(int requestCode) {
		// Hands the request to CameraPermissionHelper; under @NeedsPermission, takePhoto is the
		// method meant to run once the camera permission is granted.
		CameraPermissionHelper.requestCameraPermission(this, requestCode);
	}

	private void scanMediaFile(String photoPath) {
		MediaScannerConnection.scanFile(this,
				new String[]{photoPath}, null,
				new MediaScannerConnection.MediaScannerConnectionClient() {

					public void onMediaScannerConnected() {
					}

					// Completion is reported here, possibly off the main thread, so the refresh is
					// sent as message 273 instead of touching views directly.
					public void onScanCompleted(String path, Uri uri) {
						Message message = new Message();
						message.what = 273;
						messageHandler.sendMessage(message);
					}
				}
		);
	}

	@OnShowRationale(Manifest.permission.CAMERA)
	void showCameraRationale(final PermissionRequest request) {
		new AlertDialog.Builder(this)
				.setMessage("请允许掌中保使用手机系统中的“相机”权限，才能为您更好服务")
				.setPositiveButton(R.string.button_allow, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int button) {
						// proceed re-requests the camera permission; cancel leads to
						// onCameraPermissionDenied.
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
}
