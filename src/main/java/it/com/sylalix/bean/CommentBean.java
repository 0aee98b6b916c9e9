/*
 * A bean for one comment: its id, text, time, a delete flag, the author and nested replies in
 * child_comments. It extends CampaignBean, which writes nothing to a parcel, so parcelling a
 * CommentBean carries none of these fields. getCommentList returns the "data" array parsed by
 * fastjson when "success" is "1" or true, and null otherwise.
 */
package it.com.sylalix.bean;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 评论
 *
 */
public class CommentBean extends CampaignBean {

    private String id;
    private String content;
    private String create_time;
    /**
     * A boolean here, while CampaignPageBean keeps can_delete as a String.
     */
    private boolean can_delete;
    private HomeListUserItemBean user;
    /**
     * Replies have the same shape as a comment and may carry their own child_comments; null when
     * the JSON has no such key.
     */
    private List<CommentBean> child_comments;


    public List<CommentBean> getChild_comments() {
        return child_comments;
    }

    public void setChild_comments(List<CommentBean> child_comments) {
        this.child_comments = child_comments;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public boolean isCan_delete() {
        return can_delete;
    }

    public void setCan_delete(boolean can_delete) {
        this.can_delete = can_delete;
    }

    public HomeListUserItemBean getUser() {
        return user;
    }

    public void setUser(HomeListUserItemBean user) {
        this.user = user;
    }

    public static List<CommentBean> getCommentList(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            boolean result = "1".equals(jsonObject.optString("success")) || jsonObject.optBoolean("success");
            if (result) {
                // A missing "data" key makes getString throw JSONException, so the method returns
                // null.
                return JSON.parseArray(jsonObject.getString("data"), CommentBean.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
