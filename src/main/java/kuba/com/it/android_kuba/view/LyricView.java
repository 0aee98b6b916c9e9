/*
 * Declares the public LyricView class, which has no members and extends nothing.
 */
package kuba.com.it.android_kuba.view;

public class LyricView
{
}
