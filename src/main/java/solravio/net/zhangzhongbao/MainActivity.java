/*
 * Hosts the app's main WebView screen. onCreate fills the layout, sets up the WeChat and QQ SDK
 * objects, configures the WebView through WebViewConfig and loads the login page. Camera and
 * phone-state access go through MainPermissions, which calls back into readDeviceInfo and
 * openCamera once the permissions are held. Activity results, new intents and teardown are passed
 * on to webViewConfig. onResume checks for updates and turns a push payload left in the current
 * intent into a page load or a JavaScript call. The back key walks WebView history before offering
 * the exit dialog.
 */
package solravio.net.zhangzhongbao;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import solravio.net.zhangzhongbao.activity.UpdateChecker;
import solravio.net.zhangzhongbao.c.UrlConfig;
import solravio.net.zhangzhongbao.data.DialogFlag;
import solravio.net.zhangzhongbao.e.AppUtils;
import solravio.net.zhangzhongbao.tencent.BaseUiListener;
import solravio.net.zhangzhongbao.webview.WebViewConfig;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.net.URLEncoder;

import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class MainActivity extends BaseActivity {
    public WebViewConfig webViewConfig;
    public InsuranceApplacation insuranceApp;
    private TextView titleTextView;
    /**
     * Starts as the login URL; onResume replaces it with the index URL plus the path from a push
     * payload.
     */
    String currentUrl = UrlConfig.loginUrl;


    public WebView webView;
    public RelativeLayout splashLayout;
    /**
     * Time in milliseconds of the last back press that fell outside the 2-second window; 0 means
     * none yet.
     */
    private long lastBackPressTime = 0;

    private void initQqShare() {
        // The keys come from manifest meta-data, so a missing entry yields whatever
        // AppUtils.getMetaData returns for it.
        String API_KEY = AppUtils.getMetaData(this, "com.qqShare.API_KEY");
        Tencent mTencent = Tencent.createInstance(API_KEY, getApplicationContext());
        BaseUiListener qqListener = new BaseUiListener();
    }

    private void initWXApi() {
        String WXAPP_ID = AppUtils.getMetaData(this, "com.weixin.API_KEY");
        IWXAPI api = WXAPIFactory.createWXAPI(this, WXAPP_ID);
    }

    /**
     * MainPermissions calls this only once all three permissions are held. The device id and
     * subscriber id are stored in the application object for later use.
     */
    @NeedsPermission({Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void readDeviceInfo() {
        // 获得手机的设备号和SIM卡号
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String deviceid = tm.getDeviceId();
        String imsi = tm.getSubscriberId();
        Log.w("Main", "@@##get imsi:" + deviceid+" "+imsi);
        insuranceApp.setDeviceId(deviceid);
        insuranceApp.setImsi(imsi);
    }

    /**
     * Reached directly when the camera is already granted, or later through
     * CameraPermissionRequest.grant with the same callback code.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    public void openCamera(int openCallback){
        webViewConfig.openCamer(openCallback);
    }

    /**
     * The result goes to webViewConfig when it exists, then to the base class.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (webViewConfig != null) {
            webViewConfig.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_main);
        insuranceApp = (InsuranceApplacation) getApplication();
        titleTextView = (TextView) findViewById(R.id.title_text);
        titleTextView.setText(insuranceApp.getTitleText());
        webView = (WebView) findViewById(R.id.webview);
        splashLayout = (RelativeLayout) findViewById(R.id.splashLayout);
        initWXApi();
        initQqShare();
        // webViewConfig must exist before onNewIntent and onActivityResult use it, which is why it
        // is created here.
        webViewConfig = new WebViewConfig(this);
        webViewConfig.initWebView();
        loadUrl(webView,UrlConfig.loginUrl);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webViewConfig != null) {
            webViewConfig.onDestroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Walkthrough: the first press, or a press more than 2 s after the last recorded one,
        // records the time and goes back in WebView history if it can, otherwise it shows the exit
        // dialog. A press within 2 s opens the dialog directly, even when history exists. Presses
        // at t=0 and t=1500 ms: the first goes back, the second asks to exit. Only the history
        // step consumes the key.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if ((System.currentTimeMillis() - lastBackPressTime) > 2 * 1000) {
                lastBackPressTime = System.currentTimeMillis();
                if (webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }

                ShowDialog(DialogFlag.EXITMES, DialogFlag.EXIT);
            } else
                ShowDialog(DialogFlag.EXITMES, DialogFlag.EXIT);
        }
        return false;
    }

    /**
     * After 4 seconds the WebView is shown and the splash hidden. The Handler binds to the calling
     * thread's Looper, so this must be called on the main thread.
     */
    public void showWebViewDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.setVisibility(View.VISIBLE);
                splashLayout.setVisibility(View.GONE);
            }
        }, 4 * 1000);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        Log.w("Main","@@##onNew intent!");
        if (intent != null) {
        	// A missing errCode reads as -1; only -2 triggers the reload. parseResult runs for
        	// every non-null intent either way.
        	int err = intent.getIntExtra("errCode", -1);
        	Log.w("Main","@@##onNew intent:"+err);
        	if(err == -2) {
        		if(webView != null) {
        			webView.reload();
        		}
        	}
            webViewConfig.parseResult(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The activity's own permission callback is passed on so MainPermissions can match request
        // codes 2 and 3.
        MainPermissions.onPermissionsResult(this, requestCode, grantResults);
    }

    public void requestCameraPermission(int openCallback) {
        MainPermissions.requestCamera(this, openCallback);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Runs on every resume, as does the permission request below; when the permissions are
    	// already held, readDeviceInfo runs at once.
    	new UpdateChecker(this).checkForUpdate();
        MainPermissions.requestPhonePermissions(this);
        //处理推送过来的消息
        Intent i = getIntent();
        // The push SDK puts message, extra, title and alert strings into the launching intent's
        // extras.
        Bundle bundle = i.getExtras();
        if(bundle != null) {
            String selfMessage = bundle.getString("cn.jpush.android.MESSAGE");
            String extra = bundle.getString("cn.jpush.android.EXTRA");
            String selfTitle = bundle.getString("cn.jpush.android.TITLE");
            String selfAlert = bundle.getString("cn.jpush.android.ALERT");
            // Handled once: a later resume finds no extras.
            i.replaceExtras((Bundle) null);
            Log.w(XWalkMainActivity.TAG,"@@##XWalMain onResume:"+selfMessage+","+selfTitle+","+extra);
            Log.d("TPush","@@##onResumeClickedResult:"+extra);
            try {
				// A null or malformed extra throws here, and the catch only prints it, so no page
				// change happens.
				JSONObject json = new JSONObject(extra);
				 json.put("click", true);
				 String p = json.optString("path");
				 // optString gives "" for a missing path, leaving "&path=". A path of "a/b" is
				 // encoded to "a%2Fb" before being appended to the index URL.
				 currentUrl = UrlConfig.indexUrl+"&path="+URLEncoder.encode(p,"UTF-8");
				
				// isShown is false while the WebView or any ancestor is hidden. In that case the
				// page is loaded fresh; otherwise the raw extra is handed to the page as a click
				// message.
				if(webView.isShown()){
					webViewConfig.callXGMessage(extra,"click");
				}else{
					webView.loadUrl(currentUrl);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
    }
    
    public void loadUrl(WebView webView,String url){
    	webView.loadUrl(url);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }

}
