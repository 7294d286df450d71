package res.tm.posto.model;

/**
 * A slider image with its id. The img value and its accessors come from ProdImage.
 */
public class ImageDetails extends ProdImage {
    String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
