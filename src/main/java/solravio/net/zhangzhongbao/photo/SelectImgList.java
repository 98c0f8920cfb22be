/*
 * Static state shared across screens: all the image types needed, those not yet uploaded, files
 * already on the server, the user's selected images (removed by image path once uploaded), and a
 * temporary pick.
 */
package solravio.net.zhangzhongbao.photo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectImgList {
	
	public static List<NeedUpLoadImage> AllNeedUpLoadImageList = new ArrayList<NeedUpLoadImage>();
	public static List<NeedUpLoadImage> NeedUpLoadImageList = new ArrayList<NeedUpLoadImage>();
	public static List<AlreadyUpLoadImage> AlreadyuploadimageList = new ArrayList<AlreadyUpLoadImage>();
	public static Map<String, ImageItem> selectedDataList = new HashMap<String, ImageItem>();  //用户选择的数据
	public static ImageItem tempSelectImg;
	
}
