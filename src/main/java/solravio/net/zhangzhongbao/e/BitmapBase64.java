/*
 * Turns a bitmap into a Base64 string of its JPEG bytes at quality 90; a null bitmap or any
 * exception gives an empty string.
 */
package solravio.net.zhangzhongbao.e;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class BitmapBase64 {

    public static String encodeToBase64(Bitmap image) {
        ByteArrayOutputStream baos=null;
        String base64img="";
        try {
            if (image != null) {
                baos = new ByteArrayOutputStream();
                image.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                baos.flush();
                baos.close();
                byte[] imageBytes = baos.toByteArray();
                // Base64.DEFAULT inserts line breaks into long output.
                base64img = Base64.encodeToString(imageBytes, Base64.DEFAULT);
            }
        }catch(Exception e){
            e.printStackTrace();

        }
        return base64img;
    }

}
