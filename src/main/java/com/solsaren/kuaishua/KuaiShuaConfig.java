package com.solsaren.kuaishua;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import solravio.net.zhangzhongbao.data.BundleFlag;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Talks to the KuaiShua app through kuaishua:// URLs.
 */
public class KuaiShuaConfig {
	private Activity activity;

	public KuaiShuaConfig(Activity activity) {
		this.activity = activity;
	}

	/**
	 * The URL-decoded value of name in an encoded query, or null when it is absent.
	 */
	public static String getParamValue(String encodedQuery, String name) {
		for (String pair : encodedQuery.split("&")) {
			int equals = pair.indexOf('=');
			if (name.equals(equals < 0 ? pair : pair.substring(0, equals))) {
				try {
					return equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * Opens the KuaiShua app with url; without it, offers its download page.
	 */
	public void sendUrl(String url) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			new AlertDialog.Builder(activity).setTitle("提示").setMessage("未安装快刷，是否下载？")
					.setPositiveButton("下载", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(BundleFlag.KUAISHUAURL)));
						}
					}).setNegativeButton("取消", null).show();
		}
	}
}
