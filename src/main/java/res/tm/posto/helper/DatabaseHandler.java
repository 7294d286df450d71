/*
 * Keeps a shopping cart in a local SQLite file: one row per product in the items table, keyed by
 * product id, plus a coreunits table of unit attributes. Callers insert with addCart and addUnits,
 * change rows with updateData, updateCartRate and updateSyncStatus, and read rows back as Cart
 * objects, counts, sums or server payload models. Every reader maps cursor columns by position, so
 * the column order in CREATE_TABLE is the layout all queries depend on. sendData and demoMarge
 * return their product lists at once and fill in the nested items and offers later through timed
 * Handler callbacks on the calling thread's looper.
 */
package res.tm.posto.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;

import res.tm.posto.model.Cart;
import res.tm.posto.model.CenterRepository2;
import res.tm.posto.model.Products2;
import res.tm.posto.model.Products3;
import res.tm.posto.model.entity.Money2;

public class DatabaseHandler extends SQLiteOpenHelper {
    /**
     * Filled only by demoTestOffers and demoTestItems, which append to them on each call and
     * return these same list objects; nothing in this class clears them.
     */
    final List<Products3.Items.Offers> offersList = new ArrayList<>();
    final List<Products3.Items> itemsList = new ArrayList<Products3.Items>();

    public static final String TAG = DatabaseHandler.class.getSimpleName();

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which drops both
     * tables, so every stored cart row is lost.
     */
    public static final int DATABASE_VERSION = 24;

    public static final String DATABASE_NAME = "cart.db";

    public static final String TABLE_CART = "items";
    public static final String TABLE_UNIT = "coreunits";

    public static final String KEY_PROD_ID = "id";
    public static final String KEY_MASTER_PID = "master_pid";
    public static final String KEY_STORE_ID = "storeid";
    public static final String KEY_PROD_NAME = "prodname";
    public static final String KEY_BRAND_ID = "brandId";
    public static final String KEY_BRAND_NAME = "brndname";
    public static final String KEY_SLUG = "slug";
    public static final String KEY_CAT_NAME = "catname";
    public static final String KEY_SUBCAT_NAME = "subcat";
    public static final String KEY_PITEM_ID = "pitmID";
    public static final String KEY_PID = "pid";
    public static final String KEY_RATE = "rate";
    public static final String KEY_V1 = "v1";
    public static final String KEY_V2 = "v2";
    public static final String KEY_V3 = "v3";
    public static final String KEY_V4 = "v4";
    public static final String KEY_SKUID = "skuid";
    public static final String KEY_OFFR_FOR = "offerfor";
    public static final String KEY_OFFR_RATE = "offerrate";
    public static final String KEY_OFFR_PERC = "offerperc";
    public static final String KEY_OFFR_CODE = "offercode";
    public static final String KEY_ATTRV = "attrv";
    public static final String KEY_ATTR = "attr";
    public static final String KEY_STRING_BUFFSR = "string_buffar";
    public static final String KEY_IMAGE = "image";
    public static final String KEY_UNIT_ARR = "unit_array";
    public static final String KEY_IMG_ARR = "img_arr";
    public static final String KEY_QTY = "quantity";
    public static final String KEY_TOT_RATE = "total_rate";
    public static final String KEY_AFTER_OFF_TOT = "after_off_total";
    public static final String KEY_STATUS = "status";

    public static final String KEY_UATTR = "_attr";
    public static final String KEY_UATTRV = "_attrv";
    public static final String KEY_UNIT_ARR1 = "_unit_array";
    public static final String KEY_UID = "_id";


