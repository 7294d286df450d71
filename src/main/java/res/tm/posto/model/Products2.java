/*
 * Product record holding name, brand and slug, one Items object, one Offers object, a list of
 * strings and two raw strings. Items and Offers both extend Products2, so each also carries its
 * own separate copy of those fields and can nest further objects. Every value is kept as a String.
 */
package res.tm.posto.model;

import java.util.ArrayList;

public class Products2 {
    String name;
    String brandid;
    String slug;
    /**
     * itemList2 is a list of strings, unlike itemList1, which holds a single Items object.
     */
    ArrayList<String> itemList2;
    Items itemList1;
    Offers offerList;
    String llItems;
    String iiOffers;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBrandid() {
        return brandid;
    }

    public void setBrandid(String brandid) {
        this.brandid = brandid;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public ArrayList<String> getItemList2() {
        return itemList2;
    }

    public void setItemList2(ArrayList<String> list) {
        this.itemList2 = list;
    }

    /**
     * Despite its name, this returns one Items object (itemList1), not a collection.
     */
    public Items getItemList() {
        return itemList1;
    }

    public void setItemList(Items list) {
        this.itemList1 = list;
    }

    /**
     * Returns one Offers object, not a list.
     */
    public Offers getOfferList() {
        return offerList;
    }

    public void setOfferList(Offers list) {
        this.offerList = list;
    }

    public void setLlItems(String llItems) {
        this.llItems = llItems;
    }

    public void setIiOffers(String iiOffers) {
        this.iiOffers = iiOffers;
    }

    /**
     * Variant row with pid, rate, skuid and v1 to v4. rate is text, so price math needs parsing
     * first. Because Items extends Products2, it can itself hold nested Items and Offers.
     */
    public static class Items extends Products2 {
        String pid,v1,v2,v3,v4;
        String rate;
        String skuid;

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getV1() {
            return v1;
        }

        public void setV1(String v1) {
            this.v1 = v1;
        }

        public String getRate() {
            return rate;
        }

        public void setRate(String rate) {
            this.rate = rate;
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

        public String getSkuid() {
            return skuid;
        }

        public void setSkuid(String skuid) {
            this.skuid = skuid;
        }
    }

    /**
     * Offer data (code, target, rate and percent) stored as strings. Each accessor reads the field
     * of the matching name, so getOffrrate returns offrrate.
     */
    public static class Offers extends Products2 {
        String offercode;
        String offerfor;
        String offrrate;
        String perc;

        public String getOfferfor() {
            return offerfor;
        }

        public void setOfferfor(String offerfor) {
            this.offerfor = offerfor;
        }

        public String getOffrrate() {
            return offrrate;
        }

        public void setOffrrate(String offrrate) {
            this.offrrate = offrrate;
        }

        public String getPerc() {
            return perc;
        }

        public void setPerc(String perc) {
            this.perc = perc;
        }

        public String getOffercode() {
            return offercode;
        }

        public void setOffercode(String offercode) {
            this.offercode = offercode;
        }
    }
}
