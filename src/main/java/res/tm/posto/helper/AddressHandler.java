/*
 * Keeps delivery addresses in a local SQLite table and converts rows to and from Addrs objects.
 * SQLiteOpenHelper runs onCreate on the first open and onUpgrade when DATABASE_VERSION is higher
 * than the stored version. Every other method gets its connection from getWritableDatabase. Rows
 * are added with addAddress, rewritten by uid in updateData, and removed either by uid or all at
 * once. The readers fetch columns by position, so they depend on the column order set in onCreate.
 */
package res.tm.posto.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import res.tm.posto.model.Addrs;

public class AddressHandler extends SQLiteOpenHelper {

    // Logcat tag
    public static final String TAG = AddressHandler.class.getSimpleName();

    // Database Version
    public static final int DATABASE_VERSION = 9;

    // Database Name
    public static final String DATABASE_NAME = "address.db";

    // Address table name
    public static final String TABLE_PLACE = "places";

    // Address table column names
    public static final String KEY_ID = "id";
    /**
     * Holds the value of Addrs.getId(), the server's id of the address, which keys the lookup,
     * update and delete of one address.
     */
    public static final String KEY_UID = "uid";
    /**
     * Filled from Addrs.getMySid() by addAddress; updateData leaves this column unchanged.
     */
    public static final String KEY_MYSQL_ID = "mysql_id";
    public static final String KEY_HOUSE = "house";
    public static final String KEY_ROAD ="road";
    public static final String KEY_LANDMARK = "landmark";
    public static final String KEY_CITI = "citi";
    public static final String KEY_STATE ="state";
    public static final String KEY_PIN= "pin";
    public static final String KEY_NAME= "name";
    public static final String KEY_PHONE= "phone";

