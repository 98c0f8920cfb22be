package solravio.net.zhangzhongbao.photo;

import java.util.ArrayList;
import java.util.List;

/**
 * Static list shared by both adapters and BatchImageUploader. The adapters cap it at 9, and the
 * uploader treats an empty list as complete.
 */
public class SelectedImages {
    // Images currently chosen for upload
    public static List<ImageItem> selectedImages = new ArrayList<ImageItem>();

}
