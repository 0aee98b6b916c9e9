/*
 * A singleton over TinyPref that stores login state and a cached user profile as preferences under
 * fixed keys. A user counts as logged in when a non-empty session id is stored. writeUserInfo
 * stores the whole profile, or blanks every profile key when passed null, and readUserInfo
 * rebuilds a UserBean from those keys plus the stored uid. The keys are public constants, so other
 * code can read the same entries.
 */
package it.com.sylalix.base;

import android.text.TextUtils;

import it.com.sylalix.bean.UserBean;
import it.com.sylalix.utils.TinyPref;

/**
 * 应用层相关设置接口类
 */

public class AppSetting {

    public static final String LOGIN_TYPE = "login_type";

    /**
     * The MSG_UNREAD key is declared further down; static constants are usable here whatever their
     * order in the source.
     */
    public void writeMsgUnRead(boolean bUnRead) {
        mTinyPref.putBoolean(MSG_UNREAD, bUnRead);
    }

    public boolean readMsgUnRead() {
        return mTinyPref.getBoolean(MSG_UNREAD);
    }

    /**
     * Set once in the constructor; every read and write in this class goes through this store.
     */
    private TinyPref mTinyPref;
    /**
     * Created eagerly when the class is initialized, so TinyPref.getInstance() must already work
     * the first time AppSetting is touched.
     */
    private static AppSetting sInstance = new AppSetting();

    private AppSetting() {
        this.mTinyPref = TinyPref.getInstance();
    }

    public static AppSetting getInstance() {
        if (sInstance == null) {
            sInstance = new AppSetting();
        }
        return sInstance;
    }

    /* 应用全局 *********************************************************************************/
    /**
     * 返回用户是否登录状态
     * @return boolean
     */
    public boolean getAppIsLogin() {
        // TextUtils.isEmpty treats both null and "" as empty, so writing either value as the
        // session id makes this return false.
        return !TextUtils.isEmpty(readSessionId());
    }

    /* session id */
    private static final String SESSION_ID = "session_id";

    /**
     * Only the session id decides getAppIsLogin; the profile keys play no part in it.
     */
    public void writeSessionId(String sid) {
        mTinyPref.putString(SESSION_ID, sid);
    }

    public String readSessionId() {
        return mTinyPref.getString(SESSION_ID);
    }

    /* uid */
    private static final String UID = "uid";

    /**
     * readUserInfo copies this value into the bean's uid; the profile write methods never touch
     * it.
     */
    public void writeUid(String uid) {
        mTinyPref.putString(UID, uid);
    }

    public String readUid() {
        return mTinyPref.getString(UID);
    }

    /* 登陆后写入 *******************************************************************************/
    //用户信息
    public static final String UINFO_NICKNAME       = "u_info_nickname";
    public static final String UINFO_AVATAR_URL     = "u_info_avatar_url";
    public static final String UINFO_IMG_URL        = "u_info_img_url";

    public static final String UINFO_TITLE          = "u_info_title";
    public static final String UINFO_SIGNATURE      = "u_info_signature";
    public static final String UINFO_SEX            = "u_info_sex";
    public static final String UINFO_TB             = "u_info_tb";
    public static final String UINFO_TEL            = "u_info_tel";
    public static final String UINFO_ADDRESS        = "u_info_address";
    public static final String UINFO_EMAIL          = "u_info_email";
    public static final String UINFO_FOLLOWED       = "u_info_followed";
    public static final String UINFO_FOLLOWING      = "u_info_following";
    public static final String UINFO_FANS           = "u_info_fans";
    public static final String UINFO_STUFF_NUM      = "u_info_stuff_num";
    public static final String UINFO_COLLECTING_NUM = "u_info_collecting_num";
    public static final String UINFO_WEIBO_COUNT    = "u_info_weibocount";
    //注册登陆后写入
    public void writeUserInfoLogin(UserBean userBean) {
        // At login only the nickname and avatar URL are written, and every other profile key keeps
        // its earlier value; a null bean writes nothing at all.
        if (userBean != null) {
            mTinyPref.putString(UINFO_NICKNAME, userBean.getNickname());
            mTinyPref.putString(UINFO_AVATAR_URL, userBean.getAvatar_url());
        }
    }
    //修改头像
    public void writeAvatarUrl(String avatar_url) {
        mTinyPref.putString(UINFO_AVATAR_URL, avatar_url);
    }
    //修改昵称
    public void writeNickName(String nickName){
        mTinyPref.putString(UINFO_NICKNAME, nickName);
    }
    //修改简介
    public void writeSignature(String signature){
        mTinyPref.putString(UINFO_SIGNATURE, signature);
    }
    //修改地址
    public void writeDistrict(String district){
        // The district goes under UINFO_ADDRESS, the same key that writeUserInfo and readUserInfo
        // use for it, not under UINFO_DISTRICT.
        mTinyPref.putString(UINFO_ADDRESS, district);
    }
    //修改手机
    public void writeMobile(String mobile){
        mTinyPref.putString(UINFO_TEL,mobile);
    }
    //修改性别
    public void writeSex(String sex){
        mTinyPref.putString(UINFO_SEX,sex);
    }
    //修改淘宝号
    public void writeTb(String tb){
        mTinyPref.putString(UINFO_TB,tb);
    }

