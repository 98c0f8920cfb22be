/*
 * Shows a full-width popup holding a list of choices and a cancel button, with a translucent dark
 * backdrop and its own animation style. Item clicks go to the caller's listener, which receives
 * the list position. There are two constructors. With the type form, the adapter's constructor
 * adds two built-in entries when type is 0. With the list form, the entries are copied from the
 * caller and type is forced to 1 first, so no built-in entries are added. Both constructors share
 * the same items list with the adapter.
 */
package solravio.net.zhangzhongbao.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import solravio.net.zhangzhongbao.R;

import java.util.ArrayList;

public class ImageSourcePopup extends PopupWindow {

    private Activity activity;
    private ListView listView;
    private Button cancelButton;
    private ImageSourceAdapter adapter;
    private View contentView;
    /**
     * Read only once, in the adapter constructor. A value of 0 makes the adapter append its two
     * fixed entries; any other value leaves items unchanged.
     */
    private int type; //0: 图片源； 1： 文件源
    /**
     * Backs the list view, so the position handed to the click listener indexes into this list.
     */
    private ArrayList<String> items = new ArrayList<String>(); //单独一组数据，适用于文件选择

    /**
     * Type-driven form. Items starts empty here, so type 0 shows only the two built-in entries and
     * any other type shows an empty list.
     */
    public ImageSourcePopup(Activity activity, int type, AdapterView.OnItemClickListener mItemsOnClick) {
        super(activity);
        this.activity = activity;
        this.type = type;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.layout_imagesource, null);
        listView = (ListView) contentView.findViewById(R.id.lv_source);
        listView.setDividerHeight(0);
        cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
        // Type is already set at this point, which the adapter constructor needs to decide whether
        // to add its entries.
        adapter = new ImageSourceAdapter();
        listView.setAdapter(adapter);
        // The popup does not dismiss itself on an item click; in this class only the cancel button
        // calls dismiss.
        listView.setOnItemClickListener(mItemsOnClick);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // 设置Popup样式
        setContentView(contentView);
        // 设置宽、高
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.MyPopupWindow_anim_style);
        // Alpha 0xb0 over black gives the translucent dark backdrop behind the content.
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        setOutsideTouchable(false);
    }

    //适用于文件选择
    public ImageSourcePopup(Activity activity, ArrayList<String> items, AdapterView.OnItemClickListener mItemsOnClick){
        super(activity);
        this.activity = activity;
        this.type = type;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.layout_imagesource, null);
        listView = (ListView) contentView.findViewById(R.id.lv_source);
        listView.setDividerHeight(0);
        cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
        // Copies the caller's entries, so later changes to the caller's list do not reach the
        // popup. A null list throws here.
        this.items.clear();
        this.items.addAll(items);
        // Set before the adapter is built, so its constructor appends nothing after the copied
        // entries.
        type = 1;
        adapter = new ImageSourceAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(mItemsOnClick);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // 设置Popup样式
        setContentView(contentView);
        // 设置宽、高
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.MyPopupWindow_anim_style);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        setOutsideTouchable(false);
    }

    //选择图片
    class ImageSourceAdapter extends BaseAdapter {

        /**
         * Appends to the existing list rather than replacing it, so each adapter built over the
         * same list would add the two entries again. Each constructor builds only one adapter.
         */
        public ImageSourceAdapter() {
            if(type==0){ //图片
                items.add("\u9009\u62e9\u672c\u5730\u7167\u7247");
                items.add("\u9009\u62e9\u7167\u76f8\u673a");
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, because entries carry no id of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row on every call and ignores convertView, so rows are never
            // recycled.
            View view = LayoutInflater.from(activity).inflate(R.layout.item_imagesource, null);
            TextView title = (TextView) view
                    .findViewById(R.id.tv_content);
            title.setTextColor(Color.BLACK);
            title.setText(items.get(position));
            return view;
        }
    }
}
