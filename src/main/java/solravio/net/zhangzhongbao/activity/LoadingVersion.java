/*
 * Checks the server for a newer Android build and, when one exists, pushes the user toward the
 * download screen. GetVersion sends one asynchronous GET. The success callback parses the JSON
 * reply, keeps its Android section in the version field, and compares that section's versionNum
 * with the installed version code from the activity's app object. A higher number shows a dialog
 * whose only button opens DownUpdate with the download path; failures and malformed replies show
 * nothing.
 */
package solravio.net.zhangzhongbao.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.Snackbar;

import solravio.net.zhangzhongbao.MainActivity;
import solravio.net.zhangzhongbao.http.HttpUrl;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadingVersion {
    private MainActivity mContext;
    /**
     * Android section of the last successful reply; the button handler reads path from it later,
     * at click time.
     */
    private JSONObject version;
    /**
     * Kept in a field so the click handler, which is built before create() returns the dialog, can
     * still dismiss it.
     */
    private AlertDialog mDialog;


    public LoadingVersion(MainActivity mContext) {
        this.mContext = mContext;
    }


    public void GetVersion() {
        final FinalHttp fh = new FinalHttp();

        fh.addHeader("Accept", "application/json, text/plain, */*");

        fh.get(HttpUrl.GetNewVersion
                , new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String t) {
                        try {
                            JSONObject obj = new JSONObject(t);
                            if ("success".equals(obj.getString("status"))) {
                                JSONObject body = (JSONObject) obj.get("body");
                                LoadingVersion.this.version = (JSONObject) body.get("Android");

                                // versionNum arrives as a string: with installed code 5 and
                                // versionNum "7", 5 < 7 shows the dialog, while "5" or lower shows
                                // nothing.
                                if (mContext.app.getVersionCode() < Integer.parseInt(version.getString("versionNum"))) {
                                    //更新
                                LoadingVersion.this.mDialog = new AlertDialog.Builder(LoadingVersion.this.mContext)
                                        .setTitle("更新")
                                        .setMessage(version.getString("versionContents"))
                                        .setCancelable(false)
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            // The dialog is not cancelable and has no other
                                            // button, so the user can leave it only by going to
                                            // the download screen.
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                LoadingVersion.this.mDialog.dismiss();
                                                Intent intent = new Intent(LoadingVersion.this.mContext, DownUpdate.class);
                                                try {
                                                    intent.putExtra("path", version.getString("path"));
                                                    mContext.startActivity(intent);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                    // A missing path key keeps the user on the current
                                                    // screen with this notice instead of opening
                                                    // DownUpdate.
                                                    Snackbar.make(mContext.webView,"获取下载地址失败，请重新尝试",Snackbar.LENGTH_SHORT).show();
                                                }

                                            }
                                        })
                                        .create();
                                LoadingVersion.this.mDialog.show();
                                }

                            }
                        } catch (JSONException e) {
                            // Bad JSON or a missing status, body or Android key ends here with
                            // only a stack trace.
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        // A network failure is left to the base callback, and no message reaches
                        // the user.
                        super.onFailure(t, errorNo, strMsg);
                    }
                });

    }
}
