/*
 * Constant names of the app's two custom permissions, usable wherever a permission string is
 * needed.
 */
package com.dorraria.nashayiyuan;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE="com.dorraria.nashayiyuan.permission.JPUSH_MESSAGE";
        public static final java.lang.String RECEIVE_MSG="com.dorraria.nashayiyuan.permission.RECEIVE_MSG";
    }
}
