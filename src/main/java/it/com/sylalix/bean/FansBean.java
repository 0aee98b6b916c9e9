/*
 * Turns a JSON response text into a list of FansBean records. parser first reads the envelope with
 * org.json and accepts it only when its success field is the string "1". It then hands each
 * element of the data array to fastjson, which maps matching keys onto the fields below. Each
 * record carries a who_follow string and a nested FansUser holding profile values, and every value
 * is kept as a String.
 */
package it.com.sylalix.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FansBean extends CampaignBean {

    /**
     * Returns null when success is anything other than "1", including a missing field, and also
     * when the text is not valid JSON; in that case the JSONException is printed and swallowed.
     */
    public static List<FansBean> parser(String jsonText) {
        List<FansBean> lists = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            if ("1".equals(jsonObject.optString("success"))) {
                // The list is created before data is read. A success response whose data key is
                // missing or not an array therefore yields an empty list rather than null, because
                // getJSONArray throws after this point.
                lists = new ArrayList<FansBean>();
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                int len = jsonArray.length();
                for (int i = 0; i < len; i++) {
                    // Each element is serialised again and parsed by fastjson, so the element's
                    // own keys decide which fields get set. For example, {"who_follow":"1"} gives
                    // a bean whose user stays null.
                    JSONObject obj = (JSONObject) jsonArray.opt(i);
                    FansBean bean = com.alibaba.fastjson.JSONObject.parseObject(obj.toString(),
                            FansBean.class);
                    lists.add(bean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lists;
    }

    /**
     * Nested profile object filled from the element's user key; it stays null when that key is
     * absent.
     */
    private FansUser user;
    private String who_follow;

    public String getWho_follow() {
        return who_follow;
    }

    public void setWho_follow(String who_follow) {
        this.who_follow = who_follow;
    }

    public FansUser getUser() {
        return user;
    }

    public void setUser(FansUser user) {
        this.user = user;
    }

    /**
     * Inner class without static, so each instance belongs to an enclosing FansBean. Counts such
     * as fans, following and weibocount are strings, and callers must parse them before doing
     * arithmetic.
     */
    public class FansUser {
        private String sex;
        private String signature;
        private String title;
        private String following;
        private String weibocount;
        private String avatar32;
        private String uid;
        private String nickname;
        private String fans;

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

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getFollowing() {
            return following;
        }

        public void setFollowing(String following) {
            this.following = following;
        }

        public String getWeibocount() {
            return weibocount;
        }

        public void setWeibocount(String weibocount) {
            this.weibocount = weibocount;
        }

        public String getAvatar32() {
            return avatar32;
        }

        public void setAvatar32(String avatar32) {
            this.avatar32 = avatar32;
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

        public String getFans() {
            return fans;
        }

        public void setFans(String fans) {
            this.fans = fans;
        }
    }
}
