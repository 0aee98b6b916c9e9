/*
 * Builds an account record of success flag, session id and uid from a JSON reply; the private
 * constructor makes getAccount the only way to create one.
 */
package it.com.sylalix.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountBean {
	private int success;
	private String session_id;
	private String uid;
	
	private AccountBean() {
	}
	
	public int getSuccess() {
		return success;
	}
	public void setSuccess(int success) {
		this.success = success;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	
	
	public String getSession_id() {
		return session_id;
	}
	public void setSession_id(String session_id) {
		this.session_id = session_id;
	}
	public static AccountBean getAccount(String jsonStr){
		AccountBean bean = null;
		try {
			bean = new AccountBean();
			JSONObject jObject = new JSONObject(jsonStr);
			// Absent keys leave their fields at 0 or null, and optInt also gives 0 when success is
			// not numeric.
			if(jObject.has("success")){
				bean.setSuccess(jObject.optInt("success"));
			}if(jObject.has("session_id")){
				bean.setSession_id(jObject.optString("session_id"));
			}if(jObject.has("uid")){
				bean.setUid(jObject.optString("uid"));
			}
		} catch (JSONException e) {
			// Malformed JSON yields null, not a partly filled bean.
			bean = null;
			e.printStackTrace();
		}
		return bean;
	}
}
