/*
 * Arms itself in start, receives fixes on the main looper, turns each into an Address and passes
 * both to the Callback until stop removes it. manager is set only once updates are actually
 * requested, and stop relies on that.
 */
package solravio.net.zhangzhongbao.webview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.List;
import java.util.Locale;

/**
 * The page's location for both JavaScript interfaces: location updates from the GPS or network
 * provider, each fix reverse-geocoded and handed to the Callback.
 */
public class PageLocation implements LocationListener {

	public interface Callback {
		void onAddress(Location location, Address address);
	}

	private final Context context;
	private final Callback callback;
	private LocationManager manager;

	public PageLocation(Context context, Callback callback) {
		this.context = context;
		this.callback = callback;
	}

	/**
	 * Without the location permission it only asks for it; the page's next call then starts.
	 */
	public void start() {
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions((Activity) context,
					new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 7);
			return;
		}
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// GPS is used when it is enabled; otherwise the network provider is chosen without
		// checking that it is enabled.
		String provider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
		// Asks for updates at most every 1000 ms with no minimum distance, delivered on the main
		// looper so the callback runs on the UI thread.
		manager.requestLocationUpdates(provider, 1000, 0, this, Looper.getMainLooper());
	}

	public void stop() {
		// manager is null when start never got past the permission check, so there is nothing to
		// remove.
		if (manager != null) {
			manager.removeUpdates(this);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// A blank address is the fallback, so the callback gets a non-null Address even when
		// geocoding fails or finds nothing.
		Address address = new Address(Locale.CHINA);
		try {
			List<Address> found = new Geocoder(context, Locale.CHINA)
					.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (found != null && !found.isEmpty()) {
				address = found.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		callback.onAddress(location, address);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
