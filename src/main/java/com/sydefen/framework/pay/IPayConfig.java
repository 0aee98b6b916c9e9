/*
 * Supplies a payment's partner, seller, RSA key pair, callback URL, and order subject and body
 * strings.
 */
package com.sydefen.framework.pay;

public interface IPayConfig {

	public String getPartner();

	public String getSeller();

	public String getRsaPrivate();

	public String getRsaPublic();

	public String getCallbackUrl();
	
	public String getSubject();
	
	public String getBody();

}
