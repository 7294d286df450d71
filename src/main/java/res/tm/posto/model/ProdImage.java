/*
 * Holds one image string with a getter and a setter.
 */
package res.tm.posto.model;

public class ProdImage {
    String img;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
