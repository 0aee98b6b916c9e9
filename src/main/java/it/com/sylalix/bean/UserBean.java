/*
 * Holds a user's profile, builds it from a JSON object, and passes it between Android components
 * as a Parcelable. getUserBean copies each key that is present into its field, so absent keys
 * leave fields null (or 0 for meili) rather than failing. Parceling writes and reads through
 * QuickSetParcelableUtil in writeToParcel and CREATOR, which must stay paired.
 */
package it.com.sylalix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import it.com.sylalix.utils.QuickSetParcelableUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UserBean implements Parcelable {
    private String uid;//用户id
    private String avatar_url;//用户头像
    /**
     * Separate from avatar_url; getUserBean fills each from its own key and never copies one into
     * the other.
     */
    private String imgurl;
    private String username;//用户名
    private String nickname;//昵称
    private String sex;//性别
    private String score;//积分
    private String tb;
    private String email;//邮箱
    private String mobile;//电话
    /**
     * The only numeric field; getUserBean reads it with getInt, so a value that cannot be read as
     * an integer fails the whole parse.
     */
    private int meili;//魅力值
    private String birthday;//生日
    private String title;//个人头衔
    private String signature;//个人签名
    private String fans;//粉丝数
    private String following;//关注数
    private String weibocount;//微博数
    private String collecting_num;//收藏数
    private String stuff_num;//所有物数量
    /**
     * Kept as text exactly as the server sends it, with no conversion to a boolean.
     */
    private String followed;
    private String district;


    public int getMeili() {
        return meili;
    }

    public void setMeili(int meili) {
        this.meili = meili;
    }

    /**
     * Parcelable entry point; createFromParcel casts the object QuickSetParcelableUtil.read
     * returns for this class.
     */
    public static final Parcelable.Creator<UserBean> CREATOR = new Parcelable.Creator<UserBean>() {
        @Override
        public UserBean createFromParcel(Parcel source) {
            return (UserBean) QuickSetParcelableUtil.read(source, UserBean.class);
        }

        @Override
        public UserBean[] newArray(int size) {
            return new UserBean[size];
        }
    };

    public static Parcelable.Creator<UserBean> getCreator() {
        return CREATOR;
    }

    public UserBean() {
        super();
    }

    /**
     * Factory used by getUserBean; returns a bean with every field at its default.
     */
    public static UserBean createUserBean() {
        return new UserBean();
    }

    /**
     * Each key is checked with has before getString, so missing keys are skipped instead of
     * throwing. Android's getString also turns a number into text, e.g. "fans": 12 becomes "12".
     * getInt coerces too, so "meili": "12.5" is truncated to 12, while "meili": "abc" throws, and
     * because meili is read last that loses a profile whose other keys were already read.
     */
    public static UserBean getUserBean(String info) {
        UserBean userBean = null;
        try {
            userBean = createUserBean();
            JSONObject json = new JSONObject(info);
            // has is true even when the value is JSON null, and getString then yields the text
            // "null", which ends up in the field.
            if (json.has("uid")) {
                userBean.setUid(json.getString("uid"));
            }
            if (json.has("avatar_url")) {
                userBean.setAvatar_url(json.getString("avatar_url"));
            }
            if (json.has("imgurl")) {
                userBean.setImgurl(json.getString("imgurl"));
            }
            if (json.has("username")) {
                userBean.setUsername(json.getString("username"));
            }
            if (json.has("email")) {
                userBean.setEmail(json.getString("email"));
            }
            if (json.has("mobile")) {
                userBean.setMobile(json.getString("mobile"));
            }
            if (json.has("score")) {
                userBean.setScore(json.getString("score"));
            }
            if (json.has("tb")) {
                userBean.setTb(json.getString("tb"));
            }
            if (json.has("nickname")) {
                userBean.setNickname(json.getString("nickname"));
            }
            if (json.has("sex")) {
                userBean.setSex(json.getString("sex"));
            }
            if (json.has("birthday")) {
                userBean.setBirthday(json.getString("birthday"));
            }
            if (json.has("title")) {
                userBean.setTitle(json.getString("title"));
            }
            if (json.has("fans")) {
                userBean.setFans(json.getString("fans"));
            }
            if (json.has("following")) {
                userBean.setFollowing(json.getString("following"));
            }
            if (json.has("weibocount")) {
                userBean.setWeibocount(json.getString("weibocount"));
            }
            if (json.has("collecting_num")) {
                userBean.setCollecting_num(json.getString("collecting_num"));
            }
            if (json.has("stuff_num")) {
                userBean.setStuff_num(json.getString("stuff_num"));
            }
            if (json.has("signature")) {
                userBean.setSignature(json.getString("signature"));
            }
            if (json.has("followed")) {
                userBean.setFollowed(json.getString("followed"));
            }
            // Key and field names differ here: the JSON key is video_district while the field is
            // district, so a reply carrying only district leaves the field null.
            if (json.has("video_district")) {
                userBean.setDistrict(json.getString("video_district"));
            }
            if (json.has("meili")) {
                userBean.setMeili(json.getInt("meili"));
            }
        } catch (JSONException e) {
            // Setting userBean to null discards the partly filled bean, so callers get either a
            // full parse or nothing.
            e.printStackTrace();
            userBean = null;
        }

        return userBean;
    }


    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getTb() {
        return tb;
    }

    public void setTb(String tb) {
        this.tb = tb;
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

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFans() {
        return fans;
    }

    public void setFans(String fans) {
        this.fans = fans;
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

    public String getCollecting_num() {
        return collecting_num;
    }

    public void setCollecting_num(String collecting_num) {
        this.collecting_num = collecting_num;
    }

    public String getStuff_num() {
        return stuff_num;
    }

    public void setStuff_num(String stuff_num) {
        this.stuff_num = stuff_num;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getFollowed() {
        return followed;
    }

    public void setFollowed(String followed) {
        this.followed = followed;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    @Override
    public int describeContents() {
        // Zero: the parceled content is flagged as holding no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Delegates all field writing to QuickSetParcelableUtil and ignores flags, so reading back
        // depends on CREATOR using the same utility for this class.
        QuickSetParcelableUtil.write(dest, this);
    }
}
