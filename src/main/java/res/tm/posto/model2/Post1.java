package res.tm.posto.model2;

/**
 * One category as category_read.php sends it; the field names are the JSON keys. img is "" or
 * "null" when the category has no image.
 */
public class Post1 {
    String id;
    String cat_name;
    String img;

    public String getId() {
        return id;
    }

    public String getCat_name() {
        return cat_name;
    }

    public String getImg() {
        return img;
    }
}
