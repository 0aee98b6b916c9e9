/*
 * Holds one home-feed entry as filled by HomeListBean's parsers: identifiers and text as strings,
 * counters as ints, the posting user as a nested HomeListUserItemBean, and a list position. The
 * class has no behaviour beyond its accessors. Which fields must be present in the JSON is decided
 * by the parsers, not here.
 */
package it.com.sylalix.bean;

public class HomeListItemBean extends CampaignBean {
	private String differ;// -> "differ": "1",
	private String ttp;// -> "ttp": "nchat",
	private String st;// -> "st": "fullchat"
	private String uid;// -> "uid": "2443"
	/**
	 * The parsers read this with optInt, so an absent key leaves 0. The same holds for
	 * collecting_num and use_num.
	 */
	private int comment_num;// -> "comment_num": 0
	private int collecting_num;// -> "collecting_num": 5
	private int use_num;// -> "use_num": 14
	private String furl;
	/**
	 * The parsers fill this by passing the item's "user" text to fastjson.
	 */
	private HomeListUserItemBean user;// ->"user"
	private String eventid;// ->"eventid": "h_jezjdygl",

	/**
	 * Not read from JSON. The parsers set it to the 0-based array index, or to a number that
	 * continues from the caller's position.
	 */
	private int mPosition;
	private String id;
	private String vid;
	private String content;
	/**
	 * Read as a required string with getString, unlike the optional int comment_num.
	 */
	private String comment_count;
	private String tb;
	private String weibo_id;
	private String cover;

	public String getDiffer() {
		return differ;
	}

	public void setDiffer(String differ) {
		this.differ = differ;
	}

	public String getTtp() {
		return ttp;
	}

	public void setTtp(String ttp) {
		this.ttp = ttp;
	}

	public String getSt() {
		return st;
	}

	public void setSt(String st) {
		this.st = st;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getComment_num() {
		return comment_num;
	}

	public void setComment_num(int comment_num) {
		this.comment_num = comment_num;
	}

	public int getCollecting_num() {
		return collecting_num;
	}

	public void setCollecting_num(int collecting_num) {
		this.collecting_num = collecting_num;
	}

	public int getUse_num() {
		return use_num;
	}

	public void setUse_num(int use_num) {
		this.use_num = use_num;
	}

	public HomeListUserItemBean getUser() {
		return user;
	}

	public void setUser(HomeListUserItemBean user) {
		this.user = user;
	}

	public String getEventid() {
		return eventid;
	}

	public void setEventid(String eventid) {
		this.eventid = eventid;
	}

	public void setPosition(int mPosition) {
		this.mPosition = mPosition;
	}

	public int getPosition() {
		return mPosition;
	}

	public String getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public String getFurl() {
		return furl;
	}

	public String getComment_count() {
		return comment_count;
	}

	public String getTb() {
		return tb;
	}

	public String getWeibo_id() {
		return weibo_id;
	}

	public String getCover() {
		return cover;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setFurl(String furl) {
		this.furl = furl;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}

	public void setTb(String tb) {
		this.tb = tb;
	}

	public void setWeibo_id(String weibo_id) {
		this.weibo_id = weibo_id;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

}
