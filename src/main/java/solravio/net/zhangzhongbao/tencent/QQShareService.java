/*
 * Holds the fields of one share (title, image address, description, target link and platform type)
 * and hands them to ShareHelper. The constructor captures all of them, so ShareToQQ needs no
 * further setup.
 */
package solravio.net.zhangzhongbao.tencent;

import android.content.Context;

import solravio.net.zhangzhongbao.e.ShareHelper;

public class QQShareService {
    private String title;
    private String imgUrl;
    private String description;// 分享描述

    private String url;
    private String type;// 分享类型
    private Context context;

    public QQShareService(Context context, String title, String imgUrl,
                          String description, String url, String type) {
        this.context = context;
        this.title = title;
        this.imgUrl = imgUrl;
        this.description = description;
        this.url = url;
        this.type = type;
    }

    /**
     * Builds a new ShareHelper and ShareParams on each call, so repeated shares do not affect each
     * other. The stored type is passed through unchanged as the platform.
     */
    public void ShareToQQ() {
        ShareHelper mShareHelper = new ShareHelper(context);
        ShareHelper.ShareParams params = new ShareHelper.ShareParams();//分享内容封装类对象
        params.setTitle(title);
        params.setSummary(description);
        params.setTargetUrl(url);//跳转链接
        params.setImageUrl(imgUrl);
        params.setPlatform(type);
        mShareHelper.share(params);
    }
}
