package res.tm.posto.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Keeps the logged-in user in the local "user" table. Readers take the server user id from
 * column 1 of getData.
 */
public class LoginHandler extends SQLiteOpenHelper {

    // Logcat tag
    public static final String TAG = LoginHandler.class.getSimpleName();

    // Database Version
    public static final int DATABASE_VERSION = 1;

    // Database Name
    public static final String DATABASE_NAME = "login.db";

    // User table name
    public static final String TABLE_USER = "user";

    // User table column names
    public static final String KEY_ID = "id";
    public static final String KEY_UID = "uid";
    public static final String KEY_PHONE = "phone";

    private final Context context;

    public LoginHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // getData readers use position 1 for the server user id, so keep this column order.
        String CREATE_USER_TABLE = "CREATE TABLE " + TABLE_USER + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_UID + " TEXT,"
                + KEY_PHONE + " TEXT"
                + ")";
        db.execSQL(CREATE_USER_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);

        // Create tables again
        onCreate(db);
    }

    /**
     * Returns an open cursor over every row; it is left open for the caller.
     */
    public Cursor getData() {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.query(TABLE_USER, null, null, null, null, null, null);
    }

    /**
     * Stores the user as the only row, so an earlier account's id does not stay behind.
     */
    public void addUser(String id, String phone) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_USER, null, null);

        ContentValues values = new ContentValues();
        values.put(KEY_UID, id);
        values.put(KEY_PHONE, phone);

        // Inserting Row
        db.insert(TABLE_USER, null, values);
        Log.d(TAG, "New user inserted into sqlite: " + id);
    }

    /**
     * Deleting all user rows from sqlite, and the stored addresses with them, so the next account
     * is not offered this one's
     */
    public void deleteUsers() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Delete All Rows
        db.delete(TABLE_USER, null, null);
        new AddressHandler(context).deleteAddress();

        Log.d(TAG, "Deleted all user info from sqlite");
    }
}
