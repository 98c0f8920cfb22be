/*
 * Shared base for the app's plain Activity screens. onCreate hides the title bar and caches the
 * application object. Each onResume looks up the optional title-bar views and the offline banner
 * by id. Taps on the left and right title bars go to the topLeftEvent and topRightEvent hooks,
 * which subclasses override. ShowDialog builds a confirm/cancel dialog whose confirm button
 * dispatches by DialogFlag type to the exit, warn or error hooks. Static helpers report
 * connectivity and location-provider state for any Context.
 */
package solravio.net.zhangzhongbao;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import solravio.net.zhangzhongbao.data.DialogFlag;

import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {
	/**
	 * Set in onCreate from getApplication(), so it is null before super.onCreate runs in a
	 * subclass.
	 */
	public InsuranceApplacation app;
	/**
	 * Assigned on every onResume; each stays null when the current layout has no view with the
	 * matching id.
	 */
	public RelativeLayout topLeftLayout, topRightLayout;
	public TextView topCenterLayouTextView,topLeftTextView,topRightTextView;
	private View none_network;
	/**
	 * One listener serves both title-bar layouts and picks the hook by the clicked view's id;
	 * other ids are ignored.
	 */
	private View.OnClickListener topListener = new View.OnClickListener() {
		public void onClick(android.view.View view) {
			switch (view.getId()) {
			case R.id.top_left_rellayout:
				topLeftEvent();
				break;
			case R.id.top_right_rellayout:
				topRightEvent();
				break;
			}
		}
	};

	/**
	 * Empty in this class; both arguments are ignored unless a subclass overrides it.
	 */
	public void callbackFromNative(String functionName,final String processId) {
	}
	
	/**
	 * Returns false when there is no active network. Wi-Fi, and mobile on UMTS while not roaming,
	 * count only when actually connected. Any other active network counts when merely available: a
	 * roaming UMTS link that is available but still connecting returns true.
	 */
	public static boolean CheckNetwork(Context context) {

		ConnectivityManager cwjManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Used only for the roaming test in the mobile branch.
		TelephonyManager mTelephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		NetworkInfo info = cwjManager.getActiveNetworkInfo();
		if (info == null)
			return false;
		int nettype = info.getType();
		int subtype = info.getSubtype();
		if (nettype == ConnectivityManager.TYPE_WIFI) {
			return info.isConnected();
		} else if (nettype == ConnectivityManager.TYPE_MOBILE
				&& subtype == TelephonyManager.NETWORK_TYPE_UMTS
				&& !mTelephonyManager.isNetworkRoaming()) {
			return info.isConnected();
		} else if (info != null) {
			return info.isAvailable();
		} else {
			return false;
		}
	}

	/**
	 * True when either the GPS or the network location provider is enabled; false only when both
	 * are off.
	 */
	public static final boolean isOPen(final Context context) {
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        // 判断GPS是否正常启动
        boolean gps = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        // 判断WIFI是否正常启动
        boolean network = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // 通过GPS定位和网络定位无法开启，则考虑GPS未开启
        if (gps || network) {
            return true;
        }
        return false;
    }
	/**
	 * Fires a broadcast at the system settings widget provider through a PendingIntent. A
	 * cancelled PendingIntent is only printed, so the caller gets no failure signal.
	 */
	public static final void openGPS(Context context) {
        Intent gpsIntent = new Intent();
        gpsIntent.setClassName("com.android.settings",
                "com.android.settings.widget.SettingsAppWidgetProvider");
        gpsIntent.addCategory("android.intent.category.ALTERNATIVE");
        gpsIntent.setData(Uri.parse("custom:3"));
        try {
            PendingIntent.getBroadcast(context, 0, gpsIntent, 0).send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this comes before
		// super.onCreate and before any setContentView in subclasses.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		super.onCreate(savedInstanceState);
		// The cast throws ClassCastException if the manifest's application class is not
		// InsuranceApplacation.
		app = (InsuranceApplacation) getApplication();
	}

	/**
	 * finish() alone would close only this screen; System.exit(0) then ends the whole process,
	 * including other activities.
	 */
	public void onFinish() {
		finish();
		System.exit(0);
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	protected void onStop() {
		super.onStop();
	}

	protected void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume in onResume so the analytics session brackets the
		// visible period.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this); 
		// The lookups run on every resume, after the subclass has set its layout in onCreate; any
		// of them may come back null.
		topCenterLayouTextView = (TextView) findViewById(R.id.top_center_textview);
		topLeftTextView = (TextView) findViewById(R.id.top_left_textview);
		topRightTextView = (TextView) findViewById(R.id.top_right_textview);
		topLeftLayout = (RelativeLayout) findViewById(R.id.top_left_rellayout);
		if (topLeftLayout != null) {
			topLeftLayout.setOnClickListener(topListener);
		}
		topRightLayout = (RelativeLayout) findViewById(R.id.top_right_rellayout);

		if (topRightLayout != null) {
			topRightLayout.setOnClickListener(topListener);
		}

		none_network = findViewById(R.id.none_network);
		// The check is repeated on each resume, so the banner follows changes the user makes in
		// settings. Offline, the banner is shown and a tap opens the wireless settings screen;
		// online, it is hidden.
		if(!BaseActivity.CheckNetwork(this)){
			if(none_network != null){
				none_network.setVisibility(View.VISIBLE);
				none_network.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent("android.settings.WIRELESS_SETTINGS");
						startActivity(intent);
					}
				});
			}
		}else{
			if(none_network != null){
				none_network.setVisibility(View.GONE);
			}
		}
		getWindow().setWindowAnimations(R.style.Transition); 

		super.onResume();
	}

	protected void topRightEvent() {

	}

	protected void topLeftEvent() {

	}
	protected void DialogWARN() {

	}
	protected void DialogError() {
		
	}

	/**
	 * A type that matches none of the three flags just closes the dialog on confirm. Cancel always
	 * only closes it.
	 */
	public void ShowDialog(String msg,final int type) {
		
		exitDialog = new AlertDialog.Builder(BaseActivity.this)
		.setTitle("提示")
		.setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch(type) {
						case DialogFlag.EXIT:
							ExitSYS();
							break;
						case DialogFlag.WARN:
							DialogWARN();
							break;
						case DialogFlag.ERROR:
							DialogError();
							break;
						}
						// The dialog is closed after the hook runs, so a hook that shows another
						// dialog does so while this one is still open.
						exitDialog.cancel();

					}

				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						exitDialog.cancel();
					}
				}).create();
		exitDialog.show();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}

	/**
	 * Ends the process through onFinish.
	 */
	protected void ExitSYS() {
		onFinish();
		System.exit(0);
	}

	/**
	 * Holds the most recently built dialog; the button listeners read it to close it.
	 */
	AlertDialog exitDialog ;

	

}
