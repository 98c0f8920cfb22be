/*
 * Shared constants: request codes for camera and file-chooser results, preference keys, names of
 * messages sent from page scripts to the app, callback URL schemes, status strings, API key names,
 * and a lookup from payment status codes to display labels. Every field is static and fixed at
 * class load.
 */
package solravio.net.zhangzhongbao.data;

import java.util.Hashtable;
import java.util.Map;

public class BundleFlag {

    /** 快刷支付地址*/
    public static final String KUAISHUAURL = "https://www.99bill.com/z/shua.html";

    /**
     * 相机拍摄图片
     */
    public static final int CAMERA_WITH_DATA = 3023;
    // 接收webview的回调（Android5.0）
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
    /**
     * The three chooser codes and CAMERA_WITH_DATA all have different values, so one result
     * handler can tell which request came back.
     */
    public static final int FILECHOOSER_RESULTCODE = 1;
    public static final int FILECHOOSER_RESULTCODE_SELECT = 0;
    /** 权限认证码*/
    public static final String ACIVATIONCODE = "AcivationCode";
    /**是否第一次启动*/
    public static final String FIRSTIN = "isFirstIn";

    public static final String JSToAppShareAppMessage = "JSToAppShareAppMessage";
    /**
     * 朋友圈分享
     */
    public static final String JSToAppShareTimeline = "JSToAppShareTimeline";
    /**
     * 页面回调地址
     */
    public static final String CALLBACK_URL = "ZhangZBWaitingPaymentActivity://";

    public static final String CALLBACK_URL_ACTION = "ZhangZBActionActivity://";

    public static final String FAIL = "fail";

    public static final String SUCCESS = "success";

    public static final String WAITING = "waiting";

    /** 微信AppID */
    public static final String WXAPPID = "com.weixin.API_KEY";
    /** QQ AppID */
    public static final String QQAPPID = "com.qqShare.API_KEY";

    public static final String URLTYPE_ACTIVATY = "M001";

    public static final String URLTYPE_OQS = "M002";

    public static final String URLTYPE_PAY = "M003";

    /**被保人添加图片*/
    public static final String InsuredAddImage = "insuredAddImage";

    /**
     * Filled once by the static block below. Keys are two-digit strings, so "02" looks up 已支付,
     * while a code not listed returns null.
     */
    public static final Map<String,String> payResult = new Hashtable<String, String>();
    static {
        payResult.put("00", "初始");
        payResult.put("01", "未支付");
        payResult.put("02", "已支付");
        payResult.put("03", "已退款");
        payResult.put("04", "已过期");
        payResult.put("05", "已作废");
        payResult.put("06", "支付中");
        payResult.put("07", "退款中");
        payResult.put("08", "已被商户撤销");
        payResult.put("09", "已被持卡人撤销");
        payResult.put("10", "调账-支付成功");
        payResult.put("11", "调账-退款成功");
        payResult.put("12", "已退货");
        payResult.put("13", "支付失败");
    }

}
