/*
 * Posts a single image as one JSON object. It goes to the upload endpoint, or to the identify
 * endpoint when imageType is given. Progress is reported through UploadCallback: onStart when the
 * request begins, onProgress with a 0–100 percentage, and onFinish with the parsed reply only when
 * its code is 200. A non-200 reply shows the server's msg as a toast. A network failure or an
 * unparsable reply only dismisses the dialog or logs, so the caller gets no further call in those
 * cases.
 */
package solravio.net.zhangzhongbao.photo;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import solravio.net.zhangzhongbao.c.UrlConfig;
import solravio.net.zhangzhongbao.e.AppUtils;
import solravio.net.zhangzhongbao.ui.MessageDialog;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageUploadHelper {
    private Context context;
    private MessageDialog loadingDialog;
    private FinalHttp http;
    private String token;

    /**
     * The token must be stored before configureHttp runs, since it becomes a request header.
     */
    public ImageUploadHelper(Context context, String batchNo, String token) {
        this.context = context;
        this.token = token;
        Log.w("UploadUtils", "@@##init upload utils");
        loadingDialog = new MessageDialog(context, "正在获取数据...", false);
        configureHttp();
    }

    private void configureHttp() {
        http = new FinalHttp();
        http.addHeader("token", this.token);
        http.addHeader("Accept", "application/json, text/plain, */*");
        http.addHeader("Accept-Encoding", "gzip, deflate");
        http.configTimeout(10000);
    }

    /**
     * fileBase64 and fileName must be non-null, because contains is called on both while the
     * prefix is chosen.
     */
    public void uploadImage(String agentCode/*业务员登录工号*/, final String fileName, String fileBase64, final String fileType, String batchNo, final String fileDescribes, final String imageType, final UploadCallback callback) {
        loadingDialog.setMessage("正在上传图片...");
        String url = UrlConfig.imageUploadUrl;
        StringEntity entity = null;
        JSONObject jo;
        try {
            jo = new JSONObject();
            jo.put("agentCode", agentCode);
            jo.put("fileName", fileName);
            // An existing data:image/ prefix is kept unchanged. Otherwise the prefix depends on
            // whether the name contains "png": "id.png" with raw data gets image/png, and "id.jpg"
            // gets image/jpeg.
            jo.put("image", fileBase64.contains("data:image/")?fileBase64: fileName.contains("png") ? "data:image/png;base64," + fileBase64 : "data:image/jpeg;base64," + fileBase64);
            jo.put("fileType", fileType);
            if (!AppUtils.isEmpty(batchNo)) {
                jo.put("batchNo", batchNo);
            }
            if (!AppUtils.isEmpty(fileDescribes)) {
                jo.put("fileDescribes", fileDescribes);
            } else {
                // An empty fileDescribes falls back to the file name.
                jo.put("fileDescribes", fileName);
            }
            // An image type sends the image to the identify endpoint instead
            if (!AppUtils.isEmpty(imageType)) {
                jo.put("imageType", imageType);
                url = UrlConfig.imageIdentifyUrl;
            }
            // The object is posted bare, while BatchImageUploader wraps its object in a
            // one-element array.
            entity = new StringEntity(jo.toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        http.post(url, entity, "application/json;charset=UTF-8", new AjaxCallBack<String>() {
                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onLoading(long count, long current) {
                        super.onLoading(count, current);
                        // The count > 0 guard avoids dividing by zero. For example, 512 of 2048
                        // bytes gives 25.
                        long percent = count > 0 ? current * 100 / count : 0;
                        loadingDialog.setMessage("正在上传图片..." + percent + "%");
                        callback.onProgress(percent);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        loadingDialog.show();
                        callback.onStart();
                    }

                    @Override
                    public void onSuccess(String strResult) {
                        super.onSuccess(strResult);
                        Log.w("UploadUtils", "@@##onSuccess:" + strResult);
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        try {
                            JSONObject jo = new JSONObject(strResult);
                            // Only code 200 reaches onFinish. Other codes surface only as a toast.
                            if (jo.optInt("code") == 200) {
                                callback.onFinish(jo);
                            } else {
                                Toast.makeText(context, jo.optString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

        );
    }

    /**
     * Implemented by callers of uploadImage. There is no failure method, so a failed upload
     * produces onStart and possibly onProgress, but no final call.
     */
    public interface UploadCallback {
        public void onStart();
        public void onProgress(long loaded);
        public void onFinish(JSONObject result);
    }
}
