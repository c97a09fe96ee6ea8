/*
 * Stand-in for JPush (cn.jpush.android.api.JPushInterface): binds this device to a push alias.
 * There is no JPush server here; the alias is kept in the static field alias (an empty alias
 * clears the binding, as the app does on logout). The app passes no callback.
 * The action and extra names are those of the SDK's broadcast of a custom message, which the
 * app's receiver (receiver.JPushReceiver) reads.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    /** the message text */
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    /** the message's extra fields, as JSON text */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    /** The alias last set, "" when cleared. */
    public static String alias;

    /**
     * The callback is ignored here, unlike JPush, which reports the result to it.
     */
    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        JPushInterface.alias = alias;
        Log.i("JPushInterface", "setAlias \"" + alias + "\" (no push server)");
    }
}
