package res.tm.posto.model2;

/**
 * The product of one order line, with the line itself in item.
 */
public class Details {
    String id;
    String name;
    String brand_name;
    String cat_name;
    String scat_name;
    Images images;
    Item item;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public String getCat_name() {
        return cat_name;
    }

    public String getScat_name() {
        return scat_name;
    }

    public Images getImages() {
        return images;
    }

    public Item getItem() {
        return item;
    }

    /**
     * One order line: order id, quantity, rate and the unit's attribute name and value.
     */
    public static class Item {
        String oid;
        String qty;
        String rate;
        String attr_name;
        String attrv_name;

        public String getOid() {
            return oid;
        }

        public String getQty() {
            return qty;
        }

        public String getRate() {
            return rate;
        }

        public String getAttr_name() {
            return attr_name;
        }

        public String getAttrv_name() {
            return attrv_name;
        }
    }
}
