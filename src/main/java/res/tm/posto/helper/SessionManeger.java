/*
 * Persists one login flag in a private shared-preferences file, so it survives app restarts. Build
 * it with a Context, then call setLogin to write the flag and isLoggedIn to read it.
 */
package res.tm.posto.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SessionManeger {
    // LogCat tag
    private static String TAG = SessionManeger.class.getSimpleName();

    // Shared Preferences
    SharedPreferences pref;

    SharedPreferences.Editor editor;
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Shared preferences file name
    private static final String PREF_NAME = "PostoSesson";

    private static final String KEY_IS_LOGGED_IN = "isLoggedIn";

    /**
     * The editor is obtained once here and reused by every later setLogin call.
     */
    public SessionManeger(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * Stores the flag and commits synchronously, so an isLoggedIn call that follows sees the new
     * value.
     */
    public void setLogin(boolean isLoggedIn) {

        editor.putBoolean(KEY_IS_LOGGED_IN, isLoggedIn);

        // commit changes
        editor.commit();

        Log.d(TAG, "User login session modified!");
    }

    public boolean isLoggedIn() {
        // Returns false when the flag has never been written.
        return pref.getBoolean(KEY_IS_LOGGED_IN, false);
    }

}
