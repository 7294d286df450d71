/*
 * Holds a list of ImagesN, each carrying one img string, for use as the core_images value of
 * Images.
 */
package res.tm.posto.model2;

import java.util.ArrayList;

public class CoreImage {
    ArrayList<ImagesN> images;

    public ArrayList<ImagesN> getImages() {
        return images;
    }

    public void setImages(ArrayList<ImagesN> images) {
        this.images = images;
    }
}
