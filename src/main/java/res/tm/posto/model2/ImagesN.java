/*
 * Holds a single img string, which stays null until setImg is called.
 */
package res.tm.posto.model2;

public class ImagesN {
    String img;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