    public static final String UINFO_DISTRICT = "u_info_district";
    //   用户信息  更新，写入
    public void writeUserInfo(UserBean userBean){
        // A non-null bean overwrites every profile key with whatever its getters return. A null
        // bean sets every key to "", so a later readUserInfo gives empty strings while the session
        // id and uid stay as they were.
        if(userBean!=null){
            mTinyPref.putString(UINFO_NICKNAME,userBean.getNickname());
            mTinyPref.putString(UINFO_AVATAR_URL, userBean.getAvatar_url());
            mTinyPref.putString(UINFO_IMG_URL, userBean.getImgurl());

            mTinyPref.putString(UINFO_TITLE, userBean.getTitle());
            mTinyPref.putString(UINFO_SIGNATURE, userBean.getSignature());
            mTinyPref.putString(UINFO_SEX,userBean.getSex());
            mTinyPref.putString(UINFO_TB,userBean.getTb());
            mTinyPref.putString(UINFO_TEL,userBean.getMobile());
            // The bean's district is stored under the address key, matching writeDistrict.
            mTinyPref.putString(UINFO_ADDRESS,userBean.getDistrict());
            mTinyPref.putString(UINFO_EMAIL, userBean.getEmail());
            mTinyPref.putString(UINFO_FOLLOWED, userBean.getFollowed());
            mTinyPref.putString(UINFO_FOLLOWING, userBean.getFollowing());
            mTinyPref.putString(UINFO_FANS, userBean.getFans());
            mTinyPref.putString(UINFO_STUFF_NUM, userBean.getStuff_num());
            mTinyPref.putString(UINFO_COLLECTING_NUM, userBean.getCollecting_num());
            mTinyPref.putString(UINFO_WEIBO_COUNT, userBean.getWeibocount());
        }else{
            mTinyPref.putString(UINFO_NICKNAME, "");
            mTinyPref.putString(UINFO_AVATAR_URL, "");
            mTinyPref.putString(UINFO_IMG_URL, "");

            mTinyPref.putString(UINFO_TITLE, "");
            mTinyPref.putString(UINFO_SIGNATURE, "");
            mTinyPref.putString(UINFO_SEX, "");
            mTinyPref.putString(UINFO_TB, "");
            mTinyPref.putString(UINFO_TEL, "");
            mTinyPref.putString(UINFO_ADDRESS, "");
            mTinyPref.putString(UINFO_EMAIL, "");
            mTinyPref.putString(UINFO_FOLLOWED, "");
            mTinyPref.putString(UINFO_FOLLOWING, "");
            mTinyPref.putString(UINFO_FANS, "");
            mTinyPref.putString(UINFO_STUFF_NUM, "");
            mTinyPref.putString(UINFO_COLLECTING_NUM, "");
            mTinyPref.putString(UINFO_WEIBO_COUNT, "");
        }
    }

    //   用户信息读取
    public UserBean readUserInfo(){
        // Every field comes from the stored keys, with the uid from UID and the district from
        // UINFO_ADDRESS, so the bean reflects the latest writeUid, writeUserInfo and single-field
        // writes.
        UserBean userBean = UserBean.createUserBean();
        userBean.setUid(mTinyPref.getString(UID));
        userBean.setNickname(mTinyPref.getString(UINFO_NICKNAME));
        userBean.setAvatar_url(mTinyPref.getString(UINFO_AVATAR_URL));
        userBean.setImgurl(mTinyPref.getString(UINFO_IMG_URL));
        userBean.setTitle(mTinyPref.getString(UINFO_TITLE));
        userBean.setSignature(mTinyPref.getString(UINFO_SIGNATURE));
        userBean.setSex(mTinyPref.getString(UINFO_SEX));
        userBean.setTb(mTinyPref.getString(UINFO_TB));
        userBean.setMobile(mTinyPref.getString(UINFO_TEL));
        userBean.setDistrict(mTinyPref.getString(UINFO_ADDRESS));
        userBean.setEmail(mTinyPref.getString(UINFO_EMAIL));
        userBean.setFollowed(mTinyPref.getString(UINFO_FOLLOWED));
        userBean.setFollowing(mTinyPref.getString(UINFO_FOLLOWING));
        userBean.setFans(mTinyPref.getString(UINFO_FANS));
        userBean.setStuff_num(mTinyPref.getString(UINFO_STUFF_NUM));
        userBean.setCollecting_num(mTinyPref.getString(UINFO_COLLECTING_NUM));
        userBean.setWeibocount(mTinyPref.getString(UINFO_WEIBO_COUNT));
        return userBean;
    }

    public static final String MSG_UNREAD = "MSG_UNREAD";

    /**
     * Stored under LOGIN_TYPE, separate from the session id, so setting it does not change
     * getAppIsLogin.
     */
    public void setLoginType(String loginType) {
        mTinyPref.putString(LOGIN_TYPE, loginType);
    }

    public String getLoginType() {
        return mTinyPref.getString(LOGIN_TYPE);
    }

}
