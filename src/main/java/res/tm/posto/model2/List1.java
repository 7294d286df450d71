package res.tm.posto.model2;

import java.util.ArrayList;

/**
 * The list1 object of a category reply: the total and one Items1 per category.
 */
public class List1 {
    /**
     * Kept as text, so "0" compares the same whether the server sends a number or a string.
     */
    String totalResults;
    ArrayList<Items1> items;

    public String getTotalResults() {
        return totalResults;
    }

    public ArrayList<Items1> getItems() {
        return items;
    }
}
