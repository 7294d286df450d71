/*
 * Offers extends this class without adding anything, so each field and accessor here also serves
 * an offer row. The offer values (perc, offrate, offrfor, offrcode, datefrm, dateto) are held
 * flat, one value each, so a Prod carries at most one offer. Pitem keeps a list of CoreOffers
 * under the same names instead.
 */
package res.tm.posto.model;

/**
 * One product row of a list screen. The product fields come from PitemS and the item fields
 * (pid, v1-v4, sell MRP, attrvname, orderQty) from ItemS; this class adds the item id, rate,
 * images, unit and offer values. All values are kept as strings.
 */
public class Prod extends PitemS.ItemS {
    String iid;
    String skuid;
    /**
     * rate is text like every value here. Parsing a null or non-numeric rate throws, so readers
     * must handle both cases.
     */
    String rate;
    String img;
    /**
     * imgarray and unitarray are each kept as one string beside the single img and unid. This
     * class does not split or check them.
     */
    String imgarray;
    String unid;
    String unitarray;
    String attrname;
    String sattrvname;
    String perc;
    String offrate;
    String offrfor;
    String offrcode;
    String datefrm;
    String dateto;

    public String getIid() {
        return iid;
    }

    public void setIid(String iid) {
        this.iid = iid;
    }

    public String getSkuid() {
        return skuid;
    }

    public void setSkuid(String skuid) {
        this.skuid = skuid;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImgarray() {
        return imgarray;
    }

    public void setImgarray(String imgarray) {
        this.imgarray = imgarray;
    }

    public String getUnid() {
        return unid;
    }

    public void setUnid(String unid) {
        this.unid = unid;
    }

    public String getUnitarray() {
        return unitarray;
    }

    public void setUnitarray(String unitarray) {
        this.unitarray = unitarray;
    }

    public String getAttrname() {
        return attrname;
    }

    public void setAttrname(String attrname) {
        this.attrname = attrname;
    }

    /**
     * sattrvname, datefrm and dateto have setters only, so nothing outside res.tm.posto.model can
     * read them back.
     */
    public void setSattrvname(String sattrvname) {
        this.sattrvname = sattrvname;
    }

    public String getPerc() {
        return perc;
    }

    public void setPerc(String perc) {
        this.perc = perc;
    }

    public String getOffrate() {
        return offrate;
    }

    public void setOffrate(String offrate) {
        this.offrate = offrate;
    }

    public String getOffrfor() {
        return offrfor;
    }

    public void setOffrfor(String offrfor) {
        this.offrfor = offrfor;
    }

    public String getOffrcode() {
        return offrcode;
    }

    public void setOffrcode(String offrcode) {
        this.offrcode = offrcode;
    }

    public void setDatefrm(String datefrm) {
        this.datefrm = datefrm;
    }

    public void setDateto(String dateto) {
        this.dateto = dateto;
    }
}
