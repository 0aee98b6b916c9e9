/*
 * Declares an empty bean class with no members.
 */
package kuba.com.it.android_kuba.bean;

public class DraftBean {

}
