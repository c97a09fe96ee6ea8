/*
 * Stand-in for JPush (cn.jpush.android.api.JPushInterface): binds this device to a push alias.
 * There is no JPush server here; the alias is kept in the static field alias (an empty alias
 * clears the binding, as the app does on logout). The app passes no callback.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    /** The alias last set, "" when cleared. */
    public static String alias;

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        JPushInterface.alias = alias;
        Log.i("JPushInterface", "setAlias \"" + alias + "\" (no push server)");
    }
}
