/*
 * Adds to ShareData only a fixed share target URL constant.
 */
package it.com.sylalix.bean;

import com.sydefen.framework.share.domain.ShareData;

public class ShareBean extends ShareData {

	public static final String TARGET_URL = "http://www.share-site.example/index.php?s=/api/share/download";

}
