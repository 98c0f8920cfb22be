/*
 * Bridges a hosted web app in the activity's WebView to native features. Pages call in by
 * navigating to newzzb: URLs, which the inner WebViewClient parses into a method name, callback id
 * and URL-decoded data. It stores these in two maps keyed by method name and dispatches to upload,
 * payment, environment, push or sub-page handlers. Results go back to the page by loading
 * javascript:nativeCallBack(id, result) URLs, with the id read back from the maps. File-input and
 * upload requests leave their state in shared fields and finish in onActivityResult, often through
 * a popup dismissal that fires the matching callback, so initWebView must run first to create the
 * clients and interface those paths use.
 */
package solravio.net.zhangzhongbao.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import solravio.net.zhangzhongbao.MainActivity;
import solravio.net.zhangzhongbao.R;
import solravio.net.zhangzhongbao.activity.WebViewActivity;
import solravio.net.zhangzhongbao.c.UrlConfig;
import solravio.net.zhangzhongbao.data.BundleFlag;
import solravio.net.zhangzhongbao.d.KqsSwipePayment;
import solravio.net.zhangzhongbao.e.AppDirectory;
import solravio.net.zhangzhongbao.e.AppUtils;
import solravio.net.zhangzhongbao.e.BitmapBase64;
import solravio.net.zhangzhongbao.e.BitmapLoader;
import solravio.net.zhangzhongbao.e.IntentHelper;
import solravio.net.zhangzhongbao.photo.ImageUploadHelper;
import solravio.net.zhangzhongbao.push.PushManager;
import solravio.net.zhangzhongbao.ui.ImageSourcePopup;
import solravio.net.zhangzhongbao.utils.BridgeUtils;

import com.solsaren.kuaishua.KuaiShuaPay;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yalantis.cameramodule.activity.CameraActivity;

import java.io.File;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.utils.SharedPreferenceData;

import org.json.JSONObject;

public class WebViewConfig {

	public static final String TAG = "WebViewConfig";

	/**
	 * Pending answer for an older WebView's file input; set when the chooser opens and cleared by
	 * callBackAndroid4 once it has been answered.
	 */
	public ValueCallback<Uri> mUploadMessage;
	/**
	 * Pending answer for a Uri-array file input; set in openFileChooserImplForAndroid5 and cleared
	 * by callBackAndroid5 after one answer.
	 */
	public ValueCallback<Uri[]> mUploadMessageForAndroid5;
	/**
	 * Request code and result intent saved in onActivityResult just before the popup is dismissed,
	 * so the dismiss listener can pass them on; both are reset to 0 and null after use.
	 */
	public int selectPicRequestCode;
	public Intent selectPicIntent;
	/**
	 * Fallback photo: callBackAndroid4 prefers it over the chosen Uri, callBackAndroid5 uses it
	 * only when no Uri came back, and callBackForSelectImg uploads it when the result has no Uri.
	 */
	public File mCurrentPhotoFile = null;

	/**
	 * The popup currently shown; each chooser or environment picker replaces it, and
	 * onActivityResult dismisses whichever one is current.
	 */
	public ImageSourcePopup selectPicPopupWindow;
	private MainActivity mContext;

	PushManager pushManager = null;

	MyWebChromeClient myWebChromeClient = null;

	/**
	 * Latest decoded data and callback id per bridge method name, filled in
	 * shouldOverrideUrlLoading; a second call to the same method replaces the earlier entry, so an
	 * upload replies to the most recent uploadFile id.
	 */
	HashMap<String,String> mMessageQues = new HashMap<String,String>();
	HashMap<String,String> mIDQues = new HashMap<String,String>();
	
	/**
	 * Created in initWebView and null until then, which is why request code 5 checks it.
	 */
	WebAppInterface mWebAppInterface;

	public WebViewConfig(MainActivity context)
	{
		this.mContext = context;
		// One push manager per config object, unregistered in onDestroy.
		pushManager = new PushManager();
	}

