/*
 * Declares a public class with no fields or methods.
 */
package kuba.com.it.android_kuba.util;

public class MediaUtil {
}
