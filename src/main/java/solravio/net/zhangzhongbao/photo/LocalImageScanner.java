/*
 * Lists every image in the external MediaStore, most recently modified first, as ImageItem objects
 * that carry only their file path. getImageItems clears and refills the same list on each call, so
 * a list returned earlier sees the new contents.
 */
package solravio.net.zhangzhongbao.photo;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public class LocalImageScanner {
    ContentResolver resolver;
    List<ImageItem> imageItems = new ArrayList<>();

    public LocalImageScanner(Context context) {
        this.resolver = context.getContentResolver();
    }

    void queryMediaStore() {
        String[] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.PICASA_ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,

        };
        Cursor cursor = resolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                MediaStore.Images.Media.DATE_MODIFIED + " desc");

        // An empty result skips the loop and leaves the list empty. Of the projected columns, only
        // DATA is read.
        if (cursor.moveToFirst()) {
            int imagePathIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            do {
                ImageItem imgItem = new ImageItem();
                imgItem.imagePath = cursor.getString(imagePathIndex);
                imageItems.add(imgItem);
            } while (cursor.moveToNext());
        }
        cursor.close();

    }

    public List<ImageItem> getImageItems() {
        // The list is cleared first so repeated calls do not append duplicates.
        imageItems.clear();
        this.queryMediaStore();
        return imageItems;
    }
}
