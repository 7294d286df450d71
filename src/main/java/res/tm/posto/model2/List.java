package res.tm.posto.model2;

import java.util.ArrayList;

/**
 * The list1 object of an order reply: the total and one Items per order.
 * <p>
 * Being named List, this class is what the simple name List means in every file of this package;
 * a file here that needs java.util.List has to import it by name.
 */
public class List {
    /**
     * Kept as text, so "0" compares the same whether the server sends a number or a string.
     */
    String totalResults;
    ArrayList<Items> items;

    public String getTotalResults() {
        return totalResults;
    }

    public ArrayList<Items> getItems() {
        return items;
    }
}
