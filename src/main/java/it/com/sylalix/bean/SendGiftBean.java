/*
 * Describes one giftable item and parses the server's gift list reply into these items. parser
 * checks the success flag, then hands each element of the data array to fastjson, which fills a
 * bean through its setters.
 */
package it.com.sylalix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendGiftBean implements Parcelable {
    private String id;
    private String title;
    private String imgurl;
    private String price;
    private String top;
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTop() {
        return top;
    }

    public void setTop(String top) {
        this.top = top;
    }


    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * Unlike the other list parsers, this returns null rather than an empty list when success is
     * anything but the text "1", or when the reply fails to parse before the list exists, so
     * callers must check for null. Boolean true is not accepted here, since optString turns it
     * into "true". An exception inside the loop returns the items parsed so far.
     */
    public static ArrayList<SendGiftBean> parser(String data) {
        ArrayList<SendGiftBean> lists = null;
        try {
            JSONObject json = new JSONObject(data);
            if ("1".equals(json.optString("success"))) {
                lists = new ArrayList<SendGiftBean>();
                JSONArray dataArray = json.getJSONArray("data");
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject object = dataArray.getJSONObject(i);
                    SendGiftBean bean = com.alibaba.fastjson.JSONObject.parseObject(object.toString(), SendGiftBean.class);
                    lists.add(bean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lists;
    }
}
