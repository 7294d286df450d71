package res.tm.posto.model2;

/**
 * One order line as the paged order list shows it. A Demo with no values set is the list's
 * loading footer, so every getter may return null.
 */
public class Demo {
    String pid;
    String name;
    String brand_name;
    String cat_name;
    String scat_name;
    String oid;
    String qty;
    String rate;
    String attr_name;
    String attrv_name;
    String img;

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public void setScat_name(String scat_name) {
        this.scat_name = scat_name;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setAttr_name(String attr_name) {
        this.attr_name = attr_name;
    }

    public void setAttrv_name(String attrv_name) {
        this.attrv_name = attrv_name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
