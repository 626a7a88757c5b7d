/*
 * Stores boolean flags in one private shared-preferences file, loaded by the first constructor
 * call and kept in a static field that every instance uses. Permission flags are keyed by the
 * caller's name, and the how-to dialog flag uses a fixed key. Each setter writes with commit, so
 * the value is on disk when it returns.
 */
package panorama.photolab.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class PanoramaPrefManager {
    private static SharedPreferences pref;
    public static final String KEY_DIALOG_HOW_TO = "dialog_how_to";
    private static final String PRE_NAME = "app_pref";
    private SharedPreferences.Editor editor;

    public PanoramaPrefManager(Context context) {
        if (pref == null) {
            pref = context.getSharedPreferences(
                    PRE_NAME, Context.MODE_PRIVATE);
        }
    }

    public void setPermissionStatus(String permissionName, boolean value) {
        editor = pref.edit();
        editor.putBoolean(permissionName, value);
        editor.commit();
    }

    public boolean getPermissionStatus(String permissionName) {
        // A name that was never set reads as false.
        return pref.getBoolean(permissionName, false);
    }

    public void setDialogHowToIsShown() {
        editor = pref.edit();
        editor.putBoolean(KEY_DIALOG_HOW_TO, true);
        editor.commit();
    }

    public boolean isDialogHowToShown() {
        return pref.getBoolean(KEY_DIALOG_HOW_TO, false);
    }
}
