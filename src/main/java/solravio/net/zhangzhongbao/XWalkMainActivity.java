/*
 * Hosts a Crosswalk XWalkView that shows the app's web pages and connects them to native features.
 * Pages call native code by navigating to newzzb: URLs. WebResourceClient parses each call, stores
 * its parameters and callback id under the method name in pendingParams and callbackIds, and then
 * starts an image picker, a payment, an environment switch, a version query, push setup or a
 * secondary WebViewActivity. Results come back through onActivityResult, onNewIntent or listener
 * callbacks. They reach the page by loading javascript:nativeCallBack(...) or
 * javascript:triggerZZBEvent(...) into the same view. onCreate loads the native core and attaches
 * the clients. onXWalkReady registers the JS interface and loads startUrl, and the lifecycle
 * methods pause and resume the view only while xWalkReady is set.
 */
package solravio.net.zhangzhongbao;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import solravio.net.zhangzhongbao.activity.UpdateChecker;
import solravio.net.zhangzhongbao.activity.WebViewActivity;
import solravio.net.zhangzhongbao.c.UrlConfig;
import solravio.net.zhangzhongbao.data.BundleFlag;
import solravio.net.zhangzhongbao.data.DialogFlag;
import solravio.net.zhangzhongbao.d.KqsSwipePayment;
import solravio.net.zhangzhongbao.e.AppUtils;
import solravio.net.zhangzhongbao.e.BitmapBase64;
import solravio.net.zhangzhongbao.e.BitmapLoader;
import solravio.net.zhangzhongbao.e.IntentHelper;
import solravio.net.zhangzhongbao.photo.ImageUploadHelper;
import solravio.net.zhangzhongbao.push.PushManager;
import solravio.net.zhangzhongbao.tencent.BaseUiListener;
import solravio.net.zhangzhongbao.ui.ImageSourcePopup;
import solravio.net.zhangzhongbao.utils.BridgeUtils;
import solravio.net.zhangzhongbao.webview.XWalkWebAppInterface;

import com.dalvonor.quickswipe.sdk.model.KQSSwipeResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yalantis.cameramodule.activity.CameraActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import net.tsz.afinal.utils.SharedPreferenceData;

import org.chromium.base.PathUtils;
import org.chromium.base.library_loader.LibraryLoader;
import org.chromium.base.library_loader.ProcessInitException;
import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.XWalkJavascriptResult;
import org.xwalk.core.XWalkNavigationHistory;
import org.xwalk.core.XWalkPreferences;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkUpdater;
import org.xwalk.core.XWalkView;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * Holds the PermissionsDispatcher-annotated handlers for the phone and storage permissions: a
 * rationale dialog, a denial toast and a never-ask-again toast. The request is made in onResume
 * and the result is routed in onRequestPermissionsResult, both through XWalkPermissions.
 */
@RuntimePermissions
public class XWalkMainActivity extends XWalkBaseActivity {

    public static final String TAG = XWalkMainActivity.class.getSimpleName();

    XWalkView webView;
    ProgressBar progressBar;
    View splashView;

    /**
     * Photo file reported by the camera screen for a file-chooser request. handleFileChooserResult
     * prefers it over the picked URI and resets it, and uploadGalleryImage falls back to it when
     * the result has no data URI.
     */
    public File cameraFile = null;
    /**
     * Crosswalk file-input callback waiting for an answer. It is set when a page opens a file
     * input and cleared once handleFileChooserResult has delivered a value.
     */
    public ValueCallback<Uri> uploadCallback;
    /**
     * pendingRequestCode and pendingResultIntent hold a file-chooser activity result until the
     * popup's dismiss listener hands them to handleFileChooserResult.
     */
    public int pendingRequestCode;
    public Intent pendingResultIntent;

    /**
     * One popup reference shared by the environment, upload and file-input pickers; each new
     * picker replaces the previous reference.
     */
    public ImageSourcePopup popupWindow;
    XWalkUpdater xWalkUpdater;
    XWalkWebAppInterface jsInterface;
    /**
     * URL loaded by onXWalkReady. It defaults to the login URL and can be replaced by a path
     * carried in a push notification.
     */
    String startUrl;

    public XWalkMainActivity() {
        super();
        // Picker listener for request code 2; created but never stored
        new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                if (position == 0) {
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("image/*");
                    Intent chooser = new Intent(Intent.ACTION_CHOOSER);
                    chooser.putExtra(Intent.EXTRA_INTENT, i);
                    chooser.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
                    startActivityForResult(chooser, BundleFlag.FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
                } else if (position == 1) {
                    openCamera(BundleFlag.FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
                }
            }
        };
        // Set here so onXWalkReady has a URL even when no push extras override it.
        startUrl = UrlConfig.loginUrl;
    }

