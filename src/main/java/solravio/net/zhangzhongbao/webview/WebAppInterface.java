/*
 * Exposes a bridge object whose JavascriptInterface methods let a page share through QQ or WeChat,
 * open the KuaiShuaAction and KuaiShuaPay screens, open the image upload screen, and start or stop
 * location updates. The Java side answers by loading javascript: URLs in the same WebView. The
 * for-result calls use request code 5 for image upload and 6 for payment, so the host activity's
 * result handling can tell them apart. A location request records which page script asked, and
 * later fixes call that script's listener with text passed through escapeJs.
 */
package solravio.net.zhangzhongbao.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import solravio.net.zhangzhongbao.BaseActivity;
import solravio.net.zhangzhongbao.XWalkMainActivity;
import solravio.net.zhangzhongbao.activity.SelectUploadTypeActivity;
import solravio.net.zhangzhongbao.e.AppUtils;
import solravio.net.zhangzhongbao.tencent.QQShareService;
import solravio.net.zhangzhongbao.wxapi.ShareService;

import com.solsaren.kuaishua.KuaiShuaAction;
import com.solsaren.kuaishua.KuaiShuaPay;

import java.util.Locale;

@SuppressLint("JavascriptInterface")
public class WebAppInterface {

    /**
     * May be any Context, but the for-result calls cast it to Activity and fail for any other
     * kind.
     */
    private Context mainActivity;
    private WebView mWebView;
    /**
     * Script name passed to JSTOAppLocationStart. It selects which page listener LocationToJS
     * calls.
     */
    private String type;
    /**
     * Created on the first location start and reused afterwards.
     */
    private PageLocation location;

    public WebAppInterface() {
    }

    /* 实例化Interface */
    public WebAppInterface(Context c, WebView webView) {
        mWebView = webView;
        mainActivity = c;
    }

    @JavascriptInterface
    public void JSToAppShareQQ(String title, String imgUrl,
                               String description, String url, String type) {
        QQShareService shareService = new QQShareService(mainActivity, title,
                imgUrl, description, url, type);
        shareService.ShareToQQ();
    }

    @JavascriptInterface
    public void ApptoJSSelectImgSuccess() {
        // Posting moves loadUrl onto the WebView's thread, because bridge methods are invoked on a
        // separate thread.
        mWebView.post(new Runnable() {
            public void run() {
                mWebView.loadUrl("javascript:ApptoJSSelectImgSuccess()");
            }
        });
    }

    @JavascriptInterface
    public void JSToAppShareAppMessage(String title, String imgUrl,
                                       String description, String url, String type) {
        ShareService shareService = new ShareService(mainActivity);
        shareService.WeChatShare(title, imgUrl, description, url, type);
    }

    @JavascriptInterface
    public void JSToAppShareTimeline(String title, String imgUrl,
                                     String description, String url) {
        ShareService shareService = new ShareService(mainActivity);
        // Timeline shares pass a fixed type string instead of a value from the page.
        shareService.WeChatShare(title, imgUrl, description, url,
                "JSToAppShareTimeline");
    }

    //------kuaishua----------
    //激活
    @JavascriptInterface
    public void JSToAppActivation() {
        Intent intent = new Intent(mainActivity, KuaiShuaAction.class);
        mainActivity.startActivity(intent);
    }

    //打开第三方快刷缴费界面
    @JavascriptInterface
    public void JSToAppBeginPay(String prvid, String processInstanceId, String token, String brushType, String jobNum, String agentOrg) {
        // Only an XWalkMainActivity host registers its receiver before the payment screen opens;
        // other hosts open it without one.
        if (mainActivity instanceof XWalkMainActivity) {
            ((XWalkMainActivity) mainActivity).registerKuaishuaReceiver();
        }
        // The result returns with request code 6.
        Intent intent = new Intent(mainActivity, KuaiShuaPay.class);
        intent.putExtra("processInstanceId", processInstanceId);
        intent.putExtra("prvid", prvid);
        intent.putExtra("token", token);
        intent.putExtra("brushType", brushType);
        intent.putExtra("jobNum", jobNum);
        intent.putExtra("agentOrg", agentOrg);
        ((Activity) mainActivity).startActivityForResult(intent, 6);
    }
    //----------快刷end-------

