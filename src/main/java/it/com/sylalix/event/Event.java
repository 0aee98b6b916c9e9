/*
 * Groups two immutable event payloads: a login event carrying a JSON string and a home list tab
 * event carrying an int.
 */
package it.com.sylalix.event;

public class Event {
	public static class LoginEvent {
		private String mJson;

		public LoginEvent(String json) {
			mJson = json;
		}

		/**
		 * Returns the raw JSON string given to the constructor, unparsed.
		 */
		public String getMsg() {
			return mJson;
		}
	}
	
	public static class HomeListTabEvent {
		private int mMsg;
		
		public HomeListTabEvent(int msg) {
			mMsg = msg;
		}
		
		public int getMsg() {
			return mMsg;
		}
	} 
}
