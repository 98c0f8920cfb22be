/*
 * Lists the images in the media store's external volume, most recently modified first, as
 * ImageItems that carry only the file path. getImagesBucketList clears the single list instance
 * and refills it, so a caller holding an earlier result sees it change.
 */
package solravio.net.zhangzhongbao.photo;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images.Media;

import java.util.ArrayList;
import java.util.List;

public class AlbumHelper {
    Context context;
    ContentResolver cr;
    List<ImageItem> imageList =new ArrayList<ImageItem>();

    public AlbumHelper(Context context) {
        this.context = context;
        cr = context.getContentResolver();
    }
    void buildImagesBucketList() {
        // Several columns are requested, but only DATA, the file path, is read.
        String columns[] = new String[] { Media._ID, Media.BUCKET_ID,
                Media.PICASA_ID, Media.DATA, Media.DISPLAY_NAME, Media.TITLE,
                Media.SIZE, Media.BUCKET_DISPLAY_NAME};

        Cursor cur = cr.query(Media.EXTERNAL_CONTENT_URI, columns, null,
                null, "date_modified desc");

        // With no rows the list stays empty, and the cursor is closed either way.
        if (cur.moveToFirst()) {
            String path;
            int photoPathIndex=cur.getColumnIndexOrThrow(Media.DATA);
            do {
                ImageItem imageItem = new ImageItem();
                path =cur.getString(photoPathIndex);
                imageItem.imagePath = path;
                imageList.add(imageItem);
            } while (cur.moveToNext());
        }
        cur.close();

    }
    public List<ImageItem> getImagesBucketList() {
        imageList.clear();
        buildImagesBucketList();
        return imageList;
    }
}
