/*
 * Decodes an image file into a bitmap, downsampling it when a target size is given so large photos
 * fit in memory. loadSampledBitmap first reads only the image bounds. It then asks
 * calculateSampleSize for a factor derived by computeRatio and decodes for real.
 */
package solravio.net.zhangzhongbao.e;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class BitmapLoader {
    // 加载bitmap

	public static Bitmap loadSampledBitmap(
            File src, int dstWidth, int dstHeight){
        Bitmap bitmap = null;
        if(src != null && src.exists()){
            BitmapFactory.Options decodeBoundOpts = null;

            // Without a positive width and height the options stay null and the file is decoded at
            // full size.
            if(dstWidth > 0 && dstHeight > 0){
                decodeBoundOpts = new BitmapFactory.Options();
                // 只读取图片尺寸
                decodeBoundOpts.inJustDecodeBounds = true;

                // 读取图片尺寸
                BitmapFactory.decodeFile(
                        src.getPath(), decodeBoundOpts);

                int scale = calculateSampleSize(
                        decodeBoundOpts,
                        Math.min(dstWidth, dstHeight),
                        dstWidth * dstHeight
                );

                decodeBoundOpts.inSampleSize = scale;
                decodeBoundOpts.inJustDecodeBounds = false;
                decodeBoundOpts.inInputShareable = true;

                // 允许系统回收图片
                decodeBoundOpts.inPurgeable = true;
            }
            try
            {
                // 加载图片

                bitmap = BitmapFactory.decodeFile(src.getPath(), decodeBoundOpts);
                // Files whose path contains this text are deleted right after the decode call,
                // whether or not it produced a bitmap.
                if(src.toString().contains("lanzhanggui")){
				//删除临时文件
					AppDirectory.deleteRecursively(src);
                }
            }
            catch (OutOfMemoryError e)
            {
                e.printStackTrace();
                // An out-of-memory decode yields null instead of crashing.
                bitmap = null;
            }
        }
        return bitmap;
    }

    public static int calculateSampleSize(
            BitmapFactory.Options options,
            int minSideLength,
            int maxNumOfPixels) {
        int initialSize = computeRatio(
                options, minSideLength, maxNumOfPixels);
        int roundedSize;
        // Ratios up to 8 round up to the next power of two, e.g. 5 becomes 8; larger ones round up
        // to a multiple of 8, e.g. 11 becomes 16.
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    private static int computeRatio(
            BitmapFactory.Options options,
            int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        // lowerBound is the smallest factor keeping the pixel count within maxNumOfPixels,
        // upperBound the largest keeping both sides at least minSideLength, and -1 switches either
        // off. E.g. 4000x3000 for an 800x600 target: lowerBound = ceil(sqrt(12000000/480000)) = 5,
        // upperBound = min(6, 5) = 5, so 5 is returned.
        int lowerBound = (maxNumOfPixels == -1) ?
                1 : (int)Math.ceil(Math.sqrt(w*h/maxNumOfPixels));
        int upperBound = (minSideLength == -1) ?
                128 : (int)Math.min(Math.floor(w/minSideLength),
                Math.floor(h/minSideLength));
        if (upperBound < lowerBound) {
            return lowerBound;
        }
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }

    }

}
