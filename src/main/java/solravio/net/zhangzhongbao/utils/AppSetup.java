package solravio.net.zhangzhongbao.utils;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import solravio.net.zhangzhongbao.c.UrlConfig;

import net.tsz.afinal.utils.SharedPreferenceData;

/**
 * Start-up work done once the splash has passed.
 */
public class AppSetup {

	/**
	 * Restores the environment that selectEnv saved under env_key, if any, and starts the push
	 * SDK. options is not read; the only caller passes null.
	 */
	public static void init(Object options, Context context) {
		int env = SharedPreferenceData.getStraightIntSp(context, "env_key", -1);
		if (env != -1) {
			UrlConfig.switchEnvironment(env);
		}
		JPushInterface.init(context.getApplicationContext());
	}
}
