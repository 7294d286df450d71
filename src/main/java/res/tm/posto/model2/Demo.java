package res.tm.posto.model2;

import res.tm.posto.model.Order2;

/**
 * One order line as the paged order list shows it: an Order2 with the names of the list's JSON. A Demo
 * with no values set is the list's loading footer, so every getter may return null.
 */
public class Demo extends Order2 {
    String pid;
    String cat_name;
    String scat_name;
    String attr_name;
    String attrv_name;

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public void setScat_name(String scat_name) {
        this.scat_name = scat_name;
    }

    public void setAttr_name(String attr_name) {
        this.attr_name = attr_name;
    }

    public void setAttrv_name(String attrv_name) {
        this.attrv_name = attrv_name;
    }
}
