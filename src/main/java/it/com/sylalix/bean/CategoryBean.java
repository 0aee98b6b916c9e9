/*
 * A category tree node with an id, a name and a list of child categories. getCategoryList(json)
 * builds the top-level list from the response's "data" object: first a synthetic "recom" entry
 * whose children are the recommended categories, then each normal category that has at least one
 * child. The overload runs that parse and returns the children of the one top-level entry whose id
 * matches.
 */
package it.com.sylalix.bean;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 分类
 *
 */

public class CategoryBean implements Serializable {
    private String id;
    private String category;

    private String sort;
    private String status;
    private String pid;
    private String differ;
    private String recom;

    public String getId() {
        return id;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getDiffer() {
        return differ;
    }

    public void setDiffer(String differ) {
        this.differ = differ;
    }

    public List<CategoryBean> getChild() {
        return child;
    }

    public String getRecom() {
        return recom;
    }

    public void setRecom(String recom) {
        this.recom = recom;
    }

    /**
     * Null when the JSON element has no "child" key; getCategoryList treats null and empty the
     * same way.
     */
    private List<CategoryBean> child;

    public void setChild(List<CategoryBean> child) {
        this.child = child;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public static List<CategoryBean> getCategoryList(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            boolean result = "1".equals(jsonObject.optString("success")) || jsonObject.optBoolean("success");
            if (result) {
                // "data" must be an object; if it is missing, getJSONObject throws, the exception
                // is caught and the method returns null.
                JSONObject data = jsonObject.getJSONObject("data");
//                推荐
                List<CategoryBean> list = new ArrayList<>();
                // Its id "recom" is the value the overload matches to return the recommended list,
                // and this entry is added even when that list is empty.
                CategoryBean bean = new CategoryBean();
                bean.setId("recom");
                bean.setCategory("推荐");
                List<CategoryBean> recomList = JSON.parseArray(data.getString("recom"), CategoryBean.class);
                bean.setChild(recomList);
                list.add(bean);
//                正常分类
                List<CategoryBean> normalList = JSON.parseArray(data.getString("nomal"), CategoryBean.class);
                for (int i = 0; i < normalList.size(); i++) {
                    CategoryBean cb = normalList.get(i);
                    // For example, normal entries [{id:"3",child:[]},{id:"5",child:[…]}] give the
                    // list [recom, 5], so the overload can never find id "3".
                    if (cb.getChild() != null && cb.getChild().size() > 0)
                        list.add(cb);
                }
                return list;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached when success is not accepted or a JSONException was caught.
        return null;
    }

    /**
     * The children of the category whose id is topCategoryId ("recom" for the recommendation
     * entry). Returns null when the json gives no list or no category has that id.
     */
    public static List<CategoryBean> getCategoryList(String json, String topCategoryId) {
        List<CategoryBean> list = getCategoryList(json);
        if (list != null) {
            for (CategoryBean cb : list) {
                // The first match wins, and a null topCategoryId never matches because equals is
                // called on the entry's id.
                if (cb.getId() != null && cb.getId().equals(topCategoryId)) {
                    return cb.getChild();
                }
            }
        }
        return null;
    }

}
