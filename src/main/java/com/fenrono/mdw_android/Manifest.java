/*
 * Holds the app's custom permission name for JPush messages as a compile-time string constant.
 */
package com.fenrono.mdw_android;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.fenrono.mdw_android.permission.JPUSH_MESSAGE";
    }
}
