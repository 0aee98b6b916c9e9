/*
 * A data bean for one entry of a campaign page list: post fields, the author as a nested user
 * object, counters, and two optional item slots. getCampaignPageItems accepts a response whose
 * "success" is "1" or true and maps each element of its "data" array to this class through
 * fastjson. The result is null when success is not set or the JSON is invalid before the list is
 * created, and it can be empty or partly filled when parsing fails later.
 */
package it.com.sylalix.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CampaignPageBean implements Serializable {

    //综合素材 本身
    private String id;
    private String uid;
    private String vid;
    private String durl;
    private String furl;
    private String content;
    /**
     * A numeric value held as long, while CommentBean keeps create_time as a String.
     */
    private long create_time;
    private int comment_count;
    private String status;
    private String is_top;
    private String categoryid;
    private String tb;
    private String ttp;
    private String st;
    private String recommend;
    private String video_district;
    private String differ;
    private String weibo_id;
    /**
     * Separate from comment_count; each is filled only from a JSON key with its own name.
     */
    private int comment_num;
    private String can_delete;

    /**
     * Parsed from the nested "user" object by fastjson; null when the element has no such key.
     */
    private HomeListUserItemBean user;

    private String cover;
    private int collecting_num;
    private int use_num;


    //可能是空值  其中一个
    private CampaignItemBean mItemBean1;
    /**
     * Per the existing comment, one slot may be empty. Each slot has two getter and setter pairs
     * (getmItemBean1 and getItemBean1, and so on) over the same field, so a write through either
     * name changes what both return.
     */
    private CampaignItemBean mItemBean2;
    private String eventid;
    private int vote;
    private int daily_vote;
    private int weibocount;
    private String nickname;
    private String signature;
    private String sex;
    private int focus;

    private String avatar;
    private String avatar32;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getEventid() {
        return eventid;
    }

    public void setEventid(String eventid) {
        this.eventid = eventid;
    }

    public int getVote() {
        return vote;
    }

    public void setVote(int vote) {
        this.vote = vote;
    }

    public int getDaily_vote() {
        return daily_vote;
    }

    public void setDaily_vote(int daily_vote) {
        this.daily_vote = daily_vote;
    }

    public int getWeibocount() {
        return weibocount;
    }

    public void setWeibocount(int weibocount) {
        this.weibocount = weibocount;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getDurl() {
        return durl;
    }

    public void setDurl(String durl) {
        this.durl = durl;
    }

    public String getFurl() {
        return furl;
    }

    public void setFurl(String furl) {
        this.furl = furl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIs_top() {
        return is_top;
    }

    public void setIs_top(String is_top) {
        this.is_top = is_top;
    }

    public String getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }

    public String getTb() {
        return tb;
    }

    public void setTb(String tb) {
        this.tb = tb;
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

    public String getRecommend() {
        return recommend;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public String getVideo_district() {
        return video_district;
    }

    public void setVideo_district(String video_district) {
        this.video_district = video_district;
    }

    public String getDiffer() {
        return differ;
    }

    public void setDiffer(String differ) {
        this.differ = differ;
    }

    public String getWeibo_id() {
        return weibo_id;
    }

    public void setWeibo_id(String weibo_id) {
        this.weibo_id = weibo_id;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public String getCan_delete() {
        return can_delete;
    }

    public void setCan_delete(String can_delete) {
        this.can_delete = can_delete;
    }

    public HomeListUserItemBean getUser() {
        return user;
    }

    public void setUser(HomeListUserItemBean user) {
        this.user = user;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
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

    public CampaignItemBean getmItemBean1() {
        return mItemBean1;
    }

    public void setmItemBean1(CampaignItemBean mItemBean1) {
        this.mItemBean1 = mItemBean1;
    }

    public CampaignItemBean getmItemBean2() {
        return mItemBean2;
    }

    public void setmItemBean2(CampaignItemBean mItemBean2) {
        this.mItemBean2 = mItemBean2;
    }

    public CampaignItemBean getItemBean1() {
        return mItemBean1;
    }

    public CampaignItemBean getItemBean2() {
        return mItemBean2;
    }

    public void setItemBean1(CampaignItemBean item1) {
        mItemBean1 = item1;
    }

    public void setItemBean2(CampaignItemBean item2) {
        mItemBean2 = item2;
    }

    /**
     * It has no members, and as a non-static inner class each instance needs an enclosing
     * CampaignPageBean.
     */
    class CampaignItemBean {
    }


    public static ArrayList<CampaignPageBean> getCampaignPageItems(String json) {
        // This stays null unless success is accepted, so null means failure or false success,
        // while an empty list means success with no items.
        ArrayList<CampaignPageBean> lists = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // For example, {"success":"1"} passes the first test, {"success":true} or "true"
            // passes optBoolean, and {"success":0} fails both.
            boolean result = "1".equals(jsonObject.optString("success")) || jsonObject.optBoolean("success");
            if (result) {
                lists = new ArrayList<>();
                // The list already exists here, so if "data" is missing or not an array the
                // JSONException is caught below and an empty list is returned instead of null.
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Elements that are not JSON objects make this cast throw ClassCastException,
                    // which the JSONException handler does not catch.
                    JSONObject obj = (JSONObject) jsonArray.opt(i);
                    // Each element is turned back into text and parsed again by fastjson, which
                    // fills the bean's properties from keys of matching names.
                    CampaignPageBean itemBean = com.alibaba.fastjson.JSONObject.parseObject(obj.toString(), CampaignPageBean.class);
                    lists.add(itemBean);
                }
            }
        } catch (JSONException e) {
            // Whatever was added before the failure is still returned.
            e.printStackTrace();
        }
        return lists;
    }

    public int getFocus() {
        return focus;
    }

    public void setFocus(int focus) {
        this.focus = focus;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar32() {
        return avatar32;
    }

    public void setAvatar32(String avatar32) {
        this.avatar32 = avatar32;
    }
}
