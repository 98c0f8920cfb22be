package solravio.net.zhangzhongbao.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the page's bridge calls, newzzb://?id=callbackId&method=name&data=URL-encoded JSON.
 */
public class BridgeUtils {

	/**
	 * Returns id, method and data; data stays URL-encoded, and a missing part is left out.
	 */
	public static JSONObject parseMessage(String url) throws JSONException {
		JSONObject message = new JSONObject();
		int start = url.indexOf('?');
		if (start < 0) {
			return message;
		}
		for (String pair : url.substring(start + 1).split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				message.put(pair.substring(0, equals), pair.substring(equals + 1));
			}
		}
		return message;
	}

	/**
	 * The file path of a picked image: a file: URI's path, or a content: URI's MediaStore DATA
	 * column; null when neither gives one.
	 */
	public static String getFilePath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String[] projection = {MediaStore.Images.Media.DATA};
		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(projection[0])) : null;
		} finally {
			cursor.close();
		}
	}
}
