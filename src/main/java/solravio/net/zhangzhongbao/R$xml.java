package solravio.net.zhangzhongbao;

public final class R$xml {
    /**
     * filepaths is a compile-time constant like the string ids, so callers inline 2131951616. It
     * lies outside the string range 2131755008 to 2131755187.
     */
    public static final int filepaths = 2131951616;

    private R$xml() {
    }
}
