/*
 * Bridges JavaScript in an XWalkView page to native features: location, QQ and WeChat sharing,
 * image-upload selection and the payment screen. The JavascriptInterface methods are called from
 * the page and start services or activities. The unannotated methods push results back by loading
 * javascript: URLs. The type and location fields carry state across calls: type picks which JS
 * listener receives a location fix, and location is created once and reused. The context must be
 * an Activity for the startActivityForResult calls.
 */
package solravio.net.zhangzhongbao.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;

import solravio.net.zhangzhongbao.BaseActivity;
import solravio.net.zhangzhongbao.XWalkMainActivity;
import solravio.net.zhangzhongbao.activity.SelectUploadTypeActivity;
import solravio.net.zhangzhongbao.e.AppUtils;
import solravio.net.zhangzhongbao.tencent.QQShareService;
import solravio.net.zhangzhongbao.wxapi.ShareService;

import com.solsaren.kuaishua.KuaiShuaAction;
import com.solsaren.kuaishua.KuaiShuaPay;

import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkView;

/**
 * WebAppInterface Class to be mapped
 */
public class XWalkWebAppInterface {

    private Context mainActivity;
    private XWalkView mWebView;
    private String type;
    private PageLocation location;

    public XWalkWebAppInterface(Context c, XWalkView webView) {
        mWebView = webView;
        mainActivity = c;
    }

    /**
     * Leaves the context and view null, so any method that uses them would throw.
     */
    public XWalkWebAppInterface() {
    }

    @JavascriptInterface
    public void JSTOAppLocationStart(String msg) {
        // Read later when a fix arrives, so the most recent start call picks the JS listener.
        type = msg;
        if (BaseActivity.isOPen(mainActivity)) {
            BaseActivity.openGPS(mainActivity);

        }
        if (location == null) {
            // Created only on the first start; later starts reuse this instance and its callback.
            location = new PageLocation(mainActivity, new PageLocation.Callback() {
                public void onAddress(Location fix, Address address) {
                    LocationToJS(fix.getLatitude(), fix.getLongitude(), address.getCountryName(), address.getAdminArea(), address.getAddressLine(0));
                }
            });
        }
        location.start();
    }

    @JavascriptInterface
    public void JSTOAppLocationEnd() {
        if (location != null) {
            location.stop();
        }
    }

    public void LocationToJS(double latitude, double longitude, String country, String province, String address) {
        // Needs type set by JSTOAppLocationStart, or this throws NullPointerException; any value
        // other than the two script names sends nothing.
        if (type.equals("header.js"))
            mWebView.load("javascript:AppToJSLocationHearderLisenter('" + latitude + "','" + longitude + "','" + escapeJs(country) + "','" + escapeJs(province) + "','" + escapeJs(address) + "')", null);
        else if (type.equals("location.js"))
            mWebView.load("javascript:AppToJSLocationLocationLisenter('" + latitude + "','" + longitude + "','" + escapeJs(country) + "','" + escapeJs(province) + "','" + escapeJs(address) + "')", null);


    }

    @JavascriptInterface
    public void AppToJSreload() {

    }

    /**
     * 激活快刷尝试连接
     */
    @JavascriptInterface
    public void JSToAppActivation() {
        Intent jumpIntent = new Intent(mainActivity, KuaiShuaAction.class);
        mainActivity.startActivity(jumpIntent);
    }

    @JavascriptInterface
    public void JSToAppShareQQ(String title, String content, String imgUrl, String type, String linkUrl) {
        QQShareService qqShare = new QQShareService(mainActivity, title, content, imgUrl, type, linkUrl);
        qqShare.ShareToQQ();
    }

    @JavascriptInterface
    public void JSToAppShareAppMessage(String title, String content, String imgUrl, String linkUrl, String type) {


        ShareService s = new ShareService(mainActivity);
        s.WeChatShare(title, content, imgUrl, linkUrl, type);
    }

    /**
     * Not exposed to JavaScript; native code calls it to notify the page.
     */
    public void AppToJSShareSuccess() {
        mWebView.load("javascript:AppToJSShareSuccess()", null);
    }


    @JavascriptInterface
    public void JSToAppShareTimeline(String title, String content, String imgUrl, String linkUrl) {
        ShareService s = new ShareService(mainActivity);
        // Passes the method name as the type argument.
        s.WeChatShare(title, content, imgUrl, linkUrl, "JSToAppShareTimeline");
    }

    /**
     * 启动我要投保添加图片页面
     */
    @JavascriptInterface
    public void JSToAppSelectImg(String batchNo, String companyId, String status, String agentCode, String token, String url) {
        Intent jumpIntent = new Intent(mainActivity, SelectUploadTypeActivity.class);
        jumpIntent.putExtra("batchNo", batchNo);
        jumpIntent.putExtra("companyId", companyId);
        jumpIntent.putExtra("status", status);
        jumpIntent.putExtra("agentCode", agentCode);
        jumpIntent.putExtra("token", token);
        jumpIntent.putExtra("url", url);
        ((Activity) mainActivity).startActivityForResult(jumpIntent, 5);
    }

    /**
     * 启动支付页面
     */
    @JavascriptInterface
    public void JSToAppBeginPay(String prvid, String processInstanceId, String token, String brushType, String jobNum, String agentOrg) {
        // The receiver is registered only for XWalkMainActivity, and before the payment activity
        // starts; other contexts skip it.
        if (mainActivity instanceof XWalkMainActivity) {
            ((XWalkMainActivity) mainActivity).registerKuaishuaReceiver();
        }
        Intent jumpIntent = new Intent(mainActivity, KuaiShuaPay.class);
        jumpIntent.putExtra("processInstanceId", processInstanceId);
        jumpIntent.putExtra("prvid", prvid);
        jumpIntent.putExtra("token", token);
        jumpIntent.putExtra("brushType", brushType);
        jumpIntent.putExtra("jobNum", jobNum);
        jumpIntent.putExtra("agentOrg", agentOrg);
        ((Activity) mainActivity).startActivityForResult(jumpIntent, 6);
    }

    public void ApptoJSSelectImgSuccess() {
        mWebView.load("javascript:ApptoJSSelectImgSuccess()", null);
    }

    /**
     * Expects a comma-separated string of at least three parts, such as "a,b,c"; fewer throws
     * ArrayIndexOutOfBoundsException, and extra parts are ignored.
     */
    public void ApptoJSSelectImgSuccessInsuredAddImage(String jsMethod) {
        if (!AppUtils.isEmpty(jsMethod)) {
            String jsMethodArr[] = jsMethod.split(",");
            mWebView.load("javascript:ApptoJSSelectImgSuccessInsuredAddImage('" + escapeJs(jsMethodArr[0]) + "','" + escapeJs(jsMethodArr[1]) + "','" + escapeJs(jsMethodArr[2]) + "')", null);
        }
    }

    private static String escapeJs(String value) {
        // Turns null into the text "null" instead of throwing.
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            boolean plain = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || (c >= 0x80 && c != 0x2028 && c != 0x2029);
            if (plain) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }
}