	/**
	 * Used by the uploadFile bridge call: its items start a gallery pick with request 4 or the
	 * camera with request 3, and those results continue to the upload path in onActivityResult.
	 * The dismiss listener does nothing, so closing this popup sends nothing back to the page.
	 */
	private void openChooser(){
		selectPicPopupWindow = new ImageSourcePopup(mContext, 0, selectPicItemsOnClick);
		selectPicPopupWindow.showAtLocation(mContext.webView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		selectPicPopupWindow.setOnDismissListener( new PopupWindow.OnDismissListener(){
			@Override
			public void onDismiss() {
			}
		});
	}

	// File chooser callback for single-Uri (pre-Lollipop) WebViews
	private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
		mUploadMessage = uploadMsg;
		// Dismissing the popup, by the user or by onActivityResult, answers the stored callback;
		// with nothing chosen the request code is 0, so callBackAndroid4 passes null.
		selectPicPopupWindow = new ImageSourcePopup(mContext, 0, selectPicItemsOnClick4);
		selectPicPopupWindow.showAtLocation(mContext.webView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		selectPicPopupWindow.setOnDismissListener( new PopupWindow.OnDismissListener(){
			@Override
			public void onDismiss() {
				callBackAndroid4(selectPicRequestCode, selectPicIntent);
			}
		});
	}

	// File chooser callback for Uri-array WebViews
	private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
		mUploadMessageForAndroid5 = uploadMsg;
		// Here a dismissal with nothing chosen leads callBackAndroid5 to send an empty array.
		selectPicPopupWindow = new ImageSourcePopup(mContext, 0, selectPicItemsOnClick5);
		selectPicPopupWindow.showAtLocation(mContext.webView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		selectPicPopupWindow.setOnDismissListener( new PopupWindow.OnDismissListener(){
			@Override
			public void onDismiss() {
				callBackAndroid5(selectPicRequestCode, selectPicIntent);
			}
		});
	}



	/**
	 * The item position 0, 1 or 2 is passed straight to UrlConfig.switchEnvironment and saved
	 * under env_key, so the list order must match the indices that method expects. The WebView
	 * then loads the chosen environment's login URL and the page gets the index through
	 * nativeCallBack with the caller's id.
	 */
	private void selectEnv(final String selectEnvId) {
		ArrayList<String> list =new ArrayList<String>();

		list.add("生产环境");
		list.add("准生产环境");
		list.add("测试环境");


		selectPicPopupWindow = new ImageSourcePopup(mContext,list ,
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
											int arg2, long arg3) {
						selectPicPopupWindow.dismiss();

						UrlConfig.switchEnvironment(arg2);

						SharedPreferenceData.writeStraightIntSp(mContext,
								"env_key", arg2);

						mContext.webView.loadUrl(UrlConfig.loginUrl);

						String javascripturl = String.format(
								"javascript:nativeCallBack(%s,%s)", selectEnvId, arg2);

						Log.w(TAG, "@@##load url:" + javascripturl);

						mContext.webView.loadUrl(javascripturl);
					}
				});

		selectPicPopupWindow.showAtLocation(
				mContext.webView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Items of the Uri-array chooser: position 0 opens a system chooser for images with
	 * FILECHOOSER_RESULTCODE_FOR_ANDROID_5, position 1 asks for the camera with request 3. The
	 * popup stays open here until onActivityResult dismisses it, which then answers the file
	 * input.
	 */
	public AdapterView.OnItemClickListener selectPicItemsOnClick5 = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			switch (position) {
				case 0:
					Intent i = new Intent(Intent.ACTION_GET_CONTENT);
					i.addCategory(Intent.CATEGORY_OPENABLE);
					i.setType("image/*");
					Intent i2 = new Intent(Intent.ACTION_CHOOSER);
					i2.putExtra(Intent.EXTRA_INTENT, i);
					i2.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
					mContext.startActivityForResult(i2, BundleFlag.FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
					break;
				case 1:
					openCamera(3);
					break;
			}
		}
	};

