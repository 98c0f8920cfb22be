/*
 * Provides a WebChromeClient that shows page-load progress in a thin bar added to the host
 * WebView. It answers page file-input requests with a chooser that offers a gallery pick plus a
 * camera capture. Both callback styles are handled: a single Uri for the openFileChooser forms and
 * a Uri array for onShowFileChooser. Each style is stored, then takePhoto starts the chooser for a
 * result. The host activity must forward its results to onActivityResult, which routes them to
 * whichever callback is pending, answers it, and clears it.
 */
package solravio.net.zhangzhongbao.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import solravio.net.zhangzhongbao.MainActivity;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

public class MyWebChromeClient extends WebChromeClient {
    private Context context;
    protected ProgressBar progressbar;
    /**
     * Pending callback for the single-Uri openFileChooser forms. It is set before the chooser
     * starts and cleared once a value has been delivered.
     */
    private ValueCallback<Uri> mUploadCallbackBelow;
    /**
     * Pending callback for onShowFileChooser, set and cleared in the same way.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Target file of the camera capture, replaced by each takePhoto call. It is used both as the
     * result when an OK comes back without data and as the media-scan target.
     */
    private Uri imageUri;
    /**
     * Request code the chooser is started with; onActivityResult checks for it.
     */
    private int REQUEST_CODE = 1234;

    /**
     * The context must be a MainActivity, because the bar is added to that activity's webView
     * field; any other context fails the cast.
     */
    public MyWebChromeClient(Context context) {
        this.context = context;
        // The horizontal style gives a determinate bar. The layout params make it full width and
        // 30 px high, placed at the WebView's top-left corner.
        progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.MATCH_PARENT, 30, 0, 0));
        ((MainActivity)this.context).webView.addView(progressbar);
    }

    /**
     * An OK result with data takes its data Uri, and an OK with no data Intent is treated as a
     * camera capture saved to imageUri. A cancelled result, or data whose Uri is null, answers
     * null.
     */
    private void chooseAbove(int resultCode, Intent data) {
        Log.e("ChromeClient", "返回调用方法--chooseAbove");
        if (Activity.RESULT_OK == resultCode) {
            // Requests a media scan of imageUri on every OK result, whether the camera or the
            // gallery supplied the image.
            updatePhotos();
            if (data != null) {
                // 这里是针对从文件中选图片的处理
                Uri[] results = null;
                Uri uriTmp = data.getData();
                if (uriTmp != null) {
                    results = new Uri[]{uriTmp};
                    for (int i = 0; i < results.length; i++) {
                        Log.e("ChromeClient", "系统返回URI：" + results[i].toString());
                    }
                    mUploadCallbackAboveL.onReceiveValue(results);
                } else {
                    mUploadCallbackAboveL.onReceiveValue(null);
                }
            } else {
                // 若为相机则不设置会获取不到图片
                Log.e("ChromeClient", "自定义结果：" + imageUri.toString());
                mUploadCallbackAboveL.onReceiveValue(new Uri[]{imageUri});
            }
        } else {
            mUploadCallbackAboveL.onReceiveValue(null);
        }
        // Clearing the callback lets onActivityResult route the next result to whichever callback
        // is pending then.
        mUploadCallbackAboveL = null;
    }

    /**
     * Same flow as chooseAbove, but for the single-Uri callback: the data Uri, imageUri when OK
     * arrives with no data, and null otherwise.
     */
    private void chooseBelow(int resultCode, Intent data) {
        Log.e("ChromeClient", "返回调用方法--chooseBelow");
        if (Activity.RESULT_OK == resultCode) {
            updatePhotos();
            if (data != null) {
                // 这里是针对从文件中选图片的处理
                Uri uri = data.getData();
                if (uri != null) {
                    Log.e("ChromeClient", "系统返回URI：" + uri.toString());
                    mUploadCallbackBelow.onReceiveValue(uri);
                } else {
                    mUploadCallbackBelow.onReceiveValue(null);
                }
            } else {
                // 若为相机则不设置会获取不到图片
                Log.e("ChromeClient", "自定义结果：" + imageUri.toString());
                mUploadCallbackBelow.onReceiveValue(imageUri);
            }
        } else {
            mUploadCallbackBelow.onReceiveValue(null);
        }
        mUploadCallbackBelow = null;
    }

    /**
     * Shared by both public openFileChooser overloads. Their acceptType and capture values are
     * only logged, so every request gets the same image chooser.
     */
    private void openFileChooser(ValueCallback<Uri> uploadMsg) {
        Log.e("ChromeClient", "运行方法 openFileChooser-1");
        mUploadCallbackBelow = uploadMsg;
        takePhoto();
    }

    /**
     * Writes to IMG_ plus the yyyyMMdd_HHmmss time plus .jpg under the external Pictures folder.
     * Two captures in the same second get the same name.
     */
    private void takePhoto() {
        //获取当前时间，用以生成文件名
        String root = Environment.getExternalStorageDirectory()
                + File.separator + Environment.DIRECTORY_PICTURES + File.separator;
        // The pattern yields eight digits, an underscore and six digits, so the name changes only
        // once per second.
        String currentTime = DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA)).toString();
        String fileName = "IMG_" + currentTime + ".jpg";

        //生成file对象并获取一个uri，通过此uri可以隐式启动相机的应用程序
        File file = new File(root + fileName);
        // Stored so that the result handlers and updatePhotos all refer to the file the camera was
        // told to write.
        this.imageUri = Uri.fromFile(file);

        //创建图片获取的Intent
        Intent iCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        iCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        Intent iPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The gallery pick is the chooser's main intent and the camera is added as an extra
        // initial choice, so both appear in one list.
        Intent iChooser = Intent.createChooser(iPhoto, "Image Chooser");
        iChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{iCamera});

        ((Activity)context).startActivityForResult(iChooser, REQUEST_CODE);
    }

    /**
     * Broadcasts a media-scan request for imageUri so the gallery can index the new photo.
     */
    private void updatePhotos() {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(imageUri);
        context.sendBroadcast(intent);
    }

    /**
     * Must be called from the host activity's own result handling; other request codes are
     * ignored. The single-Uri callback is checked first, so if both callbacks were pending, only
     * that one is answered.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            if (mUploadCallbackBelow != null) {
                chooseBelow(resultCode, data);
            } else if (mUploadCallbackAboveL != null) {
                chooseAbove(resultCode, data);
            } else {
                // Reached when the chooser's result arrives with no callback pending.
                Toast.makeText(context, "发生错误", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // At 100 the bar hides. Any lower value updates the bar and shows it again, so a new page
        // load brings it back.
        if (newProgress == 100) {
            progressbar.setVisibility(View.GONE);
        } else {
            progressbar.setProgress(newProgress);
            progressbar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 处理文件选择
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        Log.e("ChromeClient", "运行方法 onShowFileChooser");
        // Stores the array callback and returns true, which tells the WebView the request is
        // handled and the callback will be answered later. fileChooserParams is not consulted.
        mUploadCallbackAboveL = filePathCallback;
        takePhoto();
        return true;
    }

    /**
     * 处理文件选择
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        Log.e("ChromeClient", "运行方法 openFileChooser-2" + " (acceptType: " + acceptType + ")");
        openFileChooser(uploadMsg);
    }

    /**
     * 处理文件选择
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        Log.e("ChromeClient", "运行方法 openFileChooser-3" + " (acceptType: " + acceptType + "; capture: " + capture + ")");
        openFileChooser(uploadMsg);
    }
}