    /**
     * Column positions follow this order (id 0, rate 11, offerrate 18, offerperc 19, unit_array
     * 25, img_arr 26, quantity 27, after_off_total 28, status 29), and the readers below use these
     * indexes with SELECT *, so inserting or reordering a column shifts them all. The status
     * column has no default, so a row inserted without a status value holds NULL.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_CART + "("
            + KEY_PROD_ID + " INTEGER PRIMARY KEY," + KEY_MASTER_PID + " TEXT,"
            + KEY_STORE_ID + " TEXT,"
            + KEY_PROD_NAME + " TEXT,"
            + KEY_BRAND_ID + " TEXT," + KEY_BRAND_NAME + " TEXT,"
            + KEY_SLUG + " TEXT," + KEY_CAT_NAME + " TEXT,"
            + KEY_SUBCAT_NAME + " TEXT," + KEY_PITEM_ID + " INTEGER,"
            + KEY_PID + " TEXT,"
            + KEY_RATE + " INTEGER,"
            + KEY_V1 + " TEXT,"
            + KEY_V2 + " TEXT,"
            + KEY_V3 + " TEXT,"
            + KEY_V4 + " TEXT,"
            + KEY_SKUID + " TEXT,"
            + KEY_OFFR_FOR + " TEXT,"
            + KEY_OFFR_RATE + " TEXT,"
            + KEY_OFFR_PERC + " TEXT,"
            + KEY_OFFR_CODE + " TEXT,"
            + KEY_ATTRV + " TEXT,"
            + KEY_ATTR + " TEXT,"
            + KEY_STRING_BUFFSR + " TEXT,"
            + KEY_IMAGE + " TEXT,"
            + KEY_UNIT_ARR + " TEXT,"
            + KEY_IMG_ARR + " TEXT,"
            + KEY_QTY + " INTEGER,"
            + KEY_AFTER_OFF_TOT + " DOUBLE,"
            + KEY_STATUS + " TINYINT" + ");";

    /**
     * Written by addUnits, keyed by the Cart's unid value rather than the product id.
     */
    public static final String CREATE_TABLE_UNIT = "CREATE TABLE " + TABLE_UNIT + "("
            + KEY_UID + " INTEGER PRIMARY KEY,"
            + KEY_UNIT_ARR1 + " TEXT,"
            + KEY_UATTR + " TEXT,"
            + KEY_UATTRV + " TEXT" + ");";

