/*
 * Holds the app's custom permission name as a constant for code to use.
 */
package kuba.com.it.android_kuba;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "kuba.com.it.android_kuba.permission.JPUSH_MESSAGE";
    }
}
