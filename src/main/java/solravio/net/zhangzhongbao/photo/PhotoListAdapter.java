/*
 * Shows images full screen width in a list, each with a checkbox that adds or removes the image in
 * the shared selection, with a cap of nine, and refreshes the owning activity's done button. Each
 * bind decodes the file synchronously through BitmapDecoder, falling back to FinalBitmap's loader
 * on IOException. The ImageView is then resized to keep the drawable's aspect ratio.
 */
package solravio.net.zhangzhongbao.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.design.R;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import solravio.net.zhangzhongbao.activity.SelectUploadTypeActivity;
import solravio.net.zhangzhongbao.e.AppUtils;

import java.io.IOException;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class PhotoListAdapter extends BaseAdapter {
    Context context;
    List<ImageItem> images;
    private FinalBitmap bitmapLoader;

    /**
     * context must be a SelectUploadTypeActivity, because the checkbox listener casts it to call
     * refreshDoneButton.
     */
    public PhotoListAdapter(Context context, List<ImageItem> images) {
        this.context = context;
        this.images = images;
        this.bitmapLoader = FinalBitmap.create(context.getApplicationContext());
        bitmapLoader.configLoadingImage(solravio.net.zhangzhongbao.R.drawable.default_pic);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int i) {
        return images.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(solravio.net.zhangzhongbao.R.layout.activity_pickphoto_listitem, null);
        }
        ImageView iv = (ImageView) view.findViewById(solravio.net.zhangzhongbao.R.id.imageView1);

        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);

        final ImageItem item = images.get(i);

        // The old listener is detached before restoring the check state. Otherwise setChecked on a
        // recycled row would fire the previous row's listener and change that item's selection.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(item.isSelected);

        final TextView countLabel = (TextView) view.findViewById(solravio.net.zhangzhongbao.R.id.countLabel);
        Bitmap bitmap = null;
        try {
            bitmap = BitmapDecoder.decodeSampled(item.getImagePath());
            iv.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
            // With the fallback loader, the drawable read below may be the configured default_pic
            // loading image, so sizing follows that placeholder.
            bitmapLoader.display(iv, item.getImagePath());
        }
        // Sized from this item's drawable, set just above. For an 800-wide, 600-tall drawable and
        // a 1080 screen, height = 600 * 1080 / 800 = 810.
        if (iv.getDrawable() != null) {
            int[] wh = AppUtils.getScreenSize(context);
            int sw = wh[0];

            int intrinsicWidth = iv.getDrawable().getIntrinsicWidth();
            int intrinsicHeight = iv.getDrawable().getIntrinsicHeight();
            // Size the image view to the screen width
            int height = intrinsicHeight * sw / intrinsicWidth;

            // The parent's own kind of layout params is kept; a plain one fails its measure.
            ViewGroup.LayoutParams params = iv.getLayoutParams();
            params.width = sw;
            params.height = height;
            iv.setLayoutParams(params);
        }
        final CheckBox finalCheckBox = checkBox;
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // In the cap branch, setChecked(false) re-enters this listener with b false. That
                // pass sets isSelected to false, removes an item that is not in the list (no
                // effect), and refreshes the done button.
                if (b && SelectedImages.selectedImages.size() >= 9) {
                    Snackbar.make(countLabel,"最多选择9张图片", Snackbar.LENGTH_LONG).show();
                    item.isSelected = false;
                    finalCheckBox.setChecked(false);
                    return;
                }
                item.isSelected = b;
                finalCheckBox.setSelected(b);
                if (b) {
                    SelectedImages.selectedImages.add(item);
                }else{
                    SelectedImages.selectedImages.remove(item);
                }
                ((SelectUploadTypeActivity) context).refreshDoneButton();
            }
        });
        return view;
    }
}
