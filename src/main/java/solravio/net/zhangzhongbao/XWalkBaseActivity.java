/*
 * Base for screens built on Crosswalk's XWalkActivity, mirroring the plain base activity. onCreate
 * hides the title bar and creates a PushManager. onResume rebinds the optional title-bar views and
 * the offline banner. showDialog dispatches confirm clicks by DialogFlag type to hooks that
 * subclasses override. onXWalkReady, called by the Crosswalk runtime once it can be used, sets
 * xWalkReady, which stays false until then.
 */
package solravio.net.zhangzhongbao;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import solravio.net.zhangzhongbao.data.DialogFlag;
import solravio.net.zhangzhongbao.push.PushManager;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.xwalk.core.XWalkActivity;

public class XWalkBaseActivity extends XWalkActivity {
    /**
     * Assigned on every onResume; null when the layout lacks the matching id.
     */
    public RelativeLayout topLeftLayout, topRightLayout;
    /**
     * The latest dialog from showDialog; its button listeners read it to close it.
     */
    AlertDialog exitDialog;
    private View noNetworkView;
    /**
     * Routes taps on either title-bar layout by view id to topLeftEvent or topRightEvent; other
     * ids are ignored.
     */
    private View.OnClickListener topClickListener = new View.OnClickListener() {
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
     * Same rules as the plain base activity's check: no active network gives false; Wi-Fi and
     * non-roaming UMTS need a live connection; any other network only needs to be available.
     */
    public static boolean isNetworkAvailable(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null)
            return false;
        int nettype = networkInfo.getType();
        int subtype = networkInfo.getSubtype();
        if (nettype == ConnectivityManager.TYPE_WIFI) {
            return networkInfo.isConnected();
        } else if (nettype == ConnectivityManager.TYPE_MOBILE
                && subtype == TelephonyManager.NETWORK_TYPE_UMTS
                && !telephonyManager.isNetworkRoaming()) {
            return networkInfo.isConnected();
        } else if (networkInfo != null) {
            return networkInfo.isAvailable();
        } else {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before content is added, hence before
        // super.onCreate and any setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        super.onCreate(savedInstanceState);
        // Created on every onCreate; pushHelper is null only before this point.
        pushHelper = new PushManager();
    }

    /**
     * System.exit(0) ends the whole process, not just this activity.
     */
    public void finishApp() {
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
        // Pairs with MobclickAgent.onResume in onResume so analytics covers the visible period.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        TextView topCenterLayouTextView = (TextView) findViewById(R.id.top_center_textview);
        TextView topLeftTextView = (TextView) findViewById(R.id.top_left_textview);
        TextView topRightTextView = (TextView) findViewById(R.id.top_right_textview);
        // Lookups run on each resume, after the subclass has set its layout; missing views are
        // skipped.
        topLeftLayout = (RelativeLayout) findViewById(R.id.top_left_rellayout);
        if (topLeftLayout != null) {
            topLeftLayout.setOnClickListener(topClickListener);
        }
        topRightLayout = (RelativeLayout) findViewById(R.id.top_right_rellayout);

        if (topRightLayout != null) {
            topRightLayout.setOnClickListener(topClickListener);
        }

        noNetworkView = findViewById(R.id.none_network);
        // Rechecked on each resume. Offline shows the banner and makes a tap open wireless
        // settings; online hides it.
        if (!XWalkBaseActivity.isNetworkAvailable(this)) {
            if (noNetworkView != null) {
                noNetworkView.setVisibility(View.VISIBLE);
                noNetworkView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
                        startActivity(intent);
                    }
                });
            }
        } else {
            if (noNetworkView != null) {
                noNetworkView.setVisibility(View.GONE);
            }
        }
        // Applies the Transition style's window animations on each resume.
        getWindow().setWindowAnimations(R.style.Transition);

        super.onResume();
    }

    protected void topRightEvent() {

    }

    protected void topLeftEvent() {

    }

    protected void handleWarn() {

    }

    protected void handleError() {

    }

    /**
     * The confirm button runs the hook for a matching type and then closes the dialog; an unknown
     * type just closes it. Cancel only closes it.
     */
    public void showDialog(String msg, final int type) {

        exitDialog = new AlertDialog.Builder(XWalkBaseActivity.this)
                .setTitle("提示")
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (type) {
                            case DialogFlag.EXIT:
                                exitSystem();
                                break;
                            case DialogFlag.WARN:
                                handleWarn();
                                break;
                            case DialogFlag.ERROR:
                                handleError();
                                break;
                        }
                        exitDialog.cancel();

                    }

                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        exitDialog.cancel();
                    }
                }).create();
        exitDialog.show();
    }

    /**
     * Ends the process through finishApp.
     */
    protected void exitSystem() {
        finishApp();
        System.exit(0);
    }

    /**
     * Crosswalk calls this once its runtime is ready; until then xWalkReady stays false.
     */
    @Override
    protected void onXWalkReady() {
        xWalkReady = true;
    }

    /**
     * Both maps start empty and are package-visible; nothing in this class reads or writes them.
     */
    HashMap<String, String> pendingParams = new HashMap<>();
    HashMap<String, String> callbackIds = new HashMap<>();

    boolean xWalkReady = false;
    PushManager pushHelper = null;

}
