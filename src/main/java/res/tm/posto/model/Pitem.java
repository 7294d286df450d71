/*
 * Extends PitemS.ItemS and adds a product id and two lists of nested holders: one CoreUnitsp per
 * unit and one CoreOffers per offer. The getters return the same list objects the setters
 * received, so a change made through either reference shows in the other.
 */
package res.tm.posto.model;

import java.util.List;

/**
 * One product item with its units and offers. The rate, v1-v4, sell MRP and orderQty values come
 * from ItemS.
 */
public class Pitem extends PitemS.ItemS {
    String pidp;
    /**
     * Null until the setters are called; the caller's lists are kept as they are.
     */
    List<CoreOffers> coreOffersList;
    /**
     * Like coreOffersList, this list is null until its setter runs, so a reader must check it
     * before iterating.
     */
    List<CoreUnitsp> coreUnitsListp;

    public void setPidp(String pidp) {
        this.pidp = pidp;
    }

    public List<CoreOffers> getCoreOffersList() {
        return coreOffersList;
    }

    public void setCoreOffersList(List<CoreOffers> coreOffersList) {
        this.coreOffersList = coreOffersList;
    }

    public List<CoreUnitsp> getCoreUnitsListp() {
        return coreUnitsListp;
    }

    public void setCoreUnitsListp(List<CoreUnitsp> coreUnitsListp) {
        this.coreUnitsListp = coreUnitsListp;
    }

    /**
     * Static, so a unit can be built without a Pitem. unid can only be set, while attrp and attrvp
     * have getters.
     */
    public static class CoreUnitsp {
        String unid;
        String attrp;
        String attrvp;

        public void setUnid(String unid) {
            this.unid = unid;
        }

        public String getAttrp() {
            return attrp;
        }

        public void setAttrp(String attrp) {
            this.attrp = attrp;
        }

        public String getAttrvp() {
            return attrvp;
        }

        public void setAttrvp(String attrvp) {
            this.attrvp = attrvp;
        }
    }

    /**
     * "0" in offrate or perc means no offer of that kind.
     */
    public static class CoreOffers {
        /**
         * The values are text, so a check with "0".equals treats "0.00" as an offer. For example,
         * offrate "0" with perc "10" means there is no offrate offer but there is a perc one.
         */
        String perc;
        String offrate;
        String offrcode;
        String datefrm;
        String dateto;
        String offrfor;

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

        public void setOffrcode(String offrcode) {
            this.offrcode = offrcode;
        }

        public void setDatefrm(String datefrm) {
            this.datefrm = datefrm;
        }

        public void setDateto(String dateto) {
            this.dateto = dateto;
        }

        public void setOffrfor(String offrfor) {
            this.offrfor = offrfor;
        }
    }
}
