/*
 * Plain holder whose setters store values unchecked, so each field is null until it is set.
 */
package res.tm.posto.model;

/**
 * One category. catimg is the image URL, or "" when there is none.
 */
public class Cate {
    String id;
    String catname;
    String catslug;
    String catimg;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCatname() {
        return catname;
    }

    public void setCatname(String catname) {
        this.catname = catname;
    }

    /**
     * catslug has no getter, so only code in this package can read it back.
     */
    public void setCatslug(String catslug) {
        this.catslug = catslug;
    }

    public String getCatimg() {
        return catimg;
    }

    public void setCatimg(String catimg) {
        this.catimg = catimg;
    }
}
