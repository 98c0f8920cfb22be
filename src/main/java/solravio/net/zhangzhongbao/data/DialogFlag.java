/*
 * Fixed prompt texts for exit and activation failure, plus int codes that mark a dialog as exit,
 * error or warning.
 */
package solravio.net.zhangzhongbao.data;

public class DialogFlag {

	/**退出软件提示*/
	public static final String EXITMES="您确定退出软件吗？";

    /** 快刷操作响应显示*/
    public static final String KUAISHUA_ACT_ERROR="激活快刷失败了，如多次失败请重新启动掌中保应用尝试再激活或联系客服.";

	/** 退出 */
	public static final int EXIT=0;

    public static final int ERROR=1;

	public static final int WARN=2;

}
