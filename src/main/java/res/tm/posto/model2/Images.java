/*
 * Holds one CoreImage in its core_images field, which stays null until set.
 */
package res.tm.posto.model2;

public class Images {
    CoreImage core_images;
    public CoreImage getCore_images() {
        return core_images;
    }

    public void setCore_images(CoreImage core_images) {
        this.core_images = core_images;
    }
}
