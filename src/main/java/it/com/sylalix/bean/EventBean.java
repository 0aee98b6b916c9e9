/*
 * Holds one event's details as a bean extending CampaignBean, and converts a server reply into a
 * list of them. Its fields are plain strings and ints with matching accessors, including the
 * fields declared after the accessors. getEventList relies on those accessors, since fastjson
 * binds each key in the reply's data array to the setter of the property with the same name.
 */
package it.com.sylalix.bean;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EventBean extends CampaignBean {
    private String id;
    private String title;
    private String explain;
    private String sTime;
    private String eTime;
    private String award;
    private String joinus;
    private String cover;
    private int view_count;
    private String is_recommend;
    private String address;
    private String create_time;
    private String uid;
    private int ending;

    private String cover_id;

    public String getCover_id() {
        return cover_id;
    }

    public void setCover_id(String cover_id) {
        this.cover_id = cover_id;
    }

    private int limitCount;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getsTime() {
        return sTime;
    }

    public void setsTime(String sTime) {
        this.sTime = sTime;
    }

    public String geteTime() {
        return eTime;
    }

    public void seteTime(String eTime) {
        this.eTime = eTime;
    }

    public String getAward() {
        return award;
    }

    public void setAward(String award) {
        this.award = award;
    }

    public String getJoinus() {
        return joinus;
    }

    public void setJoinus(String joinus) {
        this.joinus = joinus;
    }

    public int getEnding() {
        return ending;
    }

    public void setEnding(int ending) {
        this.ending = ending;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getView_count() {
        return view_count;
    }

    public void setView_count(int view_count) {
        this.view_count = view_count;
    }

    public String getIs_recommend() {
        return is_recommend;
    }

    public void setIs_recommend(String is_recommend) {
        this.is_recommend = is_recommend;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getLimitCount() {
        return limitCount;
    }

    public void setLimitCount(int limitCount) {
        this.limitCount = limitCount;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public int getAttentionCount() {
        return attentionCount;
    }

    public void setAttentionCount(int attentionCount) {
        this.attentionCount = attentionCount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    private String deadline;
    private int attentionCount;
    private String status;
    private String update_time;
    private int reply_count;
    private String type_id;
    private int signCount;

    public int getReply_count() {
        return reply_count;
    }

    public void setReply_count(int reply_count) {
        this.reply_count = reply_count;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public int getSignCount() {
        return signCount;
    }

    public void setSignCount(int signCount) {
        this.signCount = signCount;
    }


    /**
     * Parses with org.json first to check the success flag, then hands the raw text of the data
     * member to fastjson for binding. It returns null, not an empty list, when the flag fails,
     * when the text is not valid JSON, or when data is absent, since getString throws
     * JSONException for a missing key.
     */
    public static List<EventBean> getEventList(String jsonStirng) {
        List<EventBean> beanList = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonStirng);
            // The flag is accepted as the number 1, the string "1" or a true boolean: optString
            // renders a numeric 1 as "1", and optBoolean also accepts the string "true" in any
            // case. For example, {"success":0,...} fails both tests and leaves beanList null.
            if ("1".equals(jsonObject.optString("success")) || jsonObject.optBoolean("success")) {
                // data must hold a JSON array of objects; keys with no matching property are
                // skipped, and keys missing from an element leave that bean's field at null or 0.
                beanList = JSON.parseArray(jsonObject.getString("data"), EventBean.class);
            }
        } catch (JSONException e) {
            // The error is only printed, so the caller sees nothing but the null result.
            e.printStackTrace();
        }
        return beanList;
    }
}
