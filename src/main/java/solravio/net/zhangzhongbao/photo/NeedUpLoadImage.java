/*
 * A serializable record of four strings and a selection flag, each read and written only through
 * its plain getter and setter, and attached to an ImageItem through setNeedUpLoadImage.
 */
package solravio.net.zhangzhongbao.photo;

import java.io.Serializable;

public class NeedUpLoadImage implements Serializable {
    private String codetype;
    /**
     * Starts false and changes only through setSelect. Nothing here ties it to the isSelected flag
     * of ImageItem, so the two must be set separately.
     */
    private boolean isSelect;
    private String riskimgname;
    private String riskimgtype;
    private String riskimgtypename;

    public String getCodetype() {
        return codetype;
    }

    public String getRiskimgname() {
        return riskimgname;
    }

    public String getRiskimgtype() {
        return riskimgtype;
    }

    public String getRiskimgtypename() {
        return riskimgtypename;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setCodetype(String codetype) {
        this.codetype = codetype;
    }

    public void setRiskimgname(String riskimgname) {
        this.riskimgname = riskimgname;
    }

    public void setRiskimgtype(String riskimgtype) {
        this.riskimgtype = riskimgtype;
    }

    public void setRiskimgtypename(String riskimgtypename) {
        this.riskimgtypename = riskimgtypename;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
