package solravio.net.zhangzhongbao;

import android.app.Application;
import android.content.pm.PackageManager;

/**
 * The application object. It holds the device id and IMSI that MainActivity reads once the phone
 * permission is granted; the device id is also the IMEI sent for the activation code.
 */
public class InsuranceApplacation extends Application {
	private String deviceId;
	private String imsi;

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getImei() {
		return deviceId;
	}

	/**
	 * The package's versionCode, or 0 when the package can't be read.
	 */
	public int getVersionCode() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public String getTitleText() {
		return getString(R.string.app_name);
	}
}