    /**
     * Lets the page pick one of three server environments. The chosen list position is the
     * environment index: it goes to UrlConfig.switchEnvironment, is saved under "env_key" and is
     * reported back to the page through the given callback id.
     */
    private void showEnvSelector(final String callbackId) {
        ArrayList<String> envList = new ArrayList<String>();
        envList.add("生产环境");
        envList.add("准生产环境");
        envList.add("测试环境");
        popupWindow = new ImageSourcePopup(this, envList, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                popupWindow.dismiss();
                // The switch runs before loginUrl is read below, so the reload uses the value left
                // by that call.
                UrlConfig.switchEnvironment(position);
                SharedPreferenceData.writeStraightIntSp(XWalkMainActivity.this, "env_key",position);

                webView.load(UrlConfig.loginUrl, null);
                // The position is inserted as a bare number; choosing the third entry gives
                // javascript:nativeCallBack(<id>,2).
                String url = String.format("javascript:nativeCallBack(%s,%s)", callbackId, position);
                Log.w(TAG, "@@##load url:" + url);
                webView.load(url, null);

            }
        });
        popupWindow.showAtLocation(webView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private String getAppVersion() {
        return AppUtils.getVersionName(this);
    }

    /**
     * Popup for the page's uploadFile call. Its results come back under request codes 3 and 4 and
     * are handled by the upload methods, not by the file-input callback, which is why the dismiss
     * listener does nothing.
     */
    private void showImageSourcePicker() {
        popupWindow = new ImageSourcePopup(this, 0, imageSourceListener);
        popupWindow.showAtLocation(webView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }

    @NeedsPermission({Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void readPhoneState() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Position 0 opens an image chooser with request code 4, which onActivityResult routes to
     * uploadGalleryImage. Position 1 opens the camera with code 3, which routes to
     * uploadCameraImage. Any other position only closes the popup.
     */
    public AdapterView.OnItemClickListener imageSourceListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            if (position == 0) {
                if (Build.VERSION.SDK_INT < 21) {
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("image/*");
                    startActivityForResult(Intent.createChooser(i, "File Chooser"), 4);
                } else {
                    //启动系统相册的方法
                    Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);  // "android.intent.action.GET_CONTENT"
                    galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    galleryIntent.setType("image/*");
                    Intent chooser = new Intent(Intent.ACTION_CHOOSER);
                    chooser.putExtra(Intent.EXTRA_INTENT, galleryIntent);
                    chooser.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
                    startActivityForResult(chooser, 4);
                }

            } else if (position == 1) {
                openCamera(3);
            }

            // Dismisses after starting the activity; the empty dismiss listener set in
            // showImageSourcePicker makes this step side-effect free.
            popupWindow.dismiss();
        }
    };

    /**
     * Called from onCreate after the layout is set, because loadXWalkCore looks up the view by id.
     */
    public void initServices() {
        BaseUiListener qqListener = new BaseUiListener();
        loadXWalkCore();
    }

    BroadcastReceiver kuaishuaReceiver;
    LocalBroadcastManager localBroadcastManager;

    /**
     * Listens on the local broadcast manager for the "kuaishua" action and reloads the page when
     * it arrives. Any receiver from an earlier call is unregistered first, so calling this once
     * per payment keeps a single receiver. On the first call both fields are still null and that
     * step is skipped.
     */
    public void registerKuaishuaReceiver() {
        IntentFilter kuaishuaIntentFilter = new IntentFilter();
        kuaishuaIntentFilter.addAction("solravio.net.zhangzhongbao.kuaishua");
        if (kuaishuaReceiver != null) {
            localBroadcastManager.unregisterReceiver(kuaishuaReceiver);
        }
        kuaishuaReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Compared against the literal action again even though the filter only admits
                // that action.
                if (intent.getAction().equals("solravio.net.zhangzhongbao.kuaishua")) {
                    webView.reload(XWalkView.RELOAD_NORMAL);
                }
            }
        };
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(kuaishuaReceiver, kuaishuaIntentFilter);
    }

    /**
     * Loads libxwalkcore.so from the app-private "lib" directory. If the file is missing, or
     * System.load or the client setup throws, the method returns early: the view then has no
     * clients and the loaded flags below stay unset.
     */
    void loadXWalkCore() {
        // getDir creates the directory if it does not exist, so the existence check below only
        // concerns the library file itself.
        File xwalkDir = getDir("lib", Context.MODE_PRIVATE);
        File xwalkCoreLib = new File(xwalkDir, "libxwalkcore.so");
        webView = (XWalkView) findViewById(R.id.xwalkWebView);
        // Only a library that loaded gets the clients and is marked loaded below.
        if (xwalkCoreLib.exists()) {
            try {
                System.load(xwalkCoreLib.getAbsolutePath());
                webView.setResourceClient(new WebResourceClient(webView));
                webView.setUIClient(new WebUiClient(webView));

                // Remote debugging of web contents follows the app's debuggable flag, so release
                // builds keep it off. This step runs only on KITKAT and later, where
                // WebView.setWebContentsDebuggingEnabled is available.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    boolean debuggable = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
                    WebView.setWebContentsDebuggingEnabled(debuggable);
                    XWalkPreferences.setValue(XWalkPreferences.REMOTE_DEBUGGING, debuggable);
                }
            } catch (Exception | UnsatisfiedLinkError e) {
                e.printStackTrace();
                return;
            }
        } else {
            return;
        }
        // Sets the private static sLibraryLoaded flag on XWalkViewDelegate and the mLoaded field
        // of the LibraryLoader instance through reflection, so both report the native library as
        // already loaded. Each failure is only logged, and any flag set before the failure stays
        // set.
        try {
            LibraryLoader instance = LibraryLoader.get(1);
            Class lClass = Class.forName("org.xwalk.core.internal.XWalkViewDelegate");
            Field lField = lClass.getDeclaredField("sLibraryLoaded");
            lField.setAccessible(true);
            lField.setBoolean(null, true);//这是让加载库的flag为true。
            lField.setAccessible(false);
            Field mLoadedField = LibraryLoader.class.getDeclaredField("mLoaded");
            mLoadedField.setAccessible(true);
            mLoadedField.setBoolean(instance, true);
            mLoadedField.setAccessible(false);
            // Gives the runtime a "xwalkcore" suffix for its private data directory, after the
            // loaded flags are in place.
            PathUtils.setPrivateDataDirectorySuffix("xwalkcore", this);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (ProcessInitException e) {
            e.printStackTrace();
        }
    }


    @OnPermissionDenied({Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void onPhonePermissionDenied() {
        Toast.makeText(this, "被拒绝了，怎么办", Toast.LENGTH_SHORT).show();
    }

    @OnNeverAskAgain({Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void onPermissionNeverAskAgain() {
        Toast.makeText(this, "不要再问了,行吗", Toast.LENGTH_SHORT).show();
    }

    /**
     * Routes each result by request code. The request codes are BundleFlag.FILECHOOSER_RESULTCODE
     * and FILECHOOSER_RESULTCODE_FOR_ANDROID_5 for the page's file input, 3 and 4 for uploads, 5
     * for a selection notice to the JS interface, 6 to reload, and 8 for WebViewActivity. Every
     * other code reloads the page. Every result is then forwarded to the XWalkView and to the
     * superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // The camera screen returns its photo path as a "path" extra; a gallery result has
            // none, and cameraFile then keeps its earlier value.
            case BundleFlag.FILECHOOSER_RESULTCODE:
                if (data != null && data.getStringExtra("path") != null) {
                    cameraFile = new File(data.getStringExtra("path"));
                }
                // These must be stored before the dismiss call. Dismissing runs the listener from
                // openFileChooserCallback, which reads these two fields.
                pendingResultIntent = data;
                pendingRequestCode = requestCode;
                popupWindow.dismiss();
                break;
            case BundleFlag.FILECHOOSER_RESULTCODE_FOR_ANDROID_5:
                pendingResultIntent = data;
                pendingRequestCode = requestCode;
                popupWindow.dismiss();
                break;
            // Codes 3 and 4 come from imageSourceListener and pass the raw result intent on; each
            // upload method checks the intent for null itself.
            case 3:
                uploadCameraImage(requestCode, data);
                break;
            case 4:
                uploadGalleryImage(requestCode, data);
                break;
            case 5:
                if (jsInterface != null) {
                    jsInterface.ApptoJSSelectImgSuccess();
                }
                break;
            case 6:
                webView.reload(XWalkView.RELOAD_NORMAL);
                break;
            // WebViewActivity was started with code 8. A result with data loads its "callbackUrl"
            // here (the break is inside the if). A result with no data, such as a cancelled
            // screen, answers the page's "webview" callback with an empty string.
            case 8:
                if (data != null) {
                    String callbackUrl = data.getStringExtra("callbackUrl");
                    webView.load(callbackUrl, null);
                    break;
                }
                callNativeCallback("webview", "");
                break;
            default:
                webView.reload(XWalkView.RELOAD_NORMAL);
                break;
        }
        // webView is null after onDestroy, so the forward is guarded. The switch above
        // dereferences it for codes 6, 8 and the default without this check.
        if (webView != null) {
            webView.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Goes back one history entry when possible. Only on the first page does Back show the
        // exit confirmation dialog.
        if (!webView.getNavigationHistory().canGoBack()) {
            showDialog(DialogFlag.EXITMES, DialogFlag.EXIT);
        } else {
            webView.getNavigationHistory().navigate(XWalkNavigationHistory.Direction.BACKWARD, 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xwalk);
        progressBar = (ProgressBar) findViewById(R.id.horizontalProgressBar);
        progressBar.setMax(100);
        splashView = findViewById(R.id.splashView);
        // The splash view stays hidden from the start.
        splashView.setVisibility(View.GONE);
        initServices();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.w(TAG, "@@##onDestroy!!!");
        // The view is torn down only if Crosswalk reported ready; the reference is then dropped in
        // either case, so later guarded calls skip it.
        if (webView != null && xWalkReady) {
            webView.removeAllViews();
            webView.destroyDrawingCache();
            webView.onDestroy();
            xWalkReady = false;
        }
        webView = null;


        // Each of these helpers is released only if it was created.
        if (xWalkUpdater!=null){
            xWalkUpdater.dismissDialog();
        }
        if (localBroadcastManager != null && kuaishuaReceiver != null) {
            localBroadcastManager.unregisterReceiver(kuaishuaReceiver);
        }

        if (pushHelper != null) {
            pushHelper.unregister(getApplicationContext());
        }

    }

    /**
     * The new intent is stored with setIntent so onResume reads its push extras. It is also handed
     * to the XWalkView, and then checked for a quick-swipe payment result.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Log.w(TAG, "@@##onNewIntent");
        super.onNewIntent(intent);
        setIntent(intent);
        if (webView != null) {
            webView.onNewIntent(intent);
        }

        // Returns null when the intent is not a payment result, and nothing is sent to the page.
        KQSSwipeResult kqsSwipeResult = KqsSwipePayment.handleKqsResult(this, intent);
        if (kqsSwipeResult != null) {
            String code = "";
            // Success maps to "0000"; any other result code is sent as an empty string. An example
            // payload is {"code":"0000","message":...,"orderId":...}.
            if (KQSSwipeResult.KQSSwipeResultCode.KQSSwipeResultSuccess.equals(kqsSwipeResult.code)){
                code = "0000";
            }
            try {
                JSONObject data = new JSONObject();
                data.put("code", code);
                data.put("message", kqsSwipeResult.message);
                data.put("orderId", kqsSwipeResult.orderId);
                // The JSON text is passed as one quoted JS string, so the page receives a string
                // to parse, not an object.
                callNativeCallback("kuaiShuaPay", data.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Timers are paused only when the runtime is ready, mirroring onResume and onXWalkReady.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null && xWalkReady) {
            webView.pauseTimers();
            webView.onHide();
        }
    }

    /**
     * Hands the grant results to XWalkPermissions, which routes them to the annotated handlers.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        XWalkPermissions.onPhoneAndStorageResult(this, requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null && xWalkReady) {
            webView.resumeTimers();
            webView.onShow();
        }
        // A new UpdateChecker is created on every resume, so the update check runs each time the
        // activity returns to the foreground.
        UpdateChecker updateChecker = new UpdateChecker(this);
        updateChecker.checkForUpdate();

        // The phone and storage permission request is also made on every resume.
        XWalkPermissions.requestPhoneAndStorage(this);


        Bundle bundle = this.getIntent().getExtras();
        // Push extras are handled here only after Crosswalk is ready. Before that, onXWalkReady
        // reads them instead. Clearing the extras afterwards means a later resume with the same
        // intent finds nothing.
        if (bundle != null && xWalkReady) {
            String message = bundle.getString("cn.jpush.android.MESSAGE"); //接收推送消息
            String extras = bundle.getString("cn.jpush.android.EXTRA"); //接收附加字段
            String title = bundle.getString("cn.jpush.android.TITLE");
            String alert = bundle.getString("cn.jpush.android.ALERT");
            Log.w(TAG, "@@##XWalMain onResume:" + message + "," + title + "," + extras);
            triggerJsEvent(extras, "");
            // Handled once: a later resume finds no extras.
            getIntent().replaceExtras((Bundle) null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Runs once the Crosswalk runtime is ready. It exposes the JS interface, tags the user agent,
     * turns push extras into page events and a start path, and loads startUrl, so the page sees
     * the interface from its first load.
     */
    @Override
    protected void onXWalkReady() {
        super.onXWalkReady();
        Log.w(TAG, "@@##onXWalkReady!");
        jsInterface = new XWalkWebAppInterface(this, webView);
        webView.addJavascriptInterface(jsInterface, "WebAppInterface");
        String userAgent = webView.getSettings().getUserAgentString();
        // An agent such as "Mozilla/5.0 ... Mobile" becomes "Mozilla/5.0 ... Mobile;AndroidApp",
        // which pages can test for.
        userAgent += ";AndroidApp";
        webView.getSettings().setUserAgentString(userAgent);


        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null && xWalkReady) {
            String message = bundle.getString("cn.jpush.android.MESSAGE"); //接收推送消息
            String extras = bundle.getString("cn.jpush.android.EXTRA"); //接收附加字段
            String title = bundle.getString("cn.jpush.android.TITLE");
            String alert = bundle.getString("cn.jpush.android.ALERT");
            Log.w(TAG, "@@##XWalMain onResume:" + message + "," + title + "," + extras);
            // The extras are cleared before use, so the onResume check cannot handle the same
            // notification again.
            getIntent().replaceExtras((Bundle) null);

            triggerJsEvent(extras, "");
            try {
                // When extras is not valid JSON, the exception is caught and startUrl keeps its
                // value. The "click" entry is added to this local object only; it is not part of
                // the text passed to triggerJsEvent.
                JSONObject jsonObject = new JSONObject(extras);
                jsonObject.put("click", true);
                String path = jsonObject.optString("path");
                // The path is URL-encoded into a query parameter. For example, the path a/b gives
                // indexUrl + "&path=a%2Fb".
                startUrl = UrlConfig.indexUrl + "&path=" + URLEncoder.encode(path, "UTF-8");
                if (xWalkReady) {
                    triggerJsEvent(extras, "click");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Dereferences webView directly, so this method relies on loadXWalkCore having found the
        // view.
        webView.load(startUrl, null);
        if (webView != null && xWalkReady) {
            webView.resumeTimers();
            webView.onShow();
        }
    }

    /**
     * Starts push through pushHelper with the page's parameters. Each message's "extra" JSON
     * selects the action by its "type": "0" forwards the raw extra to the page as an event, "1"
     * opens its "url" in WebViewActivity, and other types are ignored. Parse errors are only
     * logged.
     */
    private void initPush(String callbackId, String data) {
        pushHelper.initPush(getApplicationContext(), data, new PushManager.MessageListener() {
            @Override
            public void onMessageReceiver(Intent intent) {
                try {
                    String message = intent.getStringExtra("message");
                    String title = intent.getStringExtra("title");
                    String extra = intent.getStringExtra("extra");
                    String requestCode = intent.getStringExtra("requestCode");

                    Log.w(XWalkMainActivity.TAG, "@@##onMessage:" + extra);
                    JSONObject jsonObject = new JSONObject(extra);
                    String type = jsonObject.optString("type");
                    if ("0".equals(type)){
                        // 事件透传 type=0;
                        triggerJsEvent(extra, requestCode);
                    }else if ("1".equals(type)) {
                        // webview type = 1;
                        String url = jsonObject.optString("url");
                        // Uses request code 8, so returning from that screen goes through the
                        // callbackUrl and "webview" branch of onActivityResult.
                        openWebViewActivity(url);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fires the page's triggerZZBEvent with the fixed name 'XGMessage' and two quoted strings. For
     * example, data {"a":1} and type "click" give
     * javascript:triggerZZBEvent('XGMessage',"{\"a\":1}","click").
     */
    private void triggerJsEvent(String data, String type) {
        String url = String.format("javascript:triggerZZBEvent(%s,%s,%s)", "'XGMessage'",
                toJsStringLiteral(data), toJsStringLiteral(type));
        webView.load(url, null);
    }

    /**
     * Wraps value as a double-quoted JSON string with escapes, then writes each % as %25, so
     * percent-decoding of the javascript: URL gives the original character back. For example, 50%
     * becomes "50%25" and reaches the script as "50%".
     */
    private static String toJsStringLiteral(String value) {
        return JSONObject.quote(value).replace("%", "%25");
    }

    /**
     * Parses value as a JSON object only to log a parse failure; nothing is returned or kept.
     */
    private void validateJson(String value) {
        try {
            JSONObject jObject = new JSONObject(value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Shown before the permission request when a rationale is due. Allow continues the request and
     * Deny cancels it, which leads to the denied handler.
     */
    @OnShowRationale({Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void showPermissionRationale(final PermissionRequest request) {
        new AlertDialog.Builder(this)
                .setMessage("请允许掌中保使用手机系统中的“电话”权限，才能为您更好服务")
                .setPositiveButton(R.string.button_allow,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int button) {
                                request.proceed();
                            }
                        })
                .setNegativeButton(R.string.button_deny,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int button) {
                                request.cancel();
                            }
                        })
                .show();

    }

    /**
     * Opens the URL in a separate screen with request code 8; its result is handled in
     * onActivityResult.
     */
    private void openWebViewActivity(String url) {


        Intent webViewIntent = new Intent(XWalkMainActivity.this, WebViewActivity.class);
        webViewIntent.putExtra("url", url);
        startActivityForResult(webViewIntent, 8);
    }

    /**
     * Handles request code 4. It reads the uploadFile parameters saved from the page, picks the
     * image source, scales and Base64-encodes the image, uploads it, and returns the server's JSON
     * to the page's uploadFile callback.
     */
    public void uploadGalleryImage(int requestCode, Intent data) {
        Log.w(TAG, "@@##callBackForSelectImg!");
        // Uploads the picked or captured image to the server

        String param = pendingParams.get("uploadFile");
        Uri dataUri = null;
        if (data != null) {
            dataUri = data.getData();
        }
        try {
            JSONObject jsonObject = new JSONObject(param);
            String token = jsonObject.optString("token");
            String agentCode = jsonObject.optString("agentCode");
            final String fileType = jsonObject.optString("fileType");
            final String batchNo = jsonObject.optString("batchNo");
            String fileDescribes = jsonObject.optString("fileDescribes");
            final String imageType = jsonObject.optString("imageType");
            ImageUploadHelper uploadHelper = new ImageUploadHelper(this, batchNo, token);

            String photoPath = null;
            String photoBase64 = "";
            File sourceFile = null;
            try {
                // A result URI is resolved to a file path. Without one, the last camera file is
                // used.
                if (dataUri != null) {
                    photoPath = BridgeUtils.getFilePath(this, dataUri);
                    sourceFile = new File(photoPath);
                } else {
                    sourceFile = cameraFile;
                }

                // With no image, or a bitmap that cannot be decoded, the method returns without
                // calling back, so the page receives no answer.
                if (sourceFile == null) {
                    return;
                }
                photoPath = sourceFile.getName();
                // Loads a sampled bitmap with a 1000 by 1000 target size, which keeps the Base64
                // payload bounded for large photos.
                Bitmap bitmap = BitmapLoader.loadSampledBitmap(sourceFile, 1000, 1000);
                if (bitmap == null) {
                    return;
                }
                photoBase64 = BitmapBase64.encodeToBase64(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            uploadHelper.uploadImage(agentCode, photoPath, photoBase64, fileType, batchNo, fileDescribes, imageType, new ImageUploadHelper.UploadCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onFinish(JSONObject data) {
                    Log.w(TAG, "@@##data :" + data);
                    // The callback id is looked up when the upload finishes, so a newer uploadFile
                    // call in the meantime gets this result. The JSON object is inserted unquoted
                    // and arrives in the page as an object literal, unlike the quoted strings from
                    // callNativeCallback.
                    String uploadCallBackId = callbackIds.get("uploadFile");
                    String callbackUrl = String.format("javascript:nativeCallBack(%s,%s)", uploadCallBackId, data);
                    Log.w(TAG, "@@##load url:" + callbackUrl);
                    webView.load(callbackUrl, null);
                }

                @Override
                public void onProgress(long progress) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Handles request code 3 from the camera screen, which returns its file as the "path" extra.
     * It follows the same parse, encode, upload and callback steps as uploadGalleryImage. A null
     * intent, such as a cancelled capture, does nothing.
     */
    public void uploadCameraImage(int requestCode, Intent data) {

        if (data != null) {
            String param = pendingParams.get("uploadFile");
            try {
                JSONObject jsonObject = new JSONObject(param);
                String token = jsonObject.optString("token");
                String agentCode = jsonObject.optString("agentCode");
                String fileType = jsonObject.optString("fileType");
                String batchNo = jsonObject.optString("batchNo");
                String fileDescribes = jsonObject.optString("fileDescribes");
                String imageType = jsonObject.optString("imageType");
                // An empty description is replaced with a fixed default label before upload.
                fileDescribes = AppUtils.isEmpty(fileDescribes) ? "行驶证" : fileDescribes;
                ImageUploadHelper uploadHelper = new ImageUploadHelper(this, batchNo, token);

                String photoPath = "";
                String photoBase64 = "";
                try {
                    // A missing "path" extra makes new File throw, which is caught and ends the
                    // method without a callback.
                    photoPath = data.getStringExtra("path");
                    File sourceFile = new File(photoPath);
                    photoPath = sourceFile.getName();
                    Bitmap bitmap = BitmapLoader.loadSampledBitmap(sourceFile, 1000, 1000);
                    if (bitmap == null) {
                        return;
                    }
                    photoBase64 = BitmapBase64.encodeToBase64(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                uploadHelper.uploadImage(agentCode, photoPath, photoBase64, fileType, batchNo, fileDescribes, imageType, new ImageUploadHelper.UploadCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish(JSONObject data) {
                        Log.w(TAG, "@@##data :" + data);

                        String uploadCallBackId = callbackIds.get("uploadFile");
                        String callbackUrl = String.format("javascript:nativeCallBack(%s,%s)", uploadCallBackId, data);
                        Log.w(TAG, "@@##load url:" + callbackUrl);
                        webView.load(callbackUrl, null);
                    }

                    @Override
                    public void onProgress(long progress) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Answers a page call by looking up its callback id by method name and passing data as a
     * quoted string. For getVersion with id 7 and version 1.2, the result is
     * javascript:nativeCallBack(7,"1.2"). A method with no stored id inserts the text null.
     */
    private void callNativeCallback(String method, String data) {
        String callbackId = callbackIds.get(method);
        String callbackParams = toJsStringLiteral(data);
        String url = String.format("javascript:nativeCallBack(%s,%s)", callbackId, callbackParams);
        this.webView.load(url, null);
    }

    /**
     * Builds a PayReq from the page's JSON and sends it through an IWXAPI created with the API key
     * from manifest metadata.
     */
    public void startWeixinPay(String data) {

        // Registered before the request is sent, so a "kuaishua" broadcast that arrives while the
        // payment is in progress reloads the page.
        registerKuaishuaReceiver();


        IWXAPI api = WXAPIFactory.createWXAPI(this, AppUtils.getMetaData(this, "com.weixin.API_KEY"));
        PayReq request = new PayReq();
        try {
            // Missing keys become empty strings through optString. Invalid JSON is logged and no
            // request is sent.
            JSONObject jsonData = new JSONObject(data);
            request.appId = jsonData.optString("appid");
            request.partnerId = jsonData.optString("partnerid");
            request.prepayId = jsonData.optString("prepayid");
            request.nonceStr = jsonData.optString("noncestr");
            request.timeStamp = jsonData.optString("timestamp");
            request.packageValue = jsonData.optString("package");
            request.sign = jsonData.optString("sign");
            request.extData = jsonData.optString("extData"); // optional
            api.sendReq(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Answers a page's file input. The callback is stored and a source popup opened, and the
     * popup's dismiss listener delivers the result. onActivityResult dismisses the popup only
     * after it has stored the result, so the listener sees it.
     */
    private void openFileChooserCallback(ValueCallback<Uri> uploadFile) {
        uploadCallback = uploadFile;
        popupWindow = new ImageSourcePopup(this, 0, fileSourceListener);
        popupWindow.showAtLocation(webView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                handleFileChooserResult(pendingRequestCode, pendingResultIntent);
            }
        });
    }

    /**
     * Gives the file input exactly one answer and then clears all chooser state. A camera file
     * wins over a picked URI, and the picked URI is used only for FILECHOOSER_RESULTCODE. A
     * cancelled or ANDROID_5 result therefore delivers null.
     */
    public void handleFileChooserResult(int requestCode, Intent data) {
        if (uploadCallback == null) {
            return;
        }
        Uri result = null;
        if (data != null && requestCode == BundleFlag.FILECHOOSER_RESULTCODE) {
            result = data.getData();
        }
        if (cameraFile != null) {
            uploadCallback.onReceiveValue(Uri.fromFile(cameraFile));
        } else {
            Log.w("XWalk", "@@##onReceiveValue:" + result);
            uploadCallback.onReceiveValue(result);
        }
        // The reset keeps a later chooser from reusing this photo or result intent.
        cameraFile = null;
        uploadCallback = null;
        pendingRequestCode = 0;
        pendingResultIntent = null;
    }

    /**
     * Drives the progress bar and decides which URLs the main view loads itself, which start
     * native actions, and which open in WebViewActivity.
     */
    public class WebResourceClient extends XWalkResourceClient {

        public WebResourceClient(XWalkView view) {
            super(view);
        }

        @Override
        public void onLoadFinished(XWalkView view, String url) {

            super.onLoadFinished(view, url);
        }

        @Override
        public void onLoadStarted(XWalkView view, String url) {

        }

        @Override
        public void onProgressChanged(XWalkView view, int progressInPercent) {

            // The bar is hidden at 100 and shown again by the next value below 100. For example,
            // 30 then 100 shows the bar at 30 and then hides it.
            if (progressInPercent == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(progressInPercent);
            }

            super.onProgressChanged(view, progressInPercent);
        }

        @Override
        public void onReceivedLoadError(XWalkView view, int errorCode,
                                        String description, String failingUrl) {
        }

        @Override
        public WebResourceResponse shouldInterceptLoadRequest(XWalkView view, String url) {
            return super.shouldInterceptLoadRequest(view, url);
        }

        /**
         * Returning true stops the main view from loading the URL; returning false lets it load in
         * place. Bridge calls and special schemes are consumed here.
         */
        @Override
        public boolean shouldOverrideUrlLoading(XWalkView view, final String url) {

            // The number is the text after the first colon; for example, tel:12345 dials 12345.
            if (url.startsWith("tel:")) {
                view.stopLoading();
                IntentHelper.dial(XWalkMainActivity.this, url.split(":")[1]);
                return true;
            } else if (url.startsWith("sms:")) {
                view.stopLoading();
                // sms:123:hello gives phone 123 and text hello. A bare sms: splits into one
                // element (trailing empty strings are dropped), so both stay empty.
                String[] phones = url.split(":");
                String phone = "";
                String content = "";
                if (phones.length > 1) {
                    phone = phones[1];
                }
                if (phones.length > 2) {
                    content = phones[2];
                }
                IntentHelper.sendSms(XWalkMainActivity.this, phone, content);
                return true;
            } else if (url.startsWith("newzzb:")) {
                try {
                    JSONObject jsonObject = BridgeUtils.parseMessage(url);
                    Log.w(TAG, "@@##shouldOverrideUrlLoading:" + jsonObject.toString());
                    String callbackId = jsonObject.optString("id");
                    String method = jsonObject.optString("method");
                    String methodData = jsonObject.optString("data");
                    String params = URLDecoder.decode(methodData, "utf-8");
                    // Stored before dispatch, because later results look the id and parameters up
                    // by method name. A repeated call with the same method overwrites the earlier
                    // entry.
                    pendingParams.put(method, params);
                    callbackIds.put(method, callbackId);

                    if ("uploadFile".equals(method)) {
                        showImageSourcePicker();
                    } else if ("weixinPay".equals(method)) {
                        startWeixinPay(params);
                    } else if ("selectEnv".equals(method)) {
                        showEnvSelector(callbackId);
                    } else if ("kuaiShuaPay".equals(method)) {
                        KqsSwipePayment.startKqsPayment(XWalkMainActivity.this, params);
                    } else if ("webview".equals(method)) {
                        openWebViewActivity(params);
                    } else if ("getVersion".equals(method)) {
                        String version = getAppVersion();
                        callNativeCallback(method, version);
                    } else if ("initPush".equals(method)) {
                        initPush(callbackId, params);
                    } else if ("downloadFile".equals(method)) {
                        validateJson(params);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            } else {
                try {

                    // Pages on the login URL's host stay in this view unless the URL text contains
                    // host + "/defrayal" or host + "/zzbActivity". Those pages, and any page on
                    // another host, open in WebViewActivity with request code 8.
                    String firstHost = new URL(UrlConfig.loginUrl).getHost();
                    String secondHost = new URL(url).getHost();
                    Log.w("WebVieConfig", "@@##url host:" + firstHost + " " + secondHost);
                    // Traced cases: a page on the login host with no marker returns false; a page
                    // on the login host containing host + "/defrayal" fails the negated test and
                    // is opened in the secondary screen.
                    if (firstHost!=null&&firstHost.equals(secondHost)
                            &&(firstHost.equals(secondHost) &&   !(url.contains(secondHost + "/defrayal")
                            ||url.contains(secondHost + "/zzbActivity")))
                    ){
                        return false;
                    }
                    Intent webViewIntent = new Intent(XWalkMainActivity.this, WebViewActivity.class);
                    webViewIntent.putExtra("url", url);
                    startActivityForResult(webViewIntent, 8);
                    view.stopLoading();
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // Reached only when a URL cannot be parsed, so such a URL loads in the main view.
            return false;
        }
    }

    /**
     * Handles page UI events: alerts, and file inputs, which go to openFileChooserCallback.
     */
    class WebUiClient extends XWalkUIClient {

        WebUiClient(XWalkView view) {
            super(view);
        }

        @Override
        public void onJavascriptCloseWindow(XWalkView view) {
        }

        /**
         * Shows the alert with the page URL as its title and no way to cancel it.
         */
        @Override
        public boolean onJsAlert(XWalkView view, String url, String message,
                                 XWalkJavascriptResult result) {

            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle(url)
                    .setMessage(message)
                    .setPositiveButton("确定", null);

            builder.setCancelable(false);
            builder.setIcon(R.drawable.web_hits_icon);
            AlertDialog dialog = builder.create();
            dialog.show();
            // The result is confirmed right after the dialog is shown, so the script continues
            // without waiting for the OK button.
            result.confirm();
            return true;
        }

        @Override
        public void onFullscreenToggled(XWalkView view, boolean enterFullscreen) {
        }

        @Override
        public void openFileChooser(XWalkView view, ValueCallback<Uri> uploadFile,
                                    String acceptType, String capture) {
            openFileChooserCallback(uploadFile);
        }

    }

    /**
     * Starts the camera screen with photo preview, the app's camera layout and the back camera.
     * The photo path comes back as the "path" extra under the given request code.
     */
    public void openCamera(int requestCode) {
        Intent cameraIntent;
        try {
            cameraIntent = new Intent(this, CameraActivity.class);
            cameraIntent.putExtra("open_photo_preview", true);           //进入前是否预览照片
            cameraIntent.putExtra("layout_id", R.layout.camera_layout);
            cameraIntent.putExtra("use_front_camera", false);
            startActivityForResult(cameraIntent, requestCode);
        } catch (Exception e) {

            // If the camera screen cannot be started, a snackbar with an empty OK action stays on
            // screen until the user dismisses it.
            Snackbar.make(webView, "未找到系统相机程序", Snackbar.LENGTH_INDEFINITE)
                    .setAction("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    })
                    .show(); // 显示Snackbar

        }

    }


    /**
     * Source picker for the page's file input. Both choices use FILECHOOSER_RESULTCODE, so the
     * result is stored and the popup dismissed in onActivityResult, which then delivers the file
     * to the waiting callback.
     */
    public AdapterView.OnItemClickListener fileSourceListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            if (position == 0) {
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                // The popup is not dismissed here. Dismissing before the result arrived would
                // deliver null to the file input too early.
                startActivityForResult(Intent.createChooser(i, "File Chooser"), BundleFlag.FILECHOOSER_RESULTCODE);
            } else if (position == 1) {
                openCamera(BundleFlag.FILECHOOSER_RESULTCODE);
            }

        }
    };

}
