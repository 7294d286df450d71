/*
 * Process-wide holder for shared in-memory product data, reached through the single instance that
 * getCenterRepository creates lazily. It keeps list-and-map pairs for Prod, PitemS and Offers,
 * plus one list of PitemS.ItemS. Getters hand out the live collections, so every caller sees the
 * same data, while the map setters swap in a whole new map.
 */
package res.tm.posto.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CenterRepository {

    private static CenterRepository centerRepository=null;

    // Some UI model - A list
    private List<Prod> listOfProductsInShoppingList= Collections.synchronizedList(new ArrayList<Prod>());
    /**
     * ConcurrentHashMap rejects null keys and values, so every category key and list stored here
     * must be non-null.
     */
    private ConcurrentHashMap<String,ArrayList<Prod>> mapOfProductsInCategory= new ConcurrentHashMap<>();

    /**
     * These are synchronized wrappers. Under Collections.synchronizedList, iterating one still
     * needs a synchronized block on the list itself.
     */
    private List<PitemS> listOfProductsInShoppingListM= Collections.synchronizedList(new ArrayList<PitemS>());
    private ConcurrentHashMap<String,ArrayList<PitemS>> mapOfProductsInCategoryM= new ConcurrentHashMap<>();

    private List<PitemS.ItemS> listOfProductsInShoppingListM2= Collections.synchronizedList(new ArrayList<PitemS.ItemS>());
    private List<Offers> listOfProductsInShoppingListOff= Collections.synchronizedList(new ArrayList<Offers>());
    private ConcurrentHashMap<String,ArrayList<Offers>> mapOfProductsInCategoryOffers= new ConcurrentHashMap<>();

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static CenterRepository getCenterRepository()
    {
        if(centerRepository ==null)
        {
            centerRepository =new CenterRepository();
        }

        return centerRepository;
    }

    /**
     * Returns the list itself rather than a copy, so one caller's additions show up for all
     * callers.
     */
    public List<Prod> getListOfProductsInShoppingList() {
        return listOfProductsInShoppingList;
    }

    public Map<String,ArrayList<Prod>> getMapOfProductsInCategory()
    {
        return mapOfProductsInCategory;
    }

    /**
     * Replaces the map reference; code still holding the map from an earlier getter call keeps
     * reading the old map.
     */
    public void setMapOfProductsInCategory(ConcurrentHashMap<String,ArrayList<Prod>> mapOfProductsInCategory) {
        this.mapOfProductsInCategory = mapOfProductsInCategory;
    }

    public List<PitemS> getListOfProductsInShoppingListM() {
        return listOfProductsInShoppingListM;
    }

    public List<PitemS.ItemS> getListOfProductsInShoppingListM2() {
        return listOfProductsInShoppingListM2;
    }

    public Map<String,ArrayList<PitemS>> getMapOfProductsInCategoryM()
    {
        return mapOfProductsInCategoryM;
    }

    public void setMapOfProductsInCategoryM(ConcurrentHashMap<String,ArrayList<PitemS>> mapOfProductsInCategory) {
        this.mapOfProductsInCategoryM = mapOfProductsInCategory;
    }

    public List<Offers> getListOfProductsInShoppingListOffers() {
        return listOfProductsInShoppingListOff;
    }

    public Map<String,ArrayList<Offers>> getMapOfProductsInCategoryOffers()
    {
        return mapOfProductsInCategoryOffers;
    }

    public void setMapOfProductsInCategoryOffers(ConcurrentHashMap<String,ArrayList<Offers>> mapOfProductsInCategory) {
        this.mapOfProductsInCategoryOffers = mapOfProductsInCategory;
    }
}
