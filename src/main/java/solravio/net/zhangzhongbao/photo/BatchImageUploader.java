/*
 * Uploads a list of images one at a time. uploadImages encodes and posts only the first image.
 * After each reply or failure, the callback removes the head of pendingImages and posts the next
 * head, so the list shrinks until it is empty. Each image is downscaled, Base64-encoded with a
 * data-URI prefix picked from its file name, and sent as a one-element JSON array. pendingImages,
 * totalCount and failCount are shared by the whole callback chain. When the list empties after a
 * response, the owning activity either finishes with RESULT_OK or shows a failure count, depending
 * on whether the shared selection is empty.
 */
package solravio.net.zhangzhongbao.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.widget.Toast;

import solravio.net.zhangzhongbao.activity.SelectUploadTypeActivity;
import solravio.net.zhangzhongbao.c.UrlConfig;
import solravio.net.zhangzhongbao.e.AppUtils;
import solravio.net.zhangzhongbao.e.BitmapBase64;
import solravio.net.zhangzhongbao.e.BitmapLoader;
import solravio.net.zhangzhongbao.ui.MessageDialog;

import java.io.File;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BatchImageUploader {
    /**
     * Holds the images still to upload, and index 0 is the one in flight. It is the caller's own
     * list, assigned rather than copied, so each remove(0) also shrinks the list the caller passed
     * in.
     */
    List<ImageItem> pendingImages = null;
    private FinalHttp http;
    private MessageDialog loadingDialog;
    private String token;
    private SelectUploadTypeActivity activity;
    /**
     * Batch size captured at the start and used for the progress label. With 3 images and 2 still
     * pending, the dialog reads image 3 - 2 + 1 = 2.
     */
    int totalCount = 0;
    /**
     * Like totalCount, reset for each batch.
     */
    int failCount = 0;

    /**
     * Only activity and token are kept. The token must be assigned before configureHttp runs,
     * because it becomes a header on every request this uploader makes.
     */
    public BatchImageUploader(SelectUploadTypeActivity activity, String batchNo, String companyId, String status, String token) {
        this.activity = activity;
        this.token = token;
        loadingDialog = new MessageDialog(activity, "正在获取数据...", false);
        configureHttp();
    }

    private void configureHttp() {
        http = new FinalHttp();
        http.addHeader("token", this.token);
        http.addHeader("Accept", "application/json, text/plain, */*");
        http.addHeader("Accept-Encoding", "gzip, deflate");
        // All posts made through this FinalHttp instance share these headers and this timeout.
        http.configTimeout(10000);
    }

    /**
     * Starts a batch by resetting both counters and posting only the first image. An empty list
     * shows no dialog, sends nothing and never reaches the completion branch. images must not be
     * null, since size() is called before any check.
     */
    public void uploadImages(String agentCode/*业务员登录工号*/, final String batchNo, List<ImageItem> images) {
        this.pendingImages = images;
        this.totalCount = images.size();
        this.failCount = 0;
        String fileName, fileBase64, fileType;

        // Uploads the first image; the rest follow one by one from the callback
        if (!pendingImages.isEmpty()) {
            this.loadingDialog.show();
            ImageItem image = pendingImages.get(0);
            // The file name is the last segment after '/'. A path without a slash yields the whole
            // path.
            String[] ss = image.getImagePath().split("/");
            fileName = ss[ss.length - 1];
            fileBase64 = "";
            try {
                // If loading or encoding throws, the exception is only printed and fileBase64
                // stays empty. The upload is still sent with an empty image value.
                Bitmap originalBitmap = BitmapLoader.loadSampledBitmap(new File(image.getImagePath()), 1000, 1000);
                fileBase64 = BitmapBase64.encodeToBase64(originalBitmap);
                // The prefix depends only on whether the name contains "png" anywhere, and the
                // check is case-sensitive. "scan.png" gets image/png, while "photo.jpg" and
                // "SCAN.PNG" get image/jpeg.
                fileBase64 = (fileName!= null && fileName.contains("png")) ? "data:image/png;base64," + fileBase64 : "data:image/jpeg;base64," + fileBase64;
            } catch (Exception e) {
                e.printStackTrace();
            }
            fileType = "insuranceimage";
            uploadImage(agentCode, fileName, fileBase64, fileType, batchNo, "");
        }
    }

    /**
     * Sends one image, then continues the chain. The callbacks call this method again with the new
     * head of pendingImages until the list is empty. An empty fileDescribes falls back to the file
     * name.
     */
    private void uploadImage(final String agentCode, final String fileName, final String fileBase64, final String fileType, final String batchNo, String fileDescribes) {

        loadingDialog.setMessage("正在上传第 " + (totalCount - pendingImages.size() + 1) + " 张图片");
        String url = UrlConfig.imageUploadUrl;
        StringEntity entity = null;
        try {
            JSONObject jo = new JSONObject();
            jo.put("agentCode", agentCode);
            jo.put("fileName", fileName);
            jo.put("image", fileBase64);
            jo.put("fileType", fileType);
            // batchNo is sent only when non-empty; the fileCodeValue below is always sent.
            if (!AppUtils.isEmpty(batchNo)) {
                jo.put("batchNo", batchNo);
            }
            jo.put("fileCodeValue", "29");
            if (!AppUtils.isEmpty(fileDescribes)) {
                jo.put("fileDescribe", fileDescribes);
            } else {
                jo.put("fileDescribe", fileName);
            }

            JSONArray ja = new JSONArray();
            ja.put(jo);
            // The endpoint receives an array holding one object. If building the JSON throws,
            // entity stays null and the post is still made with it.
            entity = new StringEntity(ja.toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        http.post(url, entity, "application/json;charset=UTF-8", new AjaxCallBack<String>() {
                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        // A network failure counts as a failure and drops the head image. The next
                        // image is then prepared the same way as in uploadImages.
                        failCount++;
                        pendingImages.remove(0);

                        if (!pendingImages.isEmpty()) {
                            String[] s;
                            ImageItem image = pendingImages.get(0);
                            s = image.getImagePath().split("/");
                            String fileName, fileBase64;
                            fileName = s[s.length - 1];
                            fileBase64 = "";
                            try {
                                Bitmap originalBitmap = BitmapLoader.loadSampledBitmap(new File(image.getImagePath()), 1000, 1000);
                                fileBase64 = BitmapBase64.encodeToBase64(originalBitmap);
                                fileBase64 = (fileName!= null && fileName.contains("png")) ? "data:image/png;base64," + fileBase64 : "data:image/jpeg;base64," + fileBase64;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            uploadImage(agentCode, fileName, fileBase64, fileType, batchNo, "");
                        } else {
                            loadingDialog.dismiss();
                            // When the last image fails at the network level, the count shown is
                            // the size of the shared selection, not failCount.
                            Snackbar.make(activity.doneButton, SelectedImages.selectedImages.size() + " 张图片,上传失败", Snackbar.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Runs for every request in the chain, so the dialog is re-shown even
                        // though uploadImages already showed it for the first image.
                        loadingDialog.show();
                    }

                    @Override
                    public void onSuccess(String strResult) {
                        super.onSuccess(strResult);
                        try {
                            JSONObject jo = new JSONObject(strResult);
                            Log.w("ImageService", "@@##the onSuccess code:" + jo.optInt("code"));
                            // Only code 200 counts as success. The image leaves the list, the grid
                            // is refreshed, and the raw reply goes to the activity.
                            if (jo.optInt("code") == 200) {
                                // Throws JSONException when "data" is missing. Because this
                                // happens before the remove below, the catch block removes the
                                // image exactly once and counts it as failed.
                                jo.getJSONObject("data");
                                pendingImages.remove(0);
                                activity.gridAdapter.notifyDataSetChanged();
                                activity.onPhotoPathReady(strResult);
                            } else {
                                failCount++;
                                pendingImages.remove(0);
                                Toast.makeText(activity, jo.optString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            failCount++;
                            pendingImages.remove(0);
                        }

                        // Runs after every reply, whether it succeeded or failed.
                        activity.refreshDoneButton();
                        Log.w("ImageService", "@@##the onSuccess mliST:" + pendingImages.size());
                        if (!pendingImages.isEmpty()) {
                            String[] s;
                            ImageItem image = pendingImages.get(0);
                            s = image.getImagePath().split("/");
                            String fileName, fileBase64;
                            fileName = s[s.length - 1];
                            fileBase64 = "";
                            try {
                                Bitmap originalBitmap = BitmapLoader.loadSampledBitmap(new File(image.getImagePath()), 1000, 1000);
                                fileBase64 = BitmapBase64.encodeToBase64(originalBitmap);
                                fileBase64 = (fileName!= null && fileName.contains("png")) ? "data:image/png;base64," + fileBase64 : "data:image/jpeg;base64," + fileBase64;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            uploadImage(agentCode, fileName, fileBase64, fileType, batchNo, "");
                        } else {
                            loadingDialog.dismiss();
                            // The completion branch checks the shared selection, not failCount. An
                            // empty selection triggers onUploadComplete, unless the activity's url
                            // contains "insuredAddImage", and then finishes with RESULT_OK.
                            // Otherwise the activity stays open and failCount is shown.
                            if (SelectedImages.selectedImages.size() == 0) {
                                Snackbar.make(activity.doneButton, "所有图片上传完成", Snackbar.LENGTH_LONG).show();
                                if (!activity.url.contains("insuredAddImage")){
                                    activity.onUploadComplete();
                                }
                                Intent intent = new Intent();
                                intent.putExtra("data", "upload sucess!!");
                                activity.setResult(Activity.RESULT_OK, intent);
                                activity.finish();
                            }else{
                                Snackbar.make(activity.doneButton, failCount + " 张图片,上传失败", Snackbar.LENGTH_LONG).show();
                            }
                        }
                    }
                }

        );
    }

}
