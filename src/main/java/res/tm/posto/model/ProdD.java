package res.tm.posto.model;

import java.util.List;

/**
 * A product with its items. The product fields come from PitemS.
 */
public class ProdD extends PitemS {
    /**
     * Null until filled.
     */
    List<Pitems> pitemsList;

    public List<Pitems> getPitemsList() {
        return pitemsList;
    }

    /**
     * An item of the product. Its iid and its CoreUnits type come from PitemsN.
     */
    public static class Pitems extends PitemsN {

        /**
         * Holds one image string, as ProdImage does.
         */
        public static class CoreImages extends ProdImage {
        }
    }
}
