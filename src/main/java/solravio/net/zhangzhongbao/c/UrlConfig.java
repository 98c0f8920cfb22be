/*
 * Keeps the server addresses the app calls as static strings, built from baseUrl when the class
 * loads. switchEnvironment later repoints indexUrl, baseUrl and loginUrl, but the final endpoint
 * URLs keep the values they were given at class load.
 */
package solravio.net.zhangzhongbao.c;

import java.util.Date;

public class UrlConfig {
	public static String indexUrl = "";
	public static String baseUrl;

	public static String cosBaseUrl = "https://patches.mobile-portal.example/crosswalk/jniLibs/";// 补丁包根路径

	public static String loginUrl;
	public static final String appDetailUrl; // 获取业务详情字符串

	public static final String payChannelUrl; // 获取支付渠道

	public static final String payUrl; // 获取支付串

	public static final String payResultUrl; // 获取支付结果

	public static final String newVersionUrl; // 检查新版本

	public static final String imageUploadUrl;
	public static final String imageIdentifyUrl;
	static {
		// The millisecond timestamp in the query makes the page address differ at each class load.
		indexUrl = "https://m.mobile-portal.example/index.html#/login?v=" + new Date().getTime();
		baseUrl = "https://m.mobile-portal.example/";
		// Each endpoint is baseUrl plus a fixed path, so it must be built after baseUrl is
		// assigned above.
		appDetailUrl = baseUrl + "mobile/basedata/AppDetaileMobile/aPPborder";

		payChannelUrl = baseUrl + "mobile/basedata/myTask/queryPayChannelAccount";

		payUrl = baseUrl + "mobile/basedata/payment/pay";

		payResultUrl = baseUrl + "mobile/basedata/payment/queryPayResult";

		newVersionUrl = baseUrl + "cm/workflow/getNewVersion";

		String quoteImageUrl = baseUrl + "mobile/insured/quote/";
		String needUploadImageUrl = quoteImageUrl + "needuploadimage?processinstanceid=";
		String alreadyUploadImageUrl = quoteImageUrl + "alreadyuploadimage?processinstanceid=";

		imageUploadUrl = baseUrl + "api/order-center/batch/imageUpLoad";
		imageIdentifyUrl = baseUrl + "api/order-center/batch/imageIdentify";

		// Starts as a copy of indexUrl, with its login fragment and timestamp.
		loginUrl = indexUrl;
	}

	public static void switchEnvironment(int env) {
		switch (env) {
			case 0:
				indexUrl = "http://m.mobile-portal.example/zhangzb/";
				baseUrl = "http://m.mobile-portal.example/cm/";
				break;
			case 1:
				indexUrl = "http://m.uat.mobile-portal.example/zhangzb/";
				baseUrl = "http://m.uat.mobile-portal.example/cm/";
				break;
			case 2:
				indexUrl = "http://morg.mobile-portal.example/zhangzb/";
				baseUrl = "http://morg.mobile-portal.example/cm/";
				break;
			// Any other value keeps the current indexUrl and baseUrl, yet loginUrl below is still
			// rebuilt from them.
			default:
				break;
		}
		loginUrl = indexUrl + "#/login";
	}


}
