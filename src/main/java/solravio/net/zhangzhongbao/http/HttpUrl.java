/*
 * Server addresses, each built at class load by appending a path to one of three base prefixes.
 */
package solravio.net.zhangzhongbao.http;

public class HttpUrl {

    /**
     * Private because only AppUrl, the page address, is built on it.
     */
    private static final String BASE = "http://m.insure-app.example/";
    /**
     * Ends with a slash, so the paths appended to it start without one.
     */
    public static final String BASE_API = "http://m.insure-app.example/cm/";

    /**
      * BASE_URL 接口地址
      */
      public static final String BASE_URL = "http://atm.partner.example/";

    /**
     * Built on the separate BASE_URL host rather than on BASE_API.
     */
    public static final String FINDCODE = BASE_URL + "publicAPI/findCode";

    /**
     * 上传通过base64编码的压缩图片
     */
    public static final String FileUpLoadBase64 = BASE_API+"mobile/registered/fileUpLoadBase64";

    /** 获取app版本信息*/
    public static final String GetNewVersion=BASE_API+"workflow/getNewVersion";

    /** App 首页*/
    public static final String APPBORDER=BASE_API+"mobile/basedata/AppDetaileMobile/aPPborder";

    /** 新保单页面*/
    public static final String AppUrl=BASE+"zhangzb/#/login";

    /**查询是否需补件*/
    public static final String Needuploadimage=BASE_API+"mobile/insured/quote/needuploadimage?processinstanceid=";
    
    /** 查询是否还在补件*/
    public static final String Alreadyuploadimage=BASE_API+"mobile/insured/quote/alreadyuploadimage?processinstanceid=";

    /**查询支付结果*/
    public static final String QUERYPayResult=BASE_API+"mobile/basedata/payment/queryPayResult";

    /**请求支付*/
    public static final String PAY=BASE_API+"mobile/basedata/payment/pay";

    /**快刷头信息*/
    public static final String HEAD_URL="kuaishua://www.99bill.com/pay?";

    /**
     * Used as a full address. Unlike the two image-check URLs, which end in processinstanceid= for
     * the caller to append an id, it carries no query part.
     */
    public static final String PayChannelAccount=BASE_API+"mobile/basedata/myTask/queryPayChannelAccount";
}
