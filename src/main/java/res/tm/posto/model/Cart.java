/*
 * Flat record for one cart line, holding product, brand, category, price variant, offer and unit
 * data alongside a quantity and a total. Fields are public and also exposed through getters and
 * setters, so both paths read and write the same value. The full constructor fills every field
 * except orderQty. The four-argument one fills only unit and attribute data, and the empty one
 * leaves every field at its default (0, 0.0 or null).
 */
package res.tm.posto.model;

public class Cart {
    public int id;
    public String master_pid;
    public String storeid;
    public String prodname;
    public String brandId;
    public String brandname;
    public String slug;
    public String catname;
    public String subcat;
    public int pitemid;
    public String stringBuffar;
    public String pid;
    public int unid;
    /**
     * rate is a double while the offer values below stay as strings, so any arithmetic that mixes
     * them needs the offer text parsed first.
     */
    public double rate;
    public String attr;
    public String attrv;
    /**
     * v1 to v4 are stored exactly as given and never parsed in this class.
     */
    public String v1,v2,v3,v4;
    public String skuid;
    public String offrfor;
    public String offrrate;
    public String offrperc;
    public String offrcode;
    public String image;
    /**
     * unit_array and img_arr are kept as single strings; this class does not split or parse them.
     */
    public String unit_array;
    public String img_arr;
    /**
     * orderQty is package-private, a String and assigned by no constructor. It stays null until
     * setOrderQty runs and is independent of the int qty.
     */
    String orderQty;
    public int qty;
    /**
     * Stored as given; nothing here recomputes it from rate and qty, so callers that change qty
     * must also set the total themselves.
     */
    public double mTotalPrice;

    /**
     * Arguments are positional and their order differs from the field list: rate comes before pid,
     * stringBuffar follows offrcode, and attrv precedes attr. A swapped String argument still
     * compiles but lands in the wrong field. Example: passing pitemid, then 99.5, then "p1" sets
     * rate to 99.5 and pid to "p1".
     */
    public Cart(int id, String master_pid, String storeid, String prodname, String brandId, String brandname, String slug, String catname, String subcat, int pitemid, double rate, String pid, String v1, String v2, String v3, String v4, String skuid, String offrfor, String offrrate, String offrperc, String offrcode, String stringBuffar, int unid, String attrv, String attr, String image, String unit_array, String img_arr, int qty, double mTotalPrice) {
        this.id=id;
        this.master_pid=master_pid;
        this.storeid=storeid;
        this.prodname=prodname;
        this.brandId=brandId;
        this.brandname=brandname;
        this.slug=slug;
        this.catname=catname;
        this.subcat=subcat;
        this.pitemid=pitemid;
        this.stringBuffar = stringBuffar;
        this.pid=pid;
        this.rate=rate;
        this.v1=v1;
        this.v2=v2;
        this.v3=v3;
        this.v4=v4;
        this.skuid=skuid;
        this.offrfor=offrfor;
        this.offrrate=offrrate;
        this.offrperc=offrperc;
        this.offrcode=offrcode;
        this.unid=unid;
        this.attrv=attrv;
        this.attr=attr;
        this.image=image;
        this.unit_array=unit_array;
        this.img_arr=img_arr;
        this.qty=qty;
        this.mTotalPrice=mTotalPrice;
    }

    /**
     * Unit-only form: id, qty, pitemid, rate and mTotalPrice stay zero and every other String
     * stays null.
     */
    public Cart(int unid, String unit_array, String attr, String attrv) {
        this.unid=unid;
        this.unit_array=unit_array;
        this.attr=attr;
        this.attrv=attrv;
    }

    /**
     * No-argument form for filling through setters; every field starts at its default.
     */
    public Cart() {

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMaster_pid() {
        return master_pid;
    }

    public void setMaster_pid(String master_pid) {
        this.master_pid = master_pid;
    }

    public String getStoreid() {
        return storeid;
    }

    public void setStoreid(String storeid) {
        this.storeid = storeid;
    }

    public String getProdname() {
        return prodname;
    }

    public void setProdname(String prodname) {
        this.prodname = prodname;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getBrandname() {
        return brandname;
    }

    public void setBrandname(String brandname) {
        this.brandname = brandname;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getCatname() {
        return catname;
    }

    public void setCatname(String catname) {
        this.catname = catname;
    }

    public String getSubcat() {
        return subcat;
    }

    public void setSubcat(String subcat) {
        this.subcat = subcat;
    }

    public int getPitemid() {
        return pitemid;
    }

    public void setPitemid(int pitemid) {
        this.pitemid = pitemid;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public String getV1() {
        return v1;
    }

    public void setV1(String v1) {
        this.v1 = v1;
    }

    public String getV2() {
        return v2;
    }

    public void setV2(String v2) {
        this.v2 = v2;
    }

    public String getV3() {
        return v3;
    }

    public void setV3(String v3) {
        this.v3 = v3;
    }

    public String getV4() {
        return v4;
    }

    public void setV4(String v4) {
        this.v4 = v4;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getSkuid() {
        return skuid;
    }

    public void setSkuid(String skuid) {
        this.skuid = skuid;
    }

    public String getOffrfor() {
        return offrfor;
    }

    public void setOffrfor(String offrfor) {
        this.offrfor = offrfor;
    }

    public String getOffrrate() {
        return offrrate;
    }

    public void setOffrrate(String offrrate) {
        this.offrrate = offrrate;
    }

    public String getOffrperc() {
        return offrperc;
    }

    public void setOffrperc(String offrperc) {
        this.offrperc = offrperc;
    }

    public String getOffrcode() {
        return offrcode;
    }

    public void setOffrcode(String offrcode) {
        this.offrcode = offrcode;
    }

    public int getUnid() {
        return unid;
    }

    public void setUnid(int unid) {
        this.unid = unid;
    }

    public String getAttrv() {
        return attrv;
    }

    public void setAttrv(String attrv) {
        this.attrv = attrv;
    }

    public String getAttr() {
        return attr;
    }

    public String getStringBuffar() {
        return stringBuffar;
    }

    public void setStringBuffar(String stringBuffar) {
        this.stringBuffar = stringBuffar;
    }

    public void setAttr(String attr) {
        this.attr = attr;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUnit_array() {
        return unit_array;
    }

    public void setUnit_array(String unit_array) {
        this.unit_array = unit_array;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public String getImg_arr() {
        return img_arr;
    }

    public void setImg_arr(String img_arr) {
        this.img_arr = img_arr;
    }

    /**
     * The accessor pair keeps the m prefix of the field, as getmTotalPrice and setmTotalPrice.
     */
    public double getmTotalPrice() {
        return mTotalPrice;
    }

    public void setmTotalPrice(double mTotalPrice) {
        this.mTotalPrice = mTotalPrice;
    }

    /**
     * Returns null unless setOrderQty has been called, since no constructor assigns this field.
     */
    public String getOrderQty() {
        return orderQty;
    }

    public void setOrderQty(String orderQty) {
        this.orderQty = orderQty;
    }
}
