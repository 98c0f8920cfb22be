/*
 * Subclasses the JPush common service without adding or overriding anything.
 */
package solravio.net.zhangzhongbao.push;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
