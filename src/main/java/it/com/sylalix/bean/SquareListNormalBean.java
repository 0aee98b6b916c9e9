/*
 * Adds no fields or methods, so it differs from CampaignBean only by its type.
 */
package it.com.sylalix.bean;

public class SquareListNormalBean extends CampaignBean {

}