    /**
     * The file is created or upgraded only when getWritableDatabase or getReadableDatabase is
     * first called, not here.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs once, when the database file does not exist yet, and creates both tables in the same
     * open.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL(CREATE_TABLE);
        db.execSQL(CREATE_TABLE_UNIT);
    }

    /**
     * Schema changes are handled by discarding the data: both tables are dropped and recreated
     * empty, whatever the old and new versions are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CART);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_UNIT);

        onCreate(db);
    }
    /**
     * Inserts one cart line. An id already present breaks the primary key, so no row is added;
     * updateData or updateCartRate change an existing row, and isExist1 tells which case applies.
     */
    public void addCart(Cart cart) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_PROD_ID, cart.getId());
        // The master_pid column gets the same value as the row id.
        values.put(KEY_MASTER_PID, cart.getId());
        values.put(KEY_STORE_ID, cart.getStoreid());
        values.put(KEY_PROD_NAME, cart.getProdname());
        values.put(KEY_BRAND_ID, cart.getBrandId());
        values.put(KEY_BRAND_NAME, cart.getBrandname());
        values.put(KEY_SLUG, cart.getSlug());
        values.put(KEY_CAT_NAME, cart.getCatname());
        values.put(KEY_SUBCAT_NAME, cart.getSubcat());
        values.put(KEY_PITEM_ID, cart.getPitemid());
        values.put(KEY_PID, cart.getPid());
        // The column has INTEGER affinity, so a fractional rate is kept as REAL and read back
        // with getDouble.
        values.put(KEY_RATE, cart.getRate());
        values.put(KEY_V1, cart.getV1());
        values.put(KEY_V2, cart.getV2());
        values.put(KEY_V3, cart.getV3());
        values.put(KEY_V4, cart.getV4());
        values.put(KEY_SKUID, cart.getSkuid());
        values.put(KEY_OFFR_FOR, cart.getOffrfor());
        values.put(KEY_OFFR_RATE, cart.getOffrrate());
        values.put(KEY_OFFR_PERC, cart.getOffrperc());
        values.put(KEY_OFFR_CODE, cart.getOffrcode());
        values.put(KEY_ATTRV, cart.getAttrv());
        values.put(KEY_ATTR, cart.getAttr());
        values.put(KEY_STRING_BUFFSR, cart.getStringBuffar());
        values.put(KEY_IMAGE, cart.getImage());
        values.put(KEY_UNIT_ARR, cart.getUnit_array());
        values.put(KEY_IMG_ARR, cart.getImg_arr());
        values.put(KEY_QTY, cart.getQty());
        // Status is not set, so the new row's status is NULL and getUnsyncedNames, which matches
        // status = 0, does not return it until updateSyncStatus sets 0.
        values.put(KEY_AFTER_OFF_TOT, cart.getmTotalPrice());

        // Inserting Row
        db.insert(TABLE_CART, null, values);
    }
    /**
     * Stores one unit row from the Cart's unid, unit array and attribute strings; like addCart, a
     * duplicate _id adds no row.
     */
    public void addUnits(Cart cart) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues valuesUnit = new ContentValues();
        valuesUnit.put(KEY_UID, cart.getUnid());
        valuesUnit.put(KEY_UNIT_ARR1, cart.getUnit_array());
        valuesUnit.put(KEY_UATTR, cart.getAttr());
        valuesUnit.put(KEY_UATTRV, cart.getAttrv());
        // Inserting Row
        db.insert(TABLE_UNIT, null, valuesUnit);
    }
    /**
     * Rewrites every column of the row whose id equals id, except status, which keeps its value.
     */
    public boolean updateData(int id, String master_pid, String storeid, String prodname, String brandId, String brndname, String slug,
                              String catname, String subcat, int pitmID, double rate, String pid, String v1, String v2, String v3, String v4,
                              String skuid, String offrfor, String offrrate, String offrperc,
                              String offrcode, String attrv,int unid,String stringBuffer, String attr,String image,String unitarray,
                              String imgarray, int quantity,double mTotalPrice) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(KEY_PROD_ID, id);
        contentValues.put(KEY_MASTER_PID, master_pid);
        contentValues.put(KEY_STORE_ID, storeid);
        contentValues.put(KEY_PROD_NAME, prodname);
        contentValues.put(KEY_BRAND_ID, brandId);
        contentValues.put(KEY_BRAND_NAME, brndname);
        contentValues.put(KEY_SLUG, slug);
        contentValues.put(KEY_CAT_NAME, catname);
        contentValues.put(KEY_SUBCAT_NAME, subcat);
        contentValues.put(KEY_PITEM_ID, pitmID);
        contentValues.put(KEY_PID, pid);
        contentValues.put(KEY_RATE, rate);
        contentValues.put(KEY_V1, v1);
        contentValues.put(KEY_V2, v2);
        contentValues.put(KEY_V3, v3);
        contentValues.put(KEY_V4, v4);
        contentValues.put(KEY_SKUID, skuid);
        contentValues.put(KEY_OFFR_FOR, offrfor);
        contentValues.put(KEY_OFFR_RATE, offrrate);
        contentValues.put(KEY_OFFR_PERC, offrperc);
        contentValues.put(KEY_OFFR_CODE, offrcode);
        contentValues.put(KEY_ATTRV, attrv);
        contentValues.put(KEY_ATTR, attr);
        contentValues.put(KEY_STRING_BUFFSR, stringBuffer);
        contentValues.put(KEY_IMAGE, image);
        contentValues.put(KEY_UNIT_ARR, unitarray);
        contentValues.put(KEY_IMG_ARR, imgarray);
        contentValues.put(KEY_QTY, quantity);
        contentValues.put(KEY_AFTER_OFF_TOT, mTotalPrice);

        db.update(TABLE_CART, contentValues, "id = ?", new String[]{String.valueOf(id)});
        // Returns true whether the update matched one row or none.
        return true;
    }
    /**
     * Changes only quantity and after_off_total. Setting quantity to 0 hides the row from
     * getAllCart and demoMarge, which filter on quantity > 0, but the row still counts in
     * getItemCount and its after_off_total still adds to total_price.
     */
    public boolean updateCartRate(int id,int quantity , double totAmm){

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(KEY_PROD_ID, id);
        contentValues.put(KEY_QTY, quantity);
        contentValues.put(KEY_AFTER_OFF_TOT, totAmm);
        db.update(TABLE_CART, contentValues, "id = ?", new String[] { String.valueOf(id)  });
        return true;

    }

    /**
     * Answers whether a row with this id exists by counting the rows a query on the primary key
     * returns, which is zero or one.
     */
    public boolean isExist1(String id) {
        final String whereValue = KEY_PROD_ID + " = ?";
        final String[] value = new String[] { id };

        final SQLiteDatabase db = this.getWritableDatabase();
        final Cursor cursor = db.query(TABLE_CART, null, whereValue, value, null, null, null);

        final boolean exists = cursor.getCount() > 0;

        cursor.close();
        // Closing the shared connection here means the next getWritableDatabase call opens it
        // again.
        db.close();

        return exists;
    }
    /**
     * Returns the row with this id as a one-element list, or an empty list, with its rate replaced
     * by the offer price. Each row also pushes a category map into CenterRepository2. Both offer
     * columns must hold non-null strings, and only the exact string "0" counts as no offer.
     */
    public List<Cart> getQty(String id) {


        ArrayList<Cart> cartList = new ArrayList<Cart>();
        final String selectQuery = "SELECT * FROM " + TABLE_CART + " WHERE " + KEY_PROD_ID + " = ?;";
        final SQLiteDatabase db = this.getWritableDatabase();
        final Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(id) });

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {

                Cart cart = new Cart();
                // A new map is built for every row, so each repository update replaces the
                // previous one and the last row's subcategory ends up mapped to the whole list.
                ConcurrentHashMap<String, ArrayList<Cart>> categoryProductHash = new ConcurrentHashMap<>();
                cart.setId(cursor.getInt(0));
                cart.setMaster_pid(cursor.getString(1));

                cart.setStoreid(cursor.getString(2));
                cart.setProdname(cursor.getString(3));
                cart.setBrandId(cursor.getString(4));
                cart.setBrandname(cursor.getString(5));
                cart.setSlug(cursor.getString(6));
                cart.setCatname(cursor.getString(7));
                cart.setSubcat(cursor.getString(8));
                cart.setPitemid(cursor.getInt(9));
                cart.setPid(cursor.getString(10));
                cart.setV1(cursor.getString(12));
                cart.setV2(cursor.getString(13));
                cart.setV3(cursor.getString(14));
                cart.setV4(cursor.getString(15));
                cart.setSkuid(cursor.getString(16));
                cart.setOffrfor(cursor.getString(17));
                cart.setOffrrate(cursor.getString(18));
                cart.setOffrperc(cursor.getString(19));
                cart.setOffrcode(cursor.getString(20));
                cart.setAttrv(cursor.getString(21));
                cart.setAttr(cursor.getString(22));
                cart.setStringBuffar(cursor.getString(23));
                cart.setImage(cursor.getString(24));
                cart.setQty(cursor.getInt(27));
                cart.setmTotalPrice(cursor.getDouble(28));

                // The rate column is read as a double, so a fractional rate stored by addCart or
                // updateData is kept for the offer arithmetic.
                double org_rate = cursor.getDouble(11);
                String off_rate = cursor.getString(18);
                String off_perc = cursor.getString(19);

                final String scat_name = cursor.getString(8);

                // A flat offer amount takes precedence over a percentage offer
                if (!off_rate.equals("0")){

                    double offerPrice =  org_rate - Double.parseDouble(off_rate);
                    // Example: rate 100 with offerrate "10" gives 90.0. The text that
                    // Money2.rupees returns must parse as an int, or Integer.parseInt throws.
                    cart.setRate(Integer.parseInt(Money2.rupees(BigDecimal.valueOf(offerPrice))));
                }
                else if(!off_perc.equals("0")){

                    // Example: rate 200 with offerperc "15" gives 200 - 200 * 15 / 100 = 170.0.
                    double offerPrice = org_rate
                            - (org_rate * Double.parseDouble(off_perc) / 100);
                    cart.setRate(Integer.parseInt(Money2.rupees(BigDecimal.valueOf(offerPrice))));

                }else{

                    // With both offer columns equal to "0", the stored rate is used as it is.
                    cart.setRate(org_rate);

                }


                // Adding cart to list
                cartList.add(cart);
                if (!cartList.isEmpty()) {

                    // The map key is the row's subcategory name, and the value is the list being
                    // returned, so later additions to cartList are visible through the repository.
                    categoryProductHash.put(scat_name, cartList);
                    CenterRepository2.getCenterRepository2().setMapOfProductsInCategory(categoryProductHash);
                }

            } while (cursor.moveToNext());
        }

        return cartList;

    }
    /**
     * Returns every row with a positive quantity as a Cart. Unlike getQty, the rate is the stored
     * rate with no offer applied, and the unit and image array columns are not read.
     */
    public List<Cart> getAllCart() {
        List<Cart> cartList = new ArrayList<Cart>();

        String selectQuery = "SELECT  * FROM " + TABLE_CART +" WHERE quantity > 0";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Cart cart = new Cart();
                cart.setId(cursor.getInt(0));
                cart.setMaster_pid(cursor.getString(1));
                cart.setStoreid(cursor.getString(2));
                cart.setProdname(cursor.getString(3));
                cart.setBrandId(cursor.getString(4));
                cart.setBrandname(cursor.getString(5));
                cart.setSlug(cursor.getString(6));
                cart.setCatname(cursor.getString(7));
                cart.setSubcat(cursor.getString(8));
                cart.setPitemid(cursor.getInt(9));
                cart.setPid(cursor.getString(10));
                cart.setRate(cursor.getDouble(11));
                cart.setV1(cursor.getString(12));
                cart.setV2(cursor.getString(13));
                cart.setV3(cursor.getString(14));
                cart.setV4(cursor.getString(15));
                cart.setSkuid(cursor.getString(16));
                cart.setOffrfor(cursor.getString(17));
                cart.setOffrrate(cursor.getString(18));
                cart.setOffrperc(cursor.getString(19));
                cart.setOffrcode(cursor.getString(20));
                cart.setAttrv(cursor.getString(21));
                cart.setAttr(cursor.getString(22));
                cart.setStringBuffar(cursor.getString(23));
                cart.setImage(cursor.getString(24));
                cart.setQty(cursor.getInt(27));
                cart.setmTotalPrice(cursor.getDouble(28));

                // Adding cart to list
                cartList.add(cart);
            } while (cursor.moveToNext());
        }

        return cartList;
    }


    /**
     * Deletes by the Cart's id alone; the other fields of cart are not consulted.
     */
    public void deleteCart(Cart cart) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_CART, KEY_PROD_ID + " = ?", new String[]{String.valueOf(cart.getId()) });

        db.close();
    }
    // Deleting all cart records
    public void deleteUsers() {
        // Empties the items table only; coreunits rows stay.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_CART, null, null);
        db.close();
        Log.d(TAG, "Deleted all user info from sqlite");
    }
    // Deleting a cart record by id
    public void deleteName(int id) {

        SQLiteDatabase db = this.getWritableDatabase();

        // The id is written into the SQL inside quotes, but because the id column has INTEGER
        // affinity, SQLite compares the literal as a number and the matching row is deleted.
        String query = "DELETE FROM " + TABLE_CART + " WHERE " + KEY_PROD_ID + " = '" + id + "'";
        db.execSQL(query);

    }

    // Getting Database records count
    public int getItemCount() {
        // Counts all rows, including those with quantity 0 that getAllCart leaves out.
        String countQuery = "SELECT  * FROM " + TABLE_CART;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);

        int cnt = cursor.getCount();
        cursor.close();
        return cnt;
    }

    public double total_price(){
        Double total = 0.0;
        SQLiteDatabase db = this.getWritableDatabase();
        // Sums after_off_total over every row, quantity 0 included, so it is the cart total only
        // as long as zero-quantity rows carry a zero total.
        Cursor cursor = db.rawQuery("SELECT SUM(" + KEY_AFTER_OFF_TOT + ") as Total FROM " + TABLE_CART, null);
        // An aggregate query yields one row even on an empty table, where SUM gives NULL.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            total = cursor.getDouble(cursor.getColumnIndex("Total"));
        }
        return total;
    }

    /**
     * Returns an open cursor that the caller must close. Only rows whose status is exactly 0
     * match, and a NULL status does not.
     */
    public Cursor getUnsyncedNames(){
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "SELECT * FROM " + TABLE_CART + " WHERE " + KEY_STATUS + " = 0;";
        return db.rawQuery(sql, null);
    }

    /**
     * Sets the status of one row; the string id is compared against the INTEGER id column through
     * the bound parameter.
     */
    public boolean updateSyncStatus(String id, int status){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_STATUS, status);
        db.update(TABLE_CART, contentValues, KEY_PROD_ID + "=?", new String[] { String.valueOf(id) });
        db.close();
        return true;
    }

    /**
     * Reads every row and copies its pid, v1 and rate as text into a Products2.Items held in a
     * local list.
     */
    public List<Products2> testPayments(){

        String selectQuery = "SELECT  * FROM " + TABLE_CART;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);



        List<Products2> products2List = new ArrayList<>();
        List<Products2.Items> itemsList = new ArrayList<>();
        List<Products2.Offers> offersList = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {


                Products2.Items items = new Products2.Items();
                items.setPid(cursor.getString(10));
                items.setV1(cursor.getString(12));
                items.setRate(cursor.getString(11));

                itemsList.add(items);





                Products2 products2 = new Products2();
                for(int j=0; j<=products2List.size(); j++){

                    Log.d("p222size", products2List.toString());

                }
            } while (cursor.moveToNext());
        }
        return products2List;

    }
    /**
     * Builds one Products2 per row at once with name, brand id and slug, then returns the list
     * before the delayed callbacks attach each product's items JSON. Each Handler binds to the
     * calling thread's looper, so that thread needs one.
     */
    public List<Products2> sendData(){
         String selectQuery = "SELECT  * FROM " + TABLE_CART;
        SQLiteDatabase db = this.getWritableDatabase();
        final Cursor cursor = db.rawQuery(selectQuery, null);



        List<Products2> products2List = new ArrayList<>();
        ArrayList<Products2.Items> itemsList = new ArrayList<>();
        List<Products2.Offers> offersList = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                Products2 products2 = new Products2();
                products2.setName(cursor.getString(3));
                products2.setBrandid(cursor.getString(4));
                products2.setSlug(cursor.getString(6));

                products2List.add(products2);
            } while (cursor.moveToNext());
        }

        // About 200 ms later the same open cursor is walked again, which is why it is not closed
        // before returning.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {




                if (cursor.moveToFirst()) {
                    do {

                        Products2.Items items = new Products2.Items();
                        items.setPid(cursor.getString(10));
                        items.setV1(cursor.getString(12));
                        items.setV2(cursor.getString(13));
                        items.setV3(cursor.getString(14));
                        items.setV4(cursor.getString(15));
                        items.setSkuid(cursor.getString(16));
                        items.setRate(cursor.getString(11));

                        Products2.Offers offers = new Products2.Offers();
                        offers.setOfferfor(cursor.getString(17));
                        offers.setOffrrate(cursor.getString(18));
                        offers.setPerc(cursor.getString(19));
                        offers.setOffercode(cursor.getString(20));

                        offersList.add(offers);
                        itemsList.add(items);


                        // This loop runs once for every row, so with 3 rows each index gets 3
                        // pairs of callbacks, all doing the same work. Indexes are valid because
                        // every row has been read before the first callback fires.
                        int pListSize = products2List.size();
                        for(int g=0; g<=pListSize-1; g++)
                        {

                            final int finalG = g;
                            final Gson gson = new GsonBuilder()
                                    .create();
                            // The 400 ms delay sets each item's offer before the 500 ms callback
                            // serializes that item, so the JSON includes the offer. Index g pairs
                            // product g, item g and offer g, since all three come from row g.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    itemsList.get(finalG).setOfferList(offersList.get(finalG));

                                }
                            }, 400);


                            // Gson serializes the item as it stands when this runs, so later
                            // changes to the item do not reach the stored string.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    String itemJson = gson.toJson(itemsList.get(finalG));
                                    products2List.get(finalG).setLlItems(itemJson);

                                }
                            }, 500);




                        }

                    } while (cursor.moveToNext());
                }

            }
        }, 200);

        // The products already have names, but their item JSON arrives roughly 700 ms after this
        // returns.
        return products2List;
    }

    /**
     * Builds one offer per row from the offer columns and appends them to the field offersList, so
     * a second call returns the offers of both calls.
     */
    public List<Products3.Items.Offers> demoTestOffers(){
        String selectQuery = "SELECT  * FROM " + TABLE_CART;
        SQLiteDatabase db = this.getWritableDatabase();
        final Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {


                Products3.Items.Offers offers = new Products3.Items.Offers();
                offers.setOfferfor(cursor.getString(17));
                offers.setOffrrate(cursor.getString(18));
                offers.setPerc(cursor.getString(19));
                offers.setOffercode(cursor.getString(20));
                offersList.add(offers);

            } while (cursor.moveToNext());
        }

        return offersList;
    }

    /**
     * Appends one item per row with pid, skuid and rate to the field itemsList and returns that
     * field, so results accumulate across calls as in demoTestOffers.
     */
    public List<Products3.Items> demoTestItems(){
        String selectQuery = "SELECT  * FROM " + TABLE_CART;
        SQLiteDatabase db = this.getWritableDatabase();
        final Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {


                Products3.Items items = new Products3.Items();
                items.setPid(cursor.getString(10));
                items.setSkuid(cursor.getString(16));
                items.setRate(cursor.getString(11));


                itemsList.add(items);

            } while (cursor.moveToNext());
        }
        return itemsList;
    }

    /**
     * Builds the order payload: one Products3 per row with a positive quantity, filled at once
     * with master pid, store id, name, brand id and slug. The nested items and offers are attached
     * by callbacks about 300, 800 and 1100 ms after the call. The local itemsList and offersList
     * shadow the fields of the same names, so the demoTest lists are not touched.
     */
    public List<Products3> demoMarge() {

        String selectQuery = "SELECT  * FROM " + TABLE_CART +" WHERE quantity > 0";
        String selectQuery2 = "SELECT  * FROM " + TABLE_CART +" WHERE quantity > 0";
        SQLiteDatabase db = this.getWritableDatabase();
        final Cursor cursor = db.rawQuery(selectQuery, null);
        final Cursor cursor2 = db.rawQuery(selectQuery2, null);


        List<Products3> products3List = new ArrayList<>();
        ArrayList<Products3.Items> itemsList = new ArrayList<>();
        List<Products3.Items.Offers> offersList = new ArrayList<>();
        List<Products3.Items.Images> imagesList = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                Products3 products3 = new Products3();
                products3.setMaster_pid(cursor.getString(1));
                products3.setStoreid(cursor.getString(2));
                products3.setName(cursor.getString(3));
                products3.setBrandid(cursor.getString(4));

                products3.setSlug(cursor.getString(6));
                products3List.add(products3);



            } while (cursor.moveToNext());
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {




                // The delayed pass rereads the same open cursor and builds one item and one offer
                // per row, in the same order as products3List.
                if (cursor.moveToFirst()) {
                    do {

                        Products3.Items items = new Products3.Items();
                        // Quantity, rate and the other values are passed on as their text form
                        // from the cursor.
                        items.setQty(cursor.getString(27));
                        items.setPid(cursor.getString(10));
                        items.setV1(cursor.getString(12));
                        items.setV2(cursor.getString(13));
                        items.setV3(cursor.getString(14));
                        items.setV4(cursor.getString(15));
                        items.setSkuid(cursor.getString(16));
                        items.setRate(cursor.getString(11));
                        items.setAttr_name(cursor.getString(22));
                        items.setAttrv_name(cursor.getString(21));

                        Products3.Items.Offers offers = new Products3.Items.Offers();
                        offers.setOfferfor(cursor.getString(17));
                        offers.setOffrrate(cursor.getString(18));
                        offers.setPerc(cursor.getString(19));
                        Log.d("off-amount", cursor.getString(11) +"/" +cursor.getString(18));

                        // When offerrate is "0", percv is the discount amount: rate 200 with
                        // offerperc "15" gives 2.0 * 15 = 30.0. Otherwise percv is the rate minus
                        // the flat offer: rate 100 with offerrate "10" gives 90.0. Both columns
                        // must parse as numbers.
                        if (cursor.getString(18).equals("0")){

                            double percValue = (Double.parseDouble(cursor.getString(11)) / 100.0f) * Double.parseDouble(cursor.getString(19));
                            offers.setPercv(String.valueOf(percValue));
                        }else{
                            offers.setPercv(String.valueOf(Double.parseDouble(cursor.getString(11)) - Double.parseDouble(cursor.getString(18))));
                        }

                        offers.setOffercode(cursor.getString(20));

                        final JsonParser parser = new JsonParser();
                        // unit_array and img_arr must hold JSON array text, because getAsJsonArray
                        // throws for any other JSON value.
                        final JsonElement unitElement = parser.parse(cursor.getString(25));
                        final JsonElement imagesElement = parser.parse(cursor.getString(26));
                        final JsonArray units = unitElement.getAsJsonArray();
                        final JsonArray images = imagesElement.getAsJsonArray();
                        items.setUnit(units);
                        items.setImages(images);


                        offersList.add(offers);
                        itemsList.add(items);


                        // As in sendData, each index is scheduled once for every row, and each
                        // callback repeats the same assignment.
                        int pListSize = products3List.size();
                        for(int g=0; g<=pListSize-1; g++)
                        {

                            final int finalG = g;
                            // Wraps offer g in a one-element org.json array on item g; at 500 ms
                            // this runs before the 800 ms callback wraps the item.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    JSONArray jsonArray = new JSONArray();
                                    jsonArray.put(offersList.get(finalG));
                                    itemsList.get(finalG).setOffersList(jsonArray);



                                }
                            }, 500);

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {


                                    // JSONArray.put stores the item object itself, so the offer
                                    // array set at 500 ms is part of what product g holds.
                                    JSONArray jsonArray2 = new JSONArray();
                                    jsonArray2.put(itemsList.get(finalG));
                                    products3List.get(finalG).setItemsList(jsonArray2);



                                }
                            }, 800);

                        }

                    } while (cursor.moveToNext());
                }

            }
        }, 300);

        // The returned products get their items list only after the delayed callbacks have run on
        // this thread's looper.
        return products3List;
    }
}
