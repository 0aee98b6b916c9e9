/*
 * Holds one user entry from a recommendation list and turns the server's JSON reply into a list of
 * these entries. getList checks the reply's success flag and hands the data array to fastjson,
 * which fills each bean through its setters; the rest is plain getters and setters.
 */
package it.com.sylalix.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetBean extends CampaignBean {

    private String uid;
    private String nickname;
    private String sex;
    private String signature;
    private String avatar;


    /**
     * When it returns, the list is never null: an unsuccessful reply, or malformed JSON that
     * raises an org.json JSONException, yields an empty list. Success counts either as the text
     * "1" (optString also turns the number 1 into "1") or as boolean true.
     */
    public static List<MeetBean> getList(String recommend) {
        List<MeetBean> beans = new ArrayList<MeetBean>();
        try {
            JSONObject json = new JSONObject(recommend);
            if ("1".equals(json.optString("success")) || json.optBoolean("success")) {
                List<MeetBean> temps = com.alibaba.fastjson.JSONObject.parseArray(json.getString("data"), MeetBean.class);
                beans.addAll(temps);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return beans;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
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


    private String name;
    private String mobile;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
