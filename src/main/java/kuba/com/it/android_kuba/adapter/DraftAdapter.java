/*
 * Declares an empty adapter class with no members.
 */
package kuba.com.it.android_kuba.adapter;

public class DraftAdapter {

}
