/*
 * Holds one picture for selection and upload: a path, a selection flag, an optional
 * NeedUpLoadImage record, and a bitmap that getBitmap decodes from the path on first request and
 * then keeps.
 */
package solravio.net.zhangzhongbao.photo;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.Serializable;

public class ImageItem implements Serializable {
    private Bitmap bitmap;
    public String imagePath;
    private NeedUpLoadImage needUpLoadImage;
    public boolean isSelected = false;

    public Bitmap getBitmap() {
        // Decoding runs only while no bitmap is cached. A failed decode leaves the field null, so
        // the caller gets null and the next call tries again.
        if (bitmap == null) {
            try {
                bitmap = BitmapDecoder.decodeSampled(imagePath);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    public String getImagePath() {
        return imagePath;
    }

    public NeedUpLoadImage getNeedUpLoadImage() {
        return needUpLoadImage;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setNeedUpLoadImage(NeedUpLoadImage needUpLoadImage) {
        this.needUpLoadImage = needUpLoadImage;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

}
