/*
 * Holds one gift record and turns a JSON response into a list of such records. getGiftItemList
 * checks the org.json envelope for success equal to "1". It then passes the data value as text to
 * fastjson's parseArray, which builds one GiftItemBean per array element. Every field, including
 * num and total_price, is a String, so callers convert amounts themselves.
 */
package it.com.sylalix.bean;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  每一个礼物信息的字段
 */
public class GiftItemBean extends CampaignBean {
    private String id;
    private String uid;
    private String vid;
    private String giftid;
    private String num; // 数量
    private String create_time;
    private String total_price;
    private String nickname;
    private String gift; // 礼物名
    private String avatar;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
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

    public String getGiftid() {
        return giftid;
    }

    public void setGiftid(String giftid) {
        this.giftid = giftid;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getTotal_price() {
        return total_price;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getGift() {
        return gift;
    }

    public void setGift(String gift) {
        this.gift = gift;
    }

    /**
     * Returns null in two cases: when success is not "1", or when a JSONException occurs, such as
     * from malformed text or a missing data key. Callers must check for null before iterating.
     */
    public static List<GiftItemBean> getGiftItemList(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if ("1".equals(jsonObject.optString("success"))) {

			// data is read back as a string so that fastjson can map each element's keys by name
			// onto the fields above.
			List<GiftItemBean> giftItemBeans = JSON
					.parseArray(jsonObject.getString("data"),
							GiftItemBean.class);

                return giftItemBeans;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
