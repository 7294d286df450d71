/*
 * Lazily created single instance holding the shared list of Cart lines and a category map of
 * carts. getCenterRepository2 returns the same object each time, and the list getter returns the
 * live list.
 */
package res.tm.posto.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class CenterRepository2 {

    private static CenterRepository2 centerRepository2=null;

    // Some UI model - A list
    private List<Cart> listOfProductsInShoppingList= Collections.synchronizedList(new ArrayList<Cart>());
    private ConcurrentHashMap<String,ArrayList<Cart>> mapOfProductsInCategory= new ConcurrentHashMap<>();

    public static CenterRepository2 getCenterRepository2()
    {
        if(centerRepository2==null)
        {
            centerRepository2=new CenterRepository2();
        }

        return centerRepository2;
    }

    public List<Cart> getListOfProductsInShoppingList() {
        return listOfProductsInShoppingList;
    }

    /**
     * Swaps the whole map reference rather than merging into the existing map.
     */
    public void setMapOfProductsInCategory(ConcurrentHashMap<String,ArrayList<Cart>> mapOfProductsInCategory) {
        this.mapOfProductsInCategory = mapOfProductsInCategory;
    }
}
