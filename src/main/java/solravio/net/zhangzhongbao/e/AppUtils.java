/*
 * Static helpers for app metadata, string checks, hex decoding, bitmap fetching and compression,
 * screen size and money formatting. fetchBitmap chains an HTTP response through hexToBytes into
 * BitmapFactory, and getVersionName relies on the private getPackageInfo. The other methods stand
 * alone.
 */
package solravio.net.zhangzhongbao.e;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class AppUtils {

	public static String getMetaData(Context context, String key) {
		ApplicationInfo appInfo = null;
		try {
			appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appInfo.metaData.getString(key);
	}

	public static byte[] hexToBytes(String hex) {
		if (hex == null) {
			return null;
		}

		hex = hex.trim();
		if (hex.length() == 0) {
			return null;
		}

		int length = hex.length();
		// An odd length cannot split into pairs, so it yields null rather than a partial array;
		// empty or whitespace-only input is already null above.
		if (length % 2 == 1) {
			return null;
		}

		byte[] bytes = new byte[length / 2];
		try {
			for (int i = 0; i < hex.length(); i += 2) {
				// Each two-character pair is parsed as a hex int and narrowed to a byte, so "0aFF"
				// gives {10, -1} as 255 wraps to -1; a non-hex pair throws and the method returns
				// null.
				bytes[i / 2] = (byte) Integer.decode("0X" + hex.substring(i, i + 2)).intValue();
			}
		} catch (Exception e) {
			return null;
		}

		return bytes;
	}

	public static boolean isEmpty(String str) {
		// Treats the literal strings "null" and "undefined", as well as null and "", as empty;
		// equals on a literal is null-safe, so checking null third does not fail.
		if ("".equals(str)) {
			return true;
		}

		if ("null".equals(str)) {
			return true;
		}
		if (str == null) {
			return true;
		}
		if ("undefined".equals(str)) {
			return true;
		}
		return false;
	}

	public static boolean isNumeric(String str) {
		// The * also matches zero digits, so an empty string counts as numeric; only ASCII 0 to 9
		// pass, with no sign or decimal point.
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info.versionName;
	}

	public static String getTimeStamp() {
		// Milliseconds since the epoch as a decimal string.
		return new Date().getTime() +"";
	}

	public static Bitmap fetchBitmap(String url) {
		Bitmap b = null;

		try {
			FinalHttp fh = new FinalHttp();
			fh.addHeader("content-type", "image/png");
			String filePath = "";
			fh.download(url, filePath, new AjaxCallBack<File>() {
				@Override
				public void onSuccess(File file) {
					super.onSuccess(file);
				}
			});
			// The synchronous response text is expected to be hex-encoded image bytes; if it is
			// not, hexToBytes returns null, reading its length throws, and the method returns
			// null.
			Object o = fh.getSync(url);
			String imgString = new String(o.toString().getBytes("UTF-8"));
			byte[] byteImg = hexToBytes(imgString);
			Log.w("Tools", "@@##图片请求byte："+byteImg.length);
			b = BitmapFactory.decodeByteArray(byteImg, 0, byteImg.length);
			Log.w("Tools", "@@##图片请求bitmap："+b);
		} catch (Exception e) {
			e.printStackTrace();

		}

		return b;
	}


	/**
	 * Returns null when the package lookup throws.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		PackageInfo pi = null;

		try {
			PackageManager pm = context.getPackageManager();
			pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);

			return pi;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return pi;
	}

	/**
	 * 获取屏幕尺寸
	 *
	 * @param context
	 * @return
	 */
	public static int[] getScreenSize(Context context) {
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Width first, then height, in pixels of the default display.
		return new int[] { windowManager.getDefaultDisplay().getWidth(),
				windowManager.getDefaultDisplay().getHeight() };
	}

	/**
	 * size is in KiB, compared after integer division. The loop stops once the output is under
	 * size*1024 bytes, e.g. under 102400 bytes for size 100, or after the pass at quality 0.
	 * Quality starts at 100 and drops by 10 per pass.
	 */
	public static byte[] compressBitmap(int size, Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
		// Quality 100 is applied before the loop and again on its first pass, so a 300 KiB result
		// with size 100 is recompressed at 100, 90, 80 and so on until it drops under 102400
		// bytes.
		while (baos.toByteArray().length / 1024 >= size && options >= 0) { // 循环判断如果压缩后图片是否大于指定的数,大于继续压缩

			baos.reset(); // 重置baos即清空baos
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10

		}
		byte[] assiststr = baos.toByteArray(); // 取出压缩后的数据
		try {
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return assiststr;
	}

	/**
	 * "#.00" drops the leading zero below 1, so "0" is prefixed from 0 up to 1: 0.5 gives "0.50". 1234.5 gives
	 * "1234.50", with no grouping commas. Rounding is HALF_EVEN.
	 */
	public static String formatMoney(double money){
		DecimalFormat de=new DecimalFormat("#.00");
		String result="";
		if (money >= 0 && money < 1){
			result = "0" + de.format(money);
		}else{
			result = de.format(money);
		}
		return result;
	}


}