    /**
     * Raising DATABASE_VERSION makes onUpgrade drop and recreate the table, so every stored
     * address is gone after the next open.
     */
    public AddressHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // This column order sets the cursor indexes used by the readers: 0 id, 1 uid, 2 mysql_id,
        // 3 house, up to 10 phone. Adding or moving a column shifts every index after it. uid
        // carries no UNIQUE constraint, so several rows may share one uid.
        String CREATE_PLACE_TABLE = "CREATE TABLE " + TABLE_PLACE + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_UID  + " TEXT,"
                + KEY_MYSQL_ID  + " TEXT,"
                + KEY_HOUSE + " TEXT,"
                + KEY_ROAD + " TEXT,"
                + KEY_LANDMARK + " TEXT,"
                + KEY_CITI + " TEXT,"
                + KEY_STATE + " TEXT,"
                + KEY_PIN + " TEXT,"
                + KEY_NAME + " TEXT,"
                + KEY_PHONE + " TEXT"
                + ")";
        db.execSQL(CREATE_PLACE_TABLE);

    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PLACE);

        // Create tables again
        onCreate(db);
    }
    /**
     * Returns an open cursor over every row. The caller owns it and must close it.
     */
    public Cursor getData()
    {
        SQLiteDatabase db=this.getWritableDatabase();
        String qry="SELECT * FROM "+TABLE_PLACE;
        return db.rawQuery(qry,null);
    }

    /**
     * The id column is not put, so AUTOINCREMENT gives the new row the next local id, for example
     * 1, then 2.
     */
    public void addAddress(Addrs addrs) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_UID, addrs.getId());
        values.put(KEY_MYSQL_ID, addrs.getMySid());
        values.put(KEY_HOUSE, addrs.getHouse());
        values.put(KEY_ROAD, addrs.getRoad());
        values.put(KEY_LANDMARK, addrs.getLandmark());
        values.put(KEY_CITI, addrs.getCiti());
        values.put(KEY_STATE, addrs.getState());
        values.put(KEY_PIN, addrs.getPin());
        values.put(KEY_NAME, addrs.getName());
        values.put(KEY_PHONE, addrs.getPhone());

        // Inserting Row
        db.insert(TABLE_PLACE, null, values);
        // The connection is closed right after the insert, and the next call opens it again
        // through getWritableDatabase.
        db.close(); // Closing database connection

    }

    /**
     * Deleting all address details from sqlite
     * */
    public void deleteAddress() {
        // A null where clause makes delete remove every row in the table.
        SQLiteDatabase db = this.getWritableDatabase();
        // Delete All Rows
        db.delete(TABLE_PLACE, null, null);
        db.close();

        Log.d(TAG, "Deleted all user info from sqlite");
    }
    /**
     * Matches rows by uid and overwrites every address field except mysql_id. KEY_UID is written
     * with the same id it matched on, so the uid does not change. Every row sharing that uid gets
     * the same values. The method returns true in every case, because the row count from update is
     * not read.
     */
    public  boolean updateData(String id,String house,String road,String landmark,
                               String citi,String state,String pin,String name,String phone) {
        SQLiteDatabase db= this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_UID,id);
        contentValues.put(KEY_HOUSE,house);
        contentValues.put(KEY_ROAD,road);
        contentValues.put(KEY_LANDMARK,landmark);
        contentValues.put(KEY_CITI,citi);
        contentValues.put(KEY_STATE,state);
        contentValues.put(KEY_PIN,pin);
        contentValues.put(KEY_NAME,name);
        contentValues.put(KEY_PHONE,phone);
        db.update(TABLE_PLACE, contentValues, "uid = ?",new String[] {id});
        return true;
    }
    /**
     * An empty table makes moveToFirst return false, so the result is an empty list, not null.
     */
    public List<Addrs> getAllAddress() {

        List<Addrs> addrsList = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_PLACE;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
               Addrs addrs = new Addrs();
                // Index 0 is the local autoincrement id, kept through setIid; index 1 is the uid,
                // kept through setId.
                addrs.setIid(cursor.getString(0));
                addrs.setId(cursor.getString(1));
                addrs.setMySid(cursor.getString(2));
                addrs.setHouse(cursor.getString(3));
                addrs.setRoad(cursor.getString(4));
                addrs.setLandmark(cursor.getString(5));
                addrs.setCiti(cursor.getString(6));
                addrs.setState(cursor.getString(7));
                addrs.setPin(cursor.getString(8));
                addrs.setName(cursor.getString(9));
                addrs.setPhone(cursor.getString(10));
                addrsList.add(addrs);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // return address list
        return addrsList;
    }
    /**
     * Returns every row whose uid equals id, which may be several rows. setIid is not called here,
     * so these objects carry no local id.
     */
    public List<Addrs> getAddress(String id) {

        List<Addrs> addrsList = new ArrayList<>();
        // Select rows with the given uid
        String selectQuery = "SELECT  * FROM " + TABLE_PLACE + " WHERE "+ KEY_UID +" = ?";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] {String.valueOf(id)});
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Addrs addrs = new Addrs();
                addrs.setId(cursor.getString(1));
                addrs.setMySid(cursor.getString(2));
                addrs.setHouse(cursor.getString(3));
                addrs.setRoad(cursor.getString(4));
                addrs.setLandmark(cursor.getString(5));
                addrs.setCiti(cursor.getString(6));
                addrs.setState(cursor.getString(7));
                addrs.setPin(cursor.getString(8));
                addrs.setName(cursor.getString(9));
                addrs.setPhone(cursor.getString(10));
                addrsList.add(addrs);
            } while (cursor.moveToNext());
        }
        // return address list
        return addrsList;
    }
    /**
     * Matches on the local primary key, so the list holds zero or one element. For example, with
     * rows 1 and 2 stored, "2" gives a one-element list and "3" gives an empty one.
     */
    public List<Addrs> getSingleAddress(String id) {

        List<Addrs> addrsList = new ArrayList<>();
        // Select the row with the given local id
        String selectQuery = "SELECT  * FROM " + TABLE_PLACE + " WHERE "+ KEY_ID +" = ?";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] {String.valueOf(id)});
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Addrs addrs = new Addrs();
                addrs.setIid(cursor.getString(0));
                addrs.setId(cursor.getString(1));
                addrs.setMySid(cursor.getString(2));
                addrs.setHouse(cursor.getString(3));
                addrs.setRoad(cursor.getString(4));
                addrs.setLandmark(cursor.getString(5));
                addrs.setCiti(cursor.getString(6));
                addrs.setState(cursor.getString(7));
                addrs.setPin(cursor.getString(8));
                addrs.setName(cursor.getString(9));
                addrs.setPhone(cursor.getString(10));
                addrsList.add(addrs);
            } while (cursor.moveToNext());
        }
        // return address list
        return addrsList;
    }


    /**
     * Removes every row with this uid. The value is passed as a bind argument, not joined into the
     * SQL. Unlike deleteAddress, this leaves the connection open.
     */
    public void deleteAddressNew(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Delete rows with the given uid
        db.execSQL("DELETE FROM "+ TABLE_PLACE +" WHERE "+ KEY_UID +" = ?", new Object[] {String.valueOf(id)});
    }
}