	/**
	 * Items of the uploadFile popup; both gallery branches use request 4 so the result reaches
	 * callBackForSelectImg, and position 1 uses request 3 for the camera upload path. The branches
	 * differ only in the chooser form: createChooser below Lollipop, an explicit ACTION_CHOOSER
	 * intent otherwise.
	 */
	public AdapterView.OnItemClickListener selectPicItemsOnClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			switch (position) {
				case 0:
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
						Intent i4 = new Intent(Intent.ACTION_GET_CONTENT);
						i4.addCategory(Intent.CATEGORY_OPENABLE);
						i4.setType("image/*");
						mContext.startActivityForResult(
								Intent.createChooser(i4, "File Chooser"),
								4);

					} else {
						Intent i = new Intent(Intent.ACTION_GET_CONTENT);
						i.addCategory(Intent.CATEGORY_OPENABLE);
						i.setType("image/*");
						Intent i2 = new Intent(Intent.ACTION_CHOOSER);
						i2.putExtra(Intent.EXTRA_INTENT, i);
						i2.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
						mContext.startActivityForResult(i2, 4);
					}
					break;
				case 1:
					openCamera(3);
					break;
			}
			// This popup closes at once because its dismiss listener answers nothing.
			selectPicPopupWindow.dismiss();
		}
	};



	/**
	 * Items for older WebViews; both branches use FILECHOOSER_RESULTCODE, the only code for which
	 * callBackAndroid4 reads the returned Uri.
	 */
	public AdapterView.OnItemClickListener selectPicItemsOnClick4 = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			switch (position) {
				case 0:
					Intent i4 = new Intent(Intent.ACTION_GET_CONTENT);
					i4.addCategory(Intent.CATEGORY_OPENABLE);
					i4.setType("image/*");
					mContext.startActivityForResult(
							Intent.createChooser(i4, "File Chooser"),
							BundleFlag.FILECHOOSER_RESULTCODE);

					break;
				case 1:
					openCamera(BundleFlag.FILECHOOSER_RESULTCODE);
					break;
			}
		}
	};


	/**
	 * Request codes: 6 after the swipe-payment screen, 8 after a WebViewActivity, 3 for a camera
	 * photo to upload, 4 for a gallery image to upload, 5 for the JavaScript interface's image
	 * selection, 1234 for the chrome client, plus the two file-input codes. Any other code reloads
	 * the page.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {
			case 6: {
				mContext.webView.reload();
			}
			break;
			case 3: {
				// The fields must be set before dismiss, because dismissal fires the listener that
				// reads them.
				selectPicIntent = intent;
				selectPicRequestCode = requestCode;
				selectPicPopupWindow.dismiss();
				callBackForOpenCamera(resultCode, intent);

			}
			break;
			case 4: {
				callBackForSelectImg(requestCode, intent);
			}
			break;
			case BundleFlag.FILECHOOSER_RESULTCODE_FOR_ANDROID_5: {
				// No callback is called here; the dismiss listener set in
				// openFileChooserImplForAndroid5 answers the file input with the saved intent.
				selectPicIntent = intent;
				selectPicRequestCode = requestCode;
				selectPicPopupWindow.dismiss();
			}
			break;
			case 5: {
				if (mWebAppInterface != null) {
					mWebAppInterface.ApptoJSSelectImgSuccess();
				}
			}
			break;
			case BundleFlag.FILECHOOSER_RESULTCODE:
				selectPicIntent = intent;
				selectPicRequestCode = requestCode;
				selectPicPopupWindow.dismiss();

				break;
			case 8:
				// A sub-page can hand back a URL to load through the callbackUrl extra; without a
				// result intent the page is simply reloaded.
				if(intent != null) {
					String callbackUrl = intent.getStringExtra("callbackUrl");
					mContext.webView.loadUrl(callbackUrl);
				}
				else{
					mContext.webView.reload();
				}
				break;

			case 1234:
			{
				myWebChromeClient.onActivityResult(requestCode,resultCode,intent);
			}
			break;

			default:
				mContext.webView.reload();
				break;
		}
	}



	/**
	 * Answers an older WebView's file input once: the photo file wins over the Uri, and the Uri is
	 * read only when requestCode is FILECHOOSER_RESULTCODE. For example, a dismissal with no pick
	 * (code 0, no photo) passes null. All chooser state is then cleared, so a later dismissal
	 * returns at the null check.
	 */
	public void callBackAndroid4(int requestCode, Intent data) {
		if (null == mUploadMessage)
			return;
		Uri uri = null;
		if ((data != null) && (requestCode == BundleFlag.FILECHOOSER_RESULTCODE)) {
			uri = data.getData();
		}

		if (mCurrentPhotoFile != null) {
			mUploadMessage.onReceiveValue(Uri.fromFile(mCurrentPhotoFile));
		} else {
			mUploadMessage.onReceiveValue(uri);

		}

		mCurrentPhotoFile = null;
		mUploadMessage = null;
		selectPicRequestCode = 0;
		selectPicIntent = null;
	}

	/**
	 * Prefers the returned Uri, then the photo file, then an empty array, so a pending callback
	 * gets exactly one answer; a cancelled chooser with no photo sends an empty array. Clearing
	 * the callback afterwards makes further dismissals return early.
	 */
	public void callBackAndroid5(int requestCode, Intent data) {
		if (null == mUploadMessageForAndroid5)
			return;
		Uri uri = null;
		if ((data != null) && (requestCode == BundleFlag.FILECHOOSER_RESULTCODE_FOR_ANDROID_5)) {
			uri = data.getData();
		}

		if (uri != null) {
			mUploadMessageForAndroid5.onReceiveValue(new Uri[] { uri });
		} else {
			if (mCurrentPhotoFile != null) {
				mUploadMessageForAndroid5
						.onReceiveValue(new Uri[] { Uri.fromFile(mCurrentPhotoFile) });
			} else {
				mUploadMessageForAndroid5.onReceiveValue(new Uri[] {});
			}

		}
		mCurrentPhotoFile = null;
		mUploadMessageForAndroid5 = null;
		selectPicRequestCode = 0;
		selectPicIntent = null;
	}

	/**
	 * Uploads a camera photo for the page's last uploadFile call. The result intent names the file
	 * in its path extra; the image is loaded scaled to fit 1000 by 1000, Base64 encoded and sent
	 * with the token, agent code, file type, batch number, description and image type from the
	 * stored uploadFile message. A null intent, a load failure or a null bitmap ends the call with
	 * nothing sent to the page.
	 */
	public void callBackForOpenCamera(int resultCode, Intent data)
	{
		if (data != null) {

			String message = mMessageQues.get("uploadFile");
			
			try {
				JSONObject obj = new JSONObject(message);
				String token = obj.optString("token");
				String agentCode = obj.optString("agentCode");
				String fileType = obj.optString("fileType");
				String batchNo = obj.optString("batchNo");
				String fileDescribes = obj.optString("fileDescribes");
				String imageType = obj.optString("imageType");
				
				ImageUploadHelper uploadHelper = new ImageUploadHelper (mContext, batchNo, token);
				String name = null;
				String encodedString = "";

				try {
					String path = data.getStringExtra("path");
					File file = new File(path);
					name =file.getName();
					Bitmap bitmap = BitmapLoader.loadSampledBitmap(file,1000,1000);
					if (bitmap == null) {
						return;
					}
					encodedString =BitmapBase64.encodeToBase64( bitmap);

				}
				catch(Exception e)
				{
					e.printStackTrace();
					return;
				}

				// An empty fileDescribes is replaced with a fixed label here, while
				// callBackForSelectImg sends it as given.
				uploadHelper.uploadImage(agentCode, name, encodedString,
						fileType, batchNo, AppUtils.isEmpty(fileDescribes) ? "行驶证" : fileDescribes, imageType,
						new ImageUploadHelper.UploadCallback() {
					@Override
					public void onStart() {
					}
					@Override
					public void onProgress(long fileSize) {
					}
					@Override
					public void onFinish(JSONObject data) {
						Log.w(TAG, "@@##data :" + data);

						// data is a JSONObject, so its text enters the URL as a JavaScript object
						// literal rather than a quoted string.
						String javascripturl = String.format("javascript:nativeCallBack(%s,%s)", mIDQues.get("uploadFile"),data);

						Log.w(TAG,"@@##load url:" +javascripturl);

						mContext.webView.loadUrl(javascripturl);
					}
				});

			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same upload as callBackForOpenCamera, but the file is the gallery Uri resolved to a path by
	 * BridgeUtils, or mCurrentPhotoFile when the result has no Uri; with neither it returns
	 * without uploading or calling back.
	 */
	public void callBackForSelectImg(int requestCode, Intent data)
	{
		String message = mMessageQues.get("uploadFile");

		Uri uri = null;
		try {
			if (data != null) {
				uri = data.getData();
			}

			JSONObject obj = new JSONObject(message);
			String token = obj.optString("token");
			String agentCode = obj.optString("agentCode");
			String fileType = obj.optString("fileType");
			String batchNo = obj.optString("batchNo");
			String fileDescribes = obj.optString("fileDescribes");
			String imageType = obj.optString("imageType");

			ImageUploadHelper uploadHelper = new ImageUploadHelper (mContext, batchNo, token);
			String name = null;
			String encodedString = "";

			try {
				File file = null;
				if(uri != null) {
					String path = BridgeUtils.getFilePath(mContext, uri);
					file = new File(path);
				}
				else{
					file =  mCurrentPhotoFile;
				}
				if(file == null)
				{
					return;
				}
				name =file.getName();
				Bitmap bitmap = BitmapLoader.loadSampledBitmap(file,1000,1000);
				if (bitmap == null) {
					return;
				}
				encodedString =BitmapBase64.encodeToBase64( bitmap);

			}
			catch(Exception e)
			{
				e.printStackTrace();
				return;
			}

			uploadHelper.uploadImage(agentCode, name, encodedString,
					fileType, batchNo, fileDescribes, imageType,
					new ImageUploadHelper.UploadCallback() {
				@Override
				public void onStart() {
				}

				@Override
				public void onProgress(long fileSize) {
				}

				@Override
				public void onFinish(JSONObject data) {
					Log.w(TAG, "@@##data :" + data);

					String javascripturl = String.format("javascript:nativeCallBack(%s,%s)", mIDQues.get("uploadFile"),data);

					Log.w(TAG,"@@##load url:" +javascripturl);

					mContext.webView.loadUrl(javascripturl);
				}
			});

		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Forwards a push message to the page as triggerZZBEvent('XGMessage', msg, requestCode),
	 * quoting both values through toJsString.
	 */
	public void callXGMessage(String msg,String requestCode)
	{
		String js = String.format("javascript:triggerZZBEvent(%s,%s,%s)", "'XGMessage'", toJsString(msg), toJsString(requestCode));
		mContext.webView.loadUrl(js);
	}

	// Renders a value as a JavaScript string literal for use inside a javascript: URL
	private static String toJsString(String value) {
		String quoted = JSONObject.quote(String.valueOf(value));
		return quoted.replace("%", "\\u0025")
				.replace("\u2028", "\\u2028")
				.replace("\u2029", "\\u2029");
	}

	/**
	 * Must run before the first page load and before any bridge call, because it creates
	 * myWebChromeClient and mWebAppInterface, which onActivityResult uses for request codes 1234
	 * and 5.
	 */
	public void initWebView(){
		// A transparent colour lets the default background image show through while the page
		// loads.
		mContext.webView.setBackgroundColor(0);
		mContext.webView.setBackgroundResource(R.mipmap.bg_default);
		WebSettings settings = mContext.webView.getSettings();
		settings.setJavaScriptEnabled(true);// 支持网页中的JavaScript
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		mContext.webView.setHorizontalScrollBarEnabled(false);
		mContext.webView.setVerticalScrollBarEnabled(true);
		mContext.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		settings.setDomStorageEnabled(true);// 开启DOM存储模式，默认是关闭的
		settings.setDatabaseEnabled(true);// 允许使用数据库
		settings.setAppCacheEnabled(false);// 关闭应用缓存

		settings.setCacheMode(WebSettings.LOAD_DEFAULT);// 设置额加载模式

		settings.setSaveFormData(true); // 保存表单数据
		settings.setSavePassword(true); // 保存密码

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			// Overrides the earlier true on versions below KitKat.
			settings.setSavePassword(false);
		}

		myWebChromeClient = new MyWebChromeClient(mContext);

		mContext.webView.setWebChromeClient(myWebChromeClient);
		mContext.webView.setWebViewClient(new WebViewClient());

		if (Build.VERSION.SDK_INT >= 17) {
			mContext.webView.getSettings().setAllowUniversalAccessFromFileURLs(
					false);
		}

		// Below API 19 images start disabled and are switched on in onPageFinished, so the page
		// text loads before its images.
		if (Build.VERSION.SDK_INT >= 19) {
			mContext.webView.getSettings().setLoadsImagesAutomatically(true);
		} else {
			mContext.webView.getSettings().setLoadsImagesAutomatically(false);
		}

		if (Build.VERSION.SDK_INT >= 19) {
			// Remote content debugging is on only in debuggable builds.
			WebView.setWebContentsDebuggingEnabled((mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
		}

		mWebAppInterface = new WebAppInterface(mContext, mContext.webView);
        // Page scripts reach this object as window.WebAppInterface.
        mContext.webView.addJavascriptInterface(mWebAppInterface, "WebAppInterface");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			cookieManager.setAcceptThirdPartyCookies(mContext.webView, true);

			mContext.webView.getSettings().setMixedContentMode(
					WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}

		// Database path inside the app's private data directory, built from the package name.
		mContext.webView
				.getSettings()
				.setDatabasePath(
						"/data/data/"
								+ mContext.webView.getContext().getPackageName()
								+ "/databases/");

		mContext.webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);

		String ua = mContext.webView.getSettings().getUserAgentString();
		// The appended ;AndroidApp marks this app's requests for the server and for page scripts.
		mContext.webView.getSettings().setUserAgentString(ua + ";AndroidApp");
	}

	// Shows the local error page when a load fails
	@SuppressLint("HandlerLeak")
	protected Handler handler = new Handler() {
		// What 1 loads the bundled error page; both onReceivedError overrides post it after
		// stopping the failed load, so it runs on a later turn of the message loop.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mContext.webView.loadUrl("file:///android_asset/error/404.html");
				break;

			}

		};
	};

	/**
	 * Routes navigations: tel: and sms: go to native dialling and messaging, newzzb: URLs are
	 * bridge calls, and other pages stay in this WebView or open in a WebViewActivity depending on
	 * their host.
	 */
	private class WebViewClient extends android.webkit.WebViewClient {
		
		/**
		 * Looks up the page's callback id by method name in mIDQues; callBackFromNativeForId
		 * instead takes the id as given.
		 */
		private void callBackFromNative(String id,String result)
		{

			String javascripturl = String.format("javascript:nativeCallBack(%s,%s)", mIDQues.get(id), toJsString(result));

			mContext.webView.loadUrl(javascripturl);
		}

		private void callBackFromNativeForId(String id,String result)
		{

			String javascripturl = String.format("javascript:nativeCallBack(%s,%s)", id, toJsString(result));


			mContext.webView.loadUrl(javascripturl);
		}

		/**
		 * The reload receiver is registered before the payment screen starts, so a broadcast sent
		 * while it runs is caught; the screen's return on request 6 also reloads.
		 */
		private void callKuaiShua(String data)
		{
			try {


				initBroadcast();

				JSONObject obj = new JSONObject(data);

				Intent intent = new Intent(mContext, KuaiShuaPay.class);
				intent.putExtra("processInstanceId", obj.optString("processInstanceId"));
				intent.putExtra("prvid", obj.optString("prvid"));
				intent.putExtra("token", obj.optString("token"));
				intent.putExtra("brushType", obj.optString("brushType"));
				intent.putExtra("jobNum", obj.optString("jobNum"));
				intent.putExtra("agentOrg", obj.optString("agentOrg"));
				mContext.startActivityForResult(intent, 6);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		private void callWebView(String data)
		{

			// Request code 8 brings the result back to onActivityResult, which loads its
			// callbackUrl or reloads.
			Intent intent = new Intent(mContext, WebViewActivity.class);
			intent.putExtra("url", data);
			mContext.startActivityForResult(intent, 8);

		}

		private String getVersion()
		{
			return AppUtils.getVersionName(mContext);
		}

		LocalBroadcastManager mLocalBroadcastManager;
		BroadcastReceiver mReceiver;

		/**
		 * Registers for push with the page's process data and returns the registration result to
		 * the original callback id. Incoming messages are parsed from their extra field: type 0
		 * goes to the page through callXGMessage, type 1 opens its url in a WebViewActivity, and
		 * other types or unparsable extras are ignored.
		 */
		private void initPush(final String callBackId,String process)
		{

			pushManager.initPush(mContext.getApplicationContext(),process, new PushManager.MessageListener() {
				public void onRegistSuccess(String second)
				{
					WebViewClient.this.callBackFromNativeForId(callBackId,second);
				}
				@Override
				public void onMessageReceiver(Intent data) {

					try
					{
						String message = data.getStringExtra("message");
						String title = data.getStringExtra("title");
						String messageExtra = data.getStringExtra("extra");
						String requestCode = data.getStringExtra("requestCode");

						Log.w(TAG, "@@##onMessage:" + messageExtra + " " + requestCode);


						JSONObject obj = new JSONObject(messageExtra);
						String type = obj.optString("type");
						if("0".equals(type)) {
							callXGMessage(messageExtra, requestCode);
						}
						else if("1".equals(type)) {
							String url = obj.optString("url");
							callWebView(url);
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}


				}
			});

		}


		/**
		 * A broadcast with the package's kuaishua action, sent through LocalBroadcastManager,
		 * reloads the main page.
		 */
		public void initBroadcast() {

			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("solravio.net.zhangzhongbao.kuaishua");

			mReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (intent.getAction().equals("solravio.net.zhangzhongbao.kuaishua")) {
						mContext.webView.reload();
					}
				}
			};
			mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
			mLocalBroadcastManager.registerReceiver(mReceiver, intentFilter);
		}

		@Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.w("WebviewLoading",url);
			if (url.startsWith("tel:")) {
                view.stopLoading();

				// Only the text between the first and second colon is dialled; tel:10086 dials
				// 10086.
				IntentHelper.dial(mContext,url.split(":")[1]);
				return true;
			} else if (url.startsWith("sms:")) {
                view.stopLoading();
				// sms:123:hello splits into number 123 and body hello; missing parts become empty
				// strings.
				String[] arr = url.split(":");
				String number = arr.length>1?arr[1]:"";
				String contents = arr.length>2?arr[2]:"";

				IntentHelper.sendSms(mContext,number,contents);
                return true;
            }
			else if (url.startsWith("newzzb:")) {
				try {

					JSONObject obj = BridgeUtils.parseMessage(url);

					Log.w(TAG, "@@##shouldOverrideUrlLoading:" + obj.toString());

					String messageId = obj.optString("id");
					String functionName = obj.optString("method");
					// The data part is URL-encoded by the page and decoded as UTF-8 before being
					// stored and dispatched.
					String message = URLDecoder.decode(obj.optString("data"), "utf-8");

					// Stored before dispatch so later steps, such as uploads finishing in
					// onActivityResult, can find the message and id by method name.
					mMessageQues.put(functionName, message);
					mIDQues.put(functionName, messageId);

					if ("uploadFile".equals(functionName)) {

						openChooser();
					}
					else if ("weixinPay".equals(functionName)) {

						weixinPay(message);
					}
					else if ("selectEnv".equals(functionName)) {

						selectEnv(messageId);
					}
					else if ("kuaiShuaPay".equals(functionName)) {

						KqsSwipePayment.startKqsPayment(mContext, message);


					}
					else if ("webview".equals(functionName)) {

						callWebView(message);

					}
					else if ("getVersion".equals(functionName)) {

						String version = getVersion();
						callBackFromNative(functionName, version);
					}

					else if ("initPush".equals(functionName)) {

						initPush(messageId,message);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Every newzzb: URL is consumed, even for an unknown method or a parse failure, so
				// the WebView never navigates to it.
				return true;
			}
			else{
				try {

					// java.net.URL throws for schemes it does not know, which skips the host check
					// and leaves the load to the default handling.
					String nativeHost = new URL(UrlConfig.loginUrl).getHost();
					String urlHost = new URL(url).getHost();
					Log.w("WebVieConfig", "@@##url host:" + nativeHost + " " + urlHost);
					// Foreign hosts and the app's own activity pages open in a separate WebViewActivity
					if (nativeHost == null
							|| !nativeHost.equals(urlHost) && !url.contains("bedrock.partner-portal.example")
							|| nativeHost.equals(urlHost) && url.contains(urlHost+"/zzbActivity")) {
						// Since && binds tighter than ||, with login host H a URL on another host
						// without the allowed domain text opens here, a URL on H containing
						// H/zzbActivity opens here, and any other page on H stays in the main
						// WebView.
						Intent intent = new Intent(mContext, WebViewActivity.class);
						intent.putExtra("url", url);
						mContext.startActivityForResult(intent, 8);
						view.stopLoading();
						return true;
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}

			return super.shouldOverrideUrlLoading(view, url);
		}
		


		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			
		}

		@Override
		public void onPageFinished(WebView view, String url) {// 页面加载完成
			super.onPageFinished(view, url);
			// Re-enables the images deferred in initWebView on older versions.
			if (!view.getSettings().getLoadsImagesAutomatically()) {
				view.getSettings().setLoadsImagesAutomatically(true);
			}
			try {

				String nativeHost = new URL(UrlConfig.loginUrl).getHost();
				String urlHost = new URL(url).getHost();
				Log.w("WebVieConfig", "@@##url host 11:" + nativeHost + " " + urlHost);
				// Only pages from the login host reveal the WebView.
				if (nativeHost != null && nativeHost.equals(urlHost)) {

					mContext.showWebViewDelayed();

				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			view.stopLoading(); // 停止加载
			Message msg = handler.obtainMessage();
			msg.what = 1;
			handler.sendMessage(msg);
		}

		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			super.onReceivedError(view, request, error);
			// Subresource failures are ignored, so one missing image or script does not replace
			// the whole page.
			if (request.isForMainFrame()) {
				view.stopLoading(); // 停止加载
				Message msg = handler.obtainMessage();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}
	}

	private class WebChromeClient extends android.webkit.WebChromeClient {
		/**
		 * Alerts appear as a non-cancelable dialog titled with the page URL.
		 */
		public boolean onJsAlert(WebView view, String url, String message,
								 final JsResult result) {
			AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
			b.setTitle(url).setMessage(message)
					.setPositiveButton("确定", null);
			b.setCancelable(false);
			b.setIcon(R.mipmap.logo);
			b.create().show();
			// Confirmed at once, so page scripts continue without waiting for the dialog button.
			result.confirm();
			return true;
		}

		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
			// Returning true claims the request, so the WebView waits for filePathCallback, which
			// the popup's dismissal answers through callBackAndroid5.
			openFileChooserImplForAndroid5(filePathCallback);

			return true;
		}

		/**
		 * Older WebViews call these by signature; all three lead to openFileChooserImpl, ignoring
		 * the accept type and capture hints.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			openFileChooserImpl( uploadMsg);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
			openFileChooserImpl(uploadMsg);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			openFileChooserImpl( uploadMsg);
		}

	}

	/**
	 * Starts the camera screen with photo preview, a custom layout and the back camera; if
	 * starting it throws, an indefinite Snackbar says no camera app was found.
	 */
	public void openCamer(int requestCode) {
		try {
			AppDirectory appDir = new AppDirectory();
			Intent intent = new Intent(mContext, CameraActivity.class);
			intent.putExtra("open_photo_preview", true);
			intent.putExtra("layout_id", R.layout.layout_takepicture_line_activitiy);
			intent.putExtra("use_front_camera", false);
			mContext.startActivityForResult(intent,requestCode );

		} catch (Exception e) {
			Snackbar.make(mContext.webView, "未找到系统相机程序", Snackbar.LENGTH_INDEFINITE)
					.setAction("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					}).show();
		}

	}

	public void openCamera(int requestCode) {
		// Passes the request code on to the activity's camera-permission request rather than
		// starting the camera directly.
		mContext.requestCameraPermission(requestCode);
	}

	public void onDestroy()
	{
		if(pushManager != null) {
			// Uses the application context, the same one initPush registered with.
			pushManager.unregister(mContext.getApplicationContext());
		}
	}

	public void parseResult(Intent data)
	{
		// The page is reloaded after the result has been handed to KqsSwipePayment.
		KqsSwipePayment.handleKqsResult(mContext, data);
		mContext.webView.reload();
	}

	public void weixinPay(String message)
	{
		// The app id for the API comes from the manifest meta-data entry com.weixin.API_KEY.
		final IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, AppUtils.getMetaData(mContext, "com.weixin.API_KEY"));
		final PayReq req = new PayReq();
		try {
			// Each field is read with optString, so a missing field becomes an empty string; a
			// parse failure is only logged, and nothing is sent to the page in either case.
			JSONObject json = new JSONObject(message);

			req.appId = json.optString("appid");
			req.partnerId = json.optString("partnerid");
			req.prepayId = json.optString("prepayid");
			req.nonceStr = json.optString("noncestr");
			req.timeStamp = json.optString("timestamp");
			req.packageValue = json.optString("package");
			req.sign = json.optString("sign");
			req.extData = json.optString("extData");
			msgApi.sendReq(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
