/*
 * Decodes an image file at reduced resolution in two passes. The first pass reads only the bounds.
 * The loop then finds the smallest power-of-two sample size that brings both sides to 1000 or
 * less, and the second pass decodes with it.
 */
package solravio.net.zhangzhongbao.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class BitmapDecoder {

    static {
        new ArrayList<>();
    }

    public static Bitmap decodeSampled(String imageUrl) throws IOException {
        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(new File(imageUrl)));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(bis, null, options);
        bis.close();
        int ratio = 0;
        while (true) {
            int reqWidth = 1000;
            //右移位运算符(>>),实际就是2的一次方的冥
            if (options.outWidth >> ratio <= reqWidth && options.outHeight >> ratio <= reqWidth) {
                break;
            }
            ratio += 1;
        }
        // The first stream was consumed by the bounds pass, so the file is opened again for the
        // real decode.
        BufferedInputStream newbis = new BufferedInputStream(new FileInputStream(new File(imageUrl)));
        options.inSampleSize = (int) Math.pow(2.0d, ratio);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeStream(newbis, null, options);
        newbis.close();
        return bitmap;
    }

}
