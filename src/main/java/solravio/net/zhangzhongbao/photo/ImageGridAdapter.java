/*
 * Backs a grid whose first cell is an add-photo button and whose other cells show the images list
 * shifted by one. Tapping an image cell opens the activity's gallery at that image. The cell's
 * checkbox adds or removes the image in SelectedImages.selectedImages, with a cap of nine, then
 * refreshes the activity's done button. Cell views are recycled through a ViewHolder stored as the
 * view's tag.
 */
package solravio.net.zhangzhongbao.photo;

import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import solravio.net.zhangzhongbao.R;
import solravio.net.zhangzhongbao.activity.SelectUploadTypeActivity;
import solravio.net.zhangzhongbao.e.AppUtils;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ImageGridAdapter extends BaseAdapter {

    private FinalBitmap bitmapLoader;
    private List<ImageItem> images;
    private SelectUploadTypeActivity activity;

    public ImageGridAdapter(SelectUploadTypeActivity activity, List<ImageItem> images, FinalBitmap bitmapLoader) {
        this.activity = activity;
        this.images = images;
        this.bitmapLoader = bitmapLoader;
    }

    @Override
    public int getCount() {
        // The extra cell is the add button, so an empty list still gives one cell.
        return images.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        // Positions are offset by one. Position 0 is the button and has no item, so images.get(-1)
        // would throw.
        return images.get(i - 1);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // A recycled view already carries its holder, so inflation and lookups happen only for new
        // views.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(this.activity).inflate(R.layout.activity_image_grid_item, viewGroup, false);
            viewHolder.imageView = (ImageView) view.findViewById(R.id.imageView);
            viewHolder.container = (RelativeLayout) view.findViewById(R.id.container);
            viewHolder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            viewHolder.countLabel = (TextView) view.findViewById(R.id.countLabel);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The first cell is the "add photo" button
        if (i == 0) {
            viewHolder.imageView.setImageResource(R.drawable.icon_add_photo_btn);
            viewHolder.checkBox.setVisibility(View.GONE);
            viewHolder.countLabel.setVisibility(View.GONE);
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.takePhotoChecked(1);
                }
            });
            // Clickability is set in both branches because a recycled view may switch between
            // button cell and image cell. Setting it false stops a former button cell's listener
            // from firing.
            viewHolder.imageView.setClickable(true);
        } else {
            viewHolder.imageView.setClickable(false);
            final ImageItem item = images.get(i - 1);
            final FinalBitmap fb = this.bitmapLoader;
            // Images with an empty path show the default drawable.
            if (!AppUtils.isEmpty(item.imagePath)) {
                fb.display(viewHolder.imageView, item.imagePath);
            } else {
                viewHolder.imageView.setImageResource(R.drawable.default_image);
            }
            // Visibility is restored here because the button branch hides the checkbox on views
            // that may be reused.
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            // Check state is re-applied from item.isSelected on every bind, so recycled cells
            // never keep a previous image's state.
            if (item.isSelected) {
                viewHolder.countLabel.setVisibility(View.VISIBLE);
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.countLabel.setVisibility(View.GONE);
                viewHolder.checkBox.setChecked(false);
            }
            viewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // i - 1 converts the grid position to the list index.
                    activity.showGallery(i - 1);
                }
            });
            final ViewHolder finalViewHolder = viewHolder;
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (item.isSelected) {
                        item.isSelected = false;
                        finalViewHolder.checkBox.setChecked(false);
                        finalViewHolder.countLabel.setVisibility(View.GONE);
                        // Removes the first entry equal to item from the shared selection.
                        SelectedImages.selectedImages.remove(item);
                        finalViewHolder.checkBox.setChecked(item.isSelected);
                    } else {
                        // When nine images are already selected, a snackbar is shown and the box
                        // is forced back to unchecked. The return skips refreshDoneButton, since
                        // nothing changed.
                        if (SelectedImages.selectedImages.size() >= 9) {
                            Snackbar.make(finalViewHolder.countLabel,"最多选择9张图片", Snackbar.LENGTH_LONG).show();
                            item.isSelected = false;
                            finalViewHolder.checkBox.setChecked(false);
                            return;
                        }
                        item.isSelected = true;
                        finalViewHolder.checkBox.setChecked(true);
                        SelectedImages.selectedImages.add(item);
                    }
                    activity.refreshDoneButton();
                    Log.w("Adapter", "@@##the choose item:" + SelectedImages.selectedImages.size());
                }
            });
        }
        return view;
    }

    private class ViewHolder {
        public ImageView imageView;
        public RelativeLayout container;
        public CheckBox checkBox;
        public TextView countLabel;
    }
}
