/*
 * Represents one message, builds single messages or message lists from server JSON, and carries a
 * message between Android components as a Parcelable. getMessageList checks the reply envelope and
 * passes each element of its data array, turned back into text, to getBean, which copies eleven
 * keys field by field. Parceling goes both ways through QuickSetParcelableUtil: CREATOR reads with
 * it and writeToParcel writes with it, so the two must stay paired for a bean to survive the trip.
 */
package it.com.sylalix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import it.com.sylalix.utils.QuickSetParcelableUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageBean extends CampaignBean {

    private String id;
    private String avatar;
    private String senderid;
    private String receiverid;
    private String sender;
    /**
     * Send time as a long; getBean stores 0 when the key is missing or is not a number.
     */
    private long sendtime;
    private String content;
    private String readflag;
    private String status;
    private String msg_type;
    private String msg_content_id;

    /**
     * Required by Parcelable to rebuild beans; createFromParcel casts whatever
     * QuickSetParcelableUtil.read produces for this class back to MessageBean.
     */
    public static final Parcelable.Creator<MessageBean> CREATOR = new Parcelable.Creator<MessageBean>() {
        @Override
        public MessageBean createFromParcel(Parcel source) {
            return (MessageBean) QuickSetParcelableUtil.read(source, MessageBean.class);
        }

        @Override
        public MessageBean[] newArray(int size) {
            return new MessageBean[size];
        }
    };

    public static Parcelable.Creator<MessageBean> getCreator() {
        return CREATOR;
    }

    public MessageBean() {
        super();
    }

    public static MessageBean createBean() {
        return new MessageBean();
    }

    /**
     * Uses optString and optLong, so a missing key never aborts parsing: absent strings become ""
     * and an absent sendtime becomes 0. Text that does not parse as a JSON object throws, and then
     * null is returned instead of a half-filled bean.
     */
    public static MessageBean getBean(String temp) {
        MessageBean mb = null;
        try {
            mb = createBean();
            JSONObject json = new JSONObject(temp);
            mb.setId(json.optString("id"));
            mb.setAvatar(json.optString("avatar"));
            mb.setSenderid(json.optString("senderid"));
            mb.setReceiverid(json.optString("receiverid"));
            mb.setSender(json.optString("sender"));
            mb.setContent(json.optString("content"));
            mb.setStatus(json.optString("status"));
            mb.setReadflag(json.optString("readflag"));
            mb.setSendtime(json.optLong("sendtime"));
            mb.setMsg_type(json.optString("msg_type"));
            mb.setMsg_content_id(json.optString("msg_content_id"));
        } catch (JSONException e) {
            e.printStackTrace();
            mb = null;
        }
        return mb;
    }

    /**
     * Returns an empty list when success is neither the text "1" nor boolean true, or when the
     * reply or its data array is missing or malformed; an exception part way through keeps the
     * messages parsed so far. Each element is turned back into text because getBean only accepts a
     * string.
     */
    public static List<MessageBean> getMessageList(String temp) {
        List<MessageBean> messages = new ArrayList<MessageBean>();
        try {
            JSONObject json = new JSONObject(temp);
            if ("1".equals(json.optString("success")) || json.optBoolean("success")) {
                JSONArray data = json.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    MessageBean message = getBean(data.getJSONObject(i).toString());
                    messages.add(message);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return messages;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSenderid() {
        return senderid;
    }

    public void setSenderid(String senderid) {
        this.senderid = senderid;
    }

    public long getSendtime() {
        return sendtime;
    }

    public void setSendtime(long sendtime) {
        this.sendtime = sendtime;
    }

    public String getReadflag() {
        return readflag;
    }

    public void setReadflag(String readflag) {
        this.readflag = readflag;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReceiverid() {
        return receiverid;
    }

    public void setReceiverid(String receiverid) {
        this.receiverid = receiverid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }

    public String getMsg_content_id() {
        return msg_content_id;
    }

    public void setMsg_content_id(String msg_content_id) {
        this.msg_content_id = msg_content_id;
    }

    /**
     * Zero: the parceled content is flagged as holding no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        QuickSetParcelableUtil.write(dest, this);
    }
}
