/*
 * Backs the photo grid on the upload-type screen: cell 0 is a camera button and each later cell
 * shows one image from dataList. Selection state lives in the static SelectImgList, not in the
 * adapter. Its selectedDataList maps an image path to the chosen item, and its NeedUpLoadImageList
 * holds the upload types not yet assigned. Ticking an image opens a popup of those types; picking
 * one moves that type out of the free list and onto the image, and unticking puts it back. After
 * each change the activity's initSelectedDataNum refreshes its count.
 */
package solravio.net.zhangzhongbao.photo;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import solravio.net.zhangzhongbao.R;
import solravio.net.zhangzhongbao.activity.GalleryActivity;
import solravio.net.zhangzhongbao.activity.SelectUploadTypeActivity;
import solravio.net.zhangzhongbao.tool.Tools;
import solravio.net.zhangzhongbao.ui.ImgSelectPicPopupWindow;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class AlbumGridViewAdapter extends BaseAdapter {
    /**
     * Typed as SelectUploadTypeActivity because cells call its OpenCamer and initSelectedDataNum.
     */
    private SelectUploadTypeActivity mContext;
    private FinalBitmap finalBitmap;

    private List<ImageItem> dataList;
    /**
     * One field shared by all cells, holding the most recently opened popup; the pick handler
     * dismisses the popup through this field.
     */
    private ImgSelectPicPopupWindow imgSelectPicPopupWindow;

    private class ViewHolder {
        public ImageView imageView;
        public RelativeLayout toggle;
        public CheckBox choosetoggle;
        public TextView txt_typename;
    }

    public AlbumGridViewAdapter(SelectUploadTypeActivity mContext, List<ImageItem> dataList, FinalBitmap finalBitmap) {
        this.mContext = mContext;
        this.dataList = dataList;
        this.finalBitmap = finalBitmap;
    }

    @Override
    public int getCount() {
        // One extra cell for the camera button: 3 images give 4 cells, and cell 2 shows
        // dataList.get(1).
        return dataList.size() + 1;
    }

    @Override
    public Object getItem(int position) {

        // Valid only for positions 1 and up, because position 0 has no backing image.
        return dataList.get(position - 1);
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Views are recycled, so the holder caches the lookups and each branch below must reset
        // visibility and checked state itself.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.plugin_camera_select_imageview, parent, false);
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.image_view);
            holder.toggle = (RelativeLayout) convertView
                    .findViewById(R.id.toggle);

            holder.choosetoggle = (CheckBox) convertView.findViewById(R.id.choosedbt);
            holder.txt_typename=(TextView) convertView.findViewById(R.id.txt_typename);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The camera cell hides the checkbox and type label that a recycled image cell may have
        // shown.
        if (position == 0) {
            holder.imageView.setImageResource(R.drawable.open_camer);
            holder.choosetoggle.setVisibility(View.GONE);
            holder.txt_typename.setVisibility(View.GONE);
            holder.imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 启动系统相机
                  mContext.OpenCamer(1);
                }
            });

        } else {
            final ImageItem imageItem=dataList.get(position- 1);
            // FinalBitmap loads the file at imagePath into the view; when Tools.isNull reports no
            // path, the placeholder is used instead.
            if (!Tools.isNull(imageItem.imagePath)) {
                finalBitmap.display(holder.imageView, imageItem.imagePath);
            }
       else {
                // 无图片使用默认图片
                holder.imageView.setImageResource(R.drawable.plugin_camera_no_pictures);
            }

            holder.choosetoggle.setVisibility(View.VISIBLE);
            // isSelected is rebuilt from the shared map on every bind, so the map, not the item,
            // decides whether the box is ticked and which type name is shown.
            if(SelectImgList.selectedDataList
                    .get(imageItem.getImagePath()) != null){
                imageItem.isSelected=true;
                holder.txt_typename.setVisibility(View.VISIBLE);
                holder.txt_typename.setText(SelectImgList.selectedDataList
                        .get(imageItem.getImagePath()).getNeedUpLoadImage().getRiskimgtypename());
                holder.choosetoggle.setChecked(true);
            }else {
                imageItem.isSelected=false;
                holder.txt_typename.setVisibility(View.GONE);
                holder.choosetoggle.setChecked(false);
            }


            //点击查看
            holder.toggle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, GalleryActivity.class);
                    Bundle bundle = new Bundle();
                    // The whole item goes to GalleryActivity as a Serializable extra.
                    bundle.putSerializable("imageItem",imageItem);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });


            holder.choosetoggle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //选择图片类型
                    holder.choosetoggle.setChecked(imageItem.isSelected);
                    // The checkbox has already flipped itself by the time onClick runs, and the
                    // setChecked just above restores the model state. The box therefore changes
                    // only once a type is picked or removed.
                    if(imageItem.isSelected){
                        imageItem.isSelected=false;
                        holder.choosetoggle.setChecked(imageItem.isSelected);
                        holder.txt_typename.setVisibility(View.GONE);
                        SelectImgList.selectedDataList.remove(imageItem.getImagePath());
                        // The freed type returns at the front of the free list, so it heads the
                        // next popup.
                        SelectImgList.NeedUpLoadImageList.add(0,imageItem.getNeedUpLoadImage());
                        mContext.initSelectedDataNum();
                        return;
                    }
                    // The cap is checked only when adding: with 9 images chosen a further tick is
                    // refused, while unticking still works because that path returned above.
                    if(SelectImgList.selectedDataList.size() == 9){
                        Snackbar.make(holder.txt_typename,"最多选择9张图片",Snackbar.LENGTH_SHORT).show();
                        return;
                    }
                    imgSelectPicPopupWindow = new ImgSelectPicPopupWindow(mContext,new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // position here indexes NeedUpLoadImageList, the list shown in the
                            // popup, not the grid.
                            imageItem.isSelected=true;
                            holder.choosetoggle.setChecked(imageItem.isSelected);
                            holder.txt_typename.setVisibility(View.VISIBLE);
                            holder.txt_typename.setText(SelectImgList.NeedUpLoadImageList.get(position).getRiskimgtypename());
                            imageItem.setNeedUpLoadImage(SelectImgList.NeedUpLoadImageList.get(position));
                            SelectImgList.selectedDataList.put(imageItem.getImagePath(),imageItem);
                            // Removes the first free type with the same code type, so each type
                            // can go to only one image. The popup is dismissed whether or not a
                            // match is found.
                            for (int i = 0;i< SelectImgList.NeedUpLoadImageList.size();i++){
                                if (SelectImgList.NeedUpLoadImageList.get(i).getCodetype().equals(imageItem.getNeedUpLoadImage().getCodetype())){
                                    SelectImgList.NeedUpLoadImageList.remove(i);
                                    imgSelectPicPopupWindow.dismiss();
                                    return;
                                }
                            }
                            imgSelectPicPopupWindow.dismiss();
                        }
                    }, SelectImgList.NeedUpLoadImageList);
                    //显示窗口
                    imgSelectPicPopupWindow.showAtLocation(holder.choosetoggle, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
                    imgSelectPicPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Any dismissal, after a pick or otherwise, refreshes the activity's
                            // selected count on the UI thread.
                            mContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mContext.initSelectedDataNum();
                                }
                            });
                        }
                    });

                }
            });
        }

        return convertView;
    }
}