    //-----------------------------添加图片相关---------------------
    @JavascriptInterface
    public void JSToAppSelectImg(String batchNo, String companyId, String status, String agentCode, String token, String url) {
        // Request code 5 marks this result.
        Intent intent = new Intent(mainActivity, SelectUploadTypeActivity.class);
        intent.putExtra("batchNo", batchNo);
        intent.putExtra("companyId", companyId);
        intent.putExtra("status", status);
        intent.putExtra("agentCode", agentCode);
        intent.putExtra("token", token);
        intent.putExtra("url", url);
        ((Activity) mainActivity).startActivityForResult(intent, 5);
    }

    @JavascriptInterface
    public void ApptoJSSelectImgSuccessInsuredAddImage(String value) {
        // The value must contain at least three comma-separated parts: imgId, type and size, and
        // any extra parts are ignored. For example, "a1,2,300" calls the page with 'a1','2','300',
        // while fewer than three parts throws ArrayIndexOutOfBoundsException.
        if (!AppUtils.isEmpty(value)) {
            String[] split = value.split(",");
            final String imgId = split[0];
            final String type = split[1];
            final String imgSize = split[2];
            mWebView.post(new Runnable() {
                public void run() {
                    mWebView.loadUrl("javascript:ApptoJSSelectImgSuccessInsuredAddImage('" + escapeJs(imgId) + "','" + escapeJs(type) + "','" + escapeJs(imgSize) + "')");
                }
            });
        }
    }

    private static String escapeJs(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * Not a bridge method; it is called from the location callback. Coordinates are written as
     * Java double text, so only the three text fields need escaping. A type other than the two
     * script names sends nothing, and type must already be set by JSTOAppLocationStart or equals
     * throws.
     */
    public void LocationToJS(double latitude, double longitude, String province, String city, String address) {
        if (type.equals("header.js")) {
            mWebView.loadUrl("javascript:AppToJSLocationHearderLisenter('" + latitude + "','"+ longitude +"','"+ escapeJs(province) + "','"
                    + escapeJs(city) + "','" + escapeJs(address) + "')");
        }else if(type.equals("location.js")){
            mWebView.loadUrl("javascript:AppToJSLocationLocationLisenter('" + latitude + "','"+ longitude +"','"+ escapeJs(province) + "','"
                    + escapeJs(city) + "','" + escapeJs(address) + "')");
        }
    }

    /**
     * 开始定位
     */
    @JavascriptInterface
    public void JSTOAppLocationStart(String msg){
        // Records the requesting script before starting, so later fixes are routed to that
        // script's listener. A second page calling this method redirects all subsequent fixes to
        // itself.
        type = msg;
        if(BaseActivity.isOPen(mainActivity)){
            BaseActivity.openGPS(mainActivity);
        }
        if (location == null) {
            location = new PageLocation(mainActivity, new PageLocation.Callback() {
                public void onAddress(Location fix, Address address) {
                    // The admin area, locality and first address line fill province, city and
                    // address.
                    LocationToJS(fix.getLatitude(), fix.getLongitude(), address.getAdminArea(), address.getLocality(), address.getAddressLine(0));
                }
            });
        }
        location.start();
    }

    @JavascriptInterface
    public void JSTOAppLocationEnd() {
        // Does nothing if location was never started.
        if (location != null) {
            location.stop();
        }
    }

    /**
     * 刷新页面
     */
    @JavascriptInterface
    public void AppToJSreload(){
    }

    /**
     * 推广分享成功
     */
    @JavascriptInterface
    public void AppToJSShareSuccess(){
        // Posted for the same thread reason as ApptoJSSelectImgSuccess.
        mWebView.post(new Runnable() {
            public void run() {
                mWebView.loadUrl("javascript:AppToJSShareSuccess()");
            }
        });
    }
}
