/*
 * Product item holding id, rate and data strings plus a list of CoreUnits, where each CoreUnits
 * holds one attribute name and value pair.
 */
package res.tm.posto.model;

import java.util.List;

public class PitemsN {
    /**
     * The fields are package-private, so code outside this package reaches them only through the
     * accessors.
     */
    String iid;
    String pidn;
    String skuidn;
    String raten;
    /**
     * alldata is held as one unparsed string.
     */
    String alldata;
    String scat_name;
    /**
     * Null until setCoreUnitsList runs, and the list is stored by reference.
     */
    List<CoreUnits> coreUnitsList;

    public String getIid() {
        return iid;
    }

    public void setIid(String iid) {
        this.iid = iid;
    }

    public String getPidn() {
        return pidn;
    }

    public void setPidn(String pidn) {
        this.pidn = pidn;
    }

    public String getSkuidn() {
        return skuidn;
    }

    public void setSkuidn(String skuidn) {
        this.skuidn = skuidn;
    }

    public String getRaten() {
        return raten;
    }

    public void setRaten(String raten) {
        this.raten = raten;
    }

    public String getAlldata() {
        return alldata;
    }

    public void setAlldata(String alldata) {
        this.alldata = alldata;
    }

    public String getScat_name() {
        return scat_name;
    }

    public void setScat_name(String scat_name) {
        this.scat_name = scat_name;
    }

    public List<CoreUnits> getCoreUnitsList() {
        return coreUnitsList;
    }

    public void setCoreUnitsList(List<CoreUnits> coreUnitsList) {
        this.coreUnitsList = coreUnitsList;
    }

    /**
     * Static nested, so a CoreUnits needs no enclosing PitemsN and can be built on its own.
     */
    public static class CoreUnits {
        String attrvn;
        String attrn;

        public String getAttrvn() {
            return attrvn;
        }

        public void setAttrvn(String attrvn) {
            this.attrvn = attrvn;
        }

        public String getAttrn() {
            return attrn;
        }

        public void setAttrn(String attrn) {
            this.attrn = attrn;
        }
    }
}
