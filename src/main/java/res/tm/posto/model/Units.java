package res.tm.posto.model;

/**
 * One unit of an item: its id and two attribute texts. The values are only stored.
 */
public class Units {
    String id;
    String attr;
    String attrv;

    public void setId(String id) {
        this.id = id;
    }

    public void setAttr(String attr) {
        this.attr = attr;
    }

    public void setAttrv(String attrv) {
        this.attrv = attrv;
    }
}
