/*
 * Plain holder for one subcategory record: an id, a sid, a display name, a slug and an image
 * string, kept in public fields that also have getters and setters.
 */
package res.tm.posto.model;

public class SubCat {
    public String id;
    public String sid;
    public String subcatname;
    public String scatslug;
    public String scatimg;

    public String getScatslug() {
        return scatslug;
    }

    public String getId() { // getter
        return id;
    }

    public void setId(String id) { // setter
        this.id = id;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getSubcatname() {
        return subcatname;
    }

    public void setSubcatname(String subcatname) {
        this.subcatname = subcatname;
    }

    /**
     * Returns the same scatslug field as getScatslug above, so either getter reads one value.
     */
    public String getsCatslug() {
        return scatslug;
    }

    public void setScatslug(String scatslug) {
        this.scatslug = scatslug;
    }

    public String getScatimg() {
        return scatimg;
    }

    public void setScatimg(String scatimg) {
        this.scatimg = scatimg;
    }
}
