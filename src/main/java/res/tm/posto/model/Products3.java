/*
 * Product record that mixes two JSON libraries: items, offers and cunits are org.json JSONArray
 * values, while units and images are Gson JsonArray values. Code moving data between the two kinds
 * has to convert it. It also holds a typed list of Items. Items extends Products3 and nests
 * separate Offers, Units and Images holder classes. Nothing here parses the arrays into those
 * typed classes.
 */
package res.tm.posto.model;

import com.google.gson.JsonArray;

import java.util.List;

import org.json.JSONArray;

public class Products3 {
    String master_pid, name, brand_id, slug, storeid;
    /**
     * The accessors use other names: getItemsList reads items, getOffersList reads offers and
     * getCunitsList reads cunits.
     */
    JSONArray items, offers, cunits;
    /**
     * Reached through getUnit and setUnit. The fully qualified name keeps it apart from
     * org.json.JSONArray.
     */
    com.google.gson.JsonArray units;
    com.google.gson.JsonArray images;
    List<Items> itemSList;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Reads the brand_id field; the accessor name drops the underscore.
     */
    public String getBrandid() {
        return brand_id;
    }

    public void setBrandid(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    /**
     * Returns the stored JSONArray itself, so changes made through it show up in this object.
     */
    public JSONArray getItemsList() {
        return items;
    }

    public void setItemsList(JSONArray list) {
        this.items = list;
    }

    public JSONArray getOffersList() {
        return offers;
    }

    public void setOffersList(JSONArray list) {
        this.offers = list;
    }

    public JSONArray getCunitsList() {
        return cunits;
    }

    public void setCunitsList(JSONArray list) {
        this.cunits = list;
    }

    public com.google.gson.JsonArray getUnit() {
        return units;
    }

    public void setUnit(com.google.gson.JsonArray array) {
        this.units = array;
    }

    public com.google.gson.JsonArray getImages() {
        return images;
    }

    public void setImages(com.google.gson.JsonArray jsonArray) {
        this.images = jsonArray;
    }

    public List<Items> getItemSList() {
        return itemSList;
    }

    public void setItemSList(List<Items> itemSList) {
        this.itemSList = itemSList;
    }

    /**
     * Item row with pid, rate, qty, skuid, v1 to v4 and an attribute name and value, all as
     * strings. As a subclass it also inherits the product fields and arrays. These start null and
     * are separate from any parent Products3.
     */
    public static class Items extends Products3 {
        /**
         * qty is a String here, unlike the int qty in Cart, so parse it before doing arithmetic.
         */
        String pid,v1,v2,v3,v4,qty;
        String rate;
        String attr_name;
        String attrv_name;
        String skuid;

        public String getQty() {
            return qty;
        }

        public void setQty(String qty) {
            this.qty = qty;
        }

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

        public String getRate() {
            return rate;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }

        public String getAttr_name() {
            return attr_name;
        }

        public void setAttr_name(String attr_name) {
            this.attr_name = attr_name;
        }

        public String getAttrv_name() {
            return attrv_name;
        }

        public void setAttrv_name(String attrv_name) {
            this.attrv_name = attrv_name;
        }

        /**
         * Static nested and extends nothing, so an Offers holds only its five strings and no
         * inherited product fields.
         */
        public static class Offers {
            String offrfor;
            String rate;
            String offrcode;
            String perc;
            String percv;

            /**
             * Accessor names differ from the fields: getOfferfor uses offrfor, getOffrrate uses
             * rate and getOffercode uses offrcode.
             */
            public String getOfferfor() {
                return offrfor;
            }

            public void setOfferfor(String offrfor) {
                this.offrfor = offrfor;
            }

            public String getOffrrate() {
                return rate;
            }

            public void setOffrrate(String rate) {
                this.rate = rate;
            }

            public String getPerc() {
                return perc;
            }

            public void setPerc(String perc) {
                this.perc = perc;
            }

            public String getPercv() {
                return percv;
            }

            public void setPercv(String percv) {
                this.percv = percv;
            }

            public String getOffercode() {
                return offrcode;
            }

            public void setOffercode(String offrcode) {
                this.offrcode = offrcode;
            }
        }

        /**
         * Unit entry keeping an id, a uarray string and an attribute name and value, all as plain
         * strings.
         */
        public static class Units {
            String id;
            String uarray;
            String attr_name;
            String attrv_name;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getUarray() {
                return uarray;
            }

            public void setUarray(String uarray) {
                this.uarray = uarray;
            }

            public String getAttr_name() {
                return attr_name;
            }

            public void setAttr_name(String attr_name) {
                this.attr_name = attr_name;
            }

            public String getAttrv_name() {
                return attrv_name;
            }

            public void setAttrv_name(String attrv_name) {
                this.attrv_name = attrv_name;
            }
        }

        /**
         * Holds a single image string, the same shape as ProdImage.
         */
        public static class Images {
            String img;

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }
        }
    }
}
