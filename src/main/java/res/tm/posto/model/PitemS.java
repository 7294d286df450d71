/*
 * Two-level product model: a PitemS carries product, brand and category text plus a list of ItemS
 * variants. ItemS extends PitemS, so each variant inherits the id, name and category fields
 * alongside its own rate, sale price and attribute data. Those inherited fields are the variant's
 * own and are not filled from any parent automatically. Every value is a String, so numeric use
 * needs parsing.
 */
package res.tm.posto.model;

import java.util.List;

public class PitemS {
    String id;
    String storeid;
    String master_pid;
    String prdname;
    String brandid;
    String brandname;
    String catname;
    String slug;
    String scatname;
    /**
     * Null until setItemSSList is called, and the setter keeps the given list reference.
     */
    List<ItemS> itemSSList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStoreid() {
        return storeid;
    }

    public void setStoreid(String storeid) {
        this.storeid = storeid;
    }

    public String getMaster_pid() {
        return master_pid;
    }

    public void setMaster_pid(String master_pid) {
        this.master_pid = master_pid;
    }

    public String getPrdname() {
        return prdname;
    }

    public void setPrdname(String prdname) {
        this.prdname = prdname;
    }

    public String getBrandid() {
        return brandid;
    }

    public void setBrandid(String brandid) {
        this.brandid = brandid;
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

    public String getScatname() {
        return scatname;
    }

    public void setScatname(String scatname) {
        this.scatname = scatname;
    }

    public List<ItemS> getItemSSList() {
        return itemSSList;
    }

    public void setItemSSList(List<ItemS> itemSSList) {
        this.itemSSList = itemSSList;
    }

    /**
     * As a subclass, an ItemS has its own itemSSList and inherited getters such as getId and
     * getStoreid. These read the ItemS's own fields, not those of the PitemS that lists it.
     */
    public static class ItemS extends PitemS{
        String iidd;
        /**
         * pid here is a separate field from the inherited id and master_pid.
         */
        String pid;
        String skuidp;
        String ratep;
        String v1,v2,v3,v4;
        String salePrice;
        String attrvname;
        /**
         * Defaults to the four-character string "null", not a null reference, so checks for an
         * unset quantity have to compare text rather than test for null.
         */
        String orderQty="null";

        public String getIidd() {
            return iidd;
        }

        public void setIidd(String iidd) {
            this.iidd = iidd;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getSkuidp() {
            return skuidp;
        }

        public void setSkuidp(String skuidp) {
            this.skuidp = skuidp;
        }

        public String getRatep() {
            return ratep;
        }

        public void setRatep(String ratep) {
            this.ratep = ratep;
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

        /**
         * The accessor pair is named SellMRP but reads and writes the salePrice field.
         */
        public String getSellMRP() {
            return salePrice;
        }

        public void setSellMRP(String sellMRP) {
            this.salePrice = sellMRP;
        }

        public String getAttrvname() {
            return attrvname;
        }

        public void setAttrvname(String attrvname) {
            this.attrvname = attrvname;
        }

        public String getOrderQty() {
            return orderQty;
        }

        public void setOrderQty(String orderQty) {
            this.orderQty = orderQty;
        }
    }
}
