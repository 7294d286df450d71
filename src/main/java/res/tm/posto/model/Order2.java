/*
 * Plain string holder. Demo extends it, so every field and accessor here is also part of a paged
 * order list row. id and oid can only be set; with no getters, only code in res.tm.posto.model
 * reads them.
 */
package res.tm.posto.model;

/**
 * One line of an order as the order screens show it. curdate is the server time of the
 * reply and created_date the order date, both as yyyy-MM-dd HH:mm:ss text.
 */
public class Order2 {
    String id;
    String name;
    String brand_name;
    String id2;
    String oid;
    /**
     * rate and qty stay text, so any arithmetic on them needs parsing first, and parsing a null or
     * non-numeric value throws.
     */
    String rate;
    String qty;
    String attr;
    String attrv;
    /**
     * curdate comes from the server, so comparing it with created_date does not depend on the
     * device clock. Both values parse with the same pattern.
     */
    String curdate;
    String created_date;
    String img;

    public void setId(String id) {
        this.id = id;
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

    public String getId2() {
        return id2;
    }

    public void setId2(String id2) {
        this.id2 = id2;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getAttr() {
        return attr;
    }

    public void setAttr(String attr) {
        this.attr = attr;
    }

    public String getAttrv() {
        return attrv;
    }

    public void setAttrv(String attrv) {
        this.attrv = attrv;
    }

    public String getCurdate() {
        return curdate;
    }

    public void setCurdate(String curdate) {
        this.curdate = curdate;
    }

    public String getCreated_date() {
        return created_date;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
