/*
 * Groups home-feed items into display rows, and each HomeListBean row holds one or two
 * HomeListItemBean entries. Both static parsers read the org.json envelope and build one
 * HomeListItemBean per "data" element, filling the nested "user" object with fastjson. They record
 * a position on each item and then pair consecutive items into rows, returned as a list of
 * CampaignBean. getFirstHomeLists gives each of the first three items a row of its own before
 * pairing starts. getHomeLists pairs from the first item and numbers items after a position the
 * caller supplies.
 */
package it.com.sylalix.bean;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页状态信息
 * 
 * 
 */
public class HomeListBean extends CampaignBean {
	private HomeListItemBean mListBean1;
	private HomeListItemBean mListBean2;

	public HomeListItemBean getListBean1() {
		return mListBean1;
	}

	public HomeListItemBean getListBean2() {
		return mListBean2;
	}

	public void setListBean1(HomeListItemBean mListBean1) {
		this.mListBean1 = mListBean1;
	}

	public void setListBean2(HomeListItemBean mListBean2) {
		this.mListBean2 = mListBean2;
	}

	/**
	 * The success flag counts when it is the string "1" or boolean true. When the flag is not set,
	 * the result is null. If any element lacks a key read with getString (id, uid, vid, furl,
	 * content, comment_count, tb, weibo_id, cover, eventid), the exception is caught after lists
	 * was created. Rows are only added after the whole array is read, so the result is then an
	 * empty list.
	 */
	public static ArrayList<CampaignBean> getFirstHomeLists(String json) {

		HomeListItemBean itemBean = null;
		ArrayList<CampaignBean> lists = null;
		
		try {
			JSONObject jsonObject = new JSONObject(json);
			if ("1".equals(jsonObject.optString("success"))||jsonObject.optBoolean("success")) {
				lists = new ArrayList<CampaignBean>();
				ArrayList<HomeListItemBean> itemBeans = new ArrayList<HomeListItemBean>();
				JSONArray jsonArray = jsonObject.getJSONArray("data");
	
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = (JSONObject)jsonArray.opt(i);
					itemBean = new HomeListItemBean();
					itemBean.setId(obj.getString("id"));
					itemBean.setUid(obj.getString("uid"));
					itemBean.setVid(obj.getString("vid"));
					itemBean.setFurl(obj.getString("furl"));
					itemBean.setContent(obj.getString("content"));
					itemBean.setComment_count(obj.getString("comment_count"));
					itemBean.setTb(obj.getString("tb"));
					itemBean.setWeibo_id(obj.getString("weibo_id"));
					itemBean.setCover(obj.getString("cover"));
					itemBean.setEventid(obj.getString("eventid"));
					// These fields use opt* reads, so an absent key yields "" or 0 instead of
					// failing the whole response.
					itemBean.setDiffer(obj.optString("differ"));
					HomeListUserItemBean user = JSON.parseObject(obj.optString("user"), HomeListUserItemBean.class);
					itemBean.setUser(user);
					itemBean.setComment_num(obj.optInt("comment_num"));
					itemBean.setTb(obj.optString("tb"));
					itemBean.setUse_num(obj.optInt("use_num"));
					itemBean.setSt(obj.optString("st"));
					itemBean.setTtp(obj.optString("ttp"));
					itemBean.setCollecting_num(obj.optInt("collecting_num"));
					// The position here is the 0-based index in the "data" array.
					itemBean.setPosition(i);
					itemBeans.add(itemBean);				
				}
				
				// itemBeans is never null at this point, and an empty "data" array leaves lists
				// empty.
				if (itemBeans != null && !itemBeans.isEmpty()) {
					int size = itemBeans.size();
					boolean isStart = true;
					HomeListBean bean = null;
					for (int i = 0; i < size; i++) {
						// Example with 8 items: the rows are [0], [1], [2], [3,4], [5,6], [7].
						if (i==0||i==1||i==2) {
							bean = new HomeListBean();
							bean.setListBean1(itemBeans.get(i));				
							lists.add(bean);
							bean = null;
							
						}else{
						
							// isStart alternates, so a new row is opened on one item and closed by
							// the next. The open row is held in bean between iterations.
							if (isStart) {
								bean = new HomeListBean();
								bean.setListBean1(itemBeans.get(i));
								// A row with one item is added at once only when that item is the
								// last one. Otherwise it waits for its partner in the else branch.
								if (i==size-1) {
									lists.add(bean);
								}
								isStart = false;
							} else {
								bean.setListBean2(itemBeans.get(i));
								lists.add(bean);
								isStart = true;
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}
	
	
	/**
	 * Only the string "1" in "success" is accepted. A missing flag throws, is caught, and returns
	 * null. As in getFirstHomeLists, a failure inside the item loop returns an empty list.
	 */
	public static ArrayList<CampaignBean> getHomeLists(int position,String json) {

		HomeListItemBean itemBean = null;
		ArrayList<CampaignBean> lists = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			if ("1".equals(jsonObject.getString("success"))) {
				lists = new ArrayList<CampaignBean>();
				ArrayList<HomeListItemBean> itemBeans = new ArrayList<HomeListItemBean>();
				JSONArray jsonArray = jsonObject.getJSONArray("data");
	
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = (JSONObject)jsonArray.opt(i);
					itemBean = new HomeListItemBean();
					itemBean.setId(obj.getString("id"));
					itemBean.setUid(obj.getString("uid"));
					itemBean.setVid(obj.getString("vid"));
					itemBean.setFurl(obj.getString("furl"));
					itemBean.setContent(obj.getString("content"));
					itemBean.setComment_count(obj.getString("comment_count"));
					itemBean.setTb(obj.getString("tb"));
					itemBean.setWeibo_id(obj.getString("weibo_id"));
					itemBean.setCover(obj.getString("cover"));
					itemBean.setEventid(obj.getString("eventid"));
					itemBean.setDiffer(obj.optString("differ"));
					HomeListUserItemBean user = JSON.parseObject(obj.optString("user"), HomeListUserItemBean.class);
					itemBean.setUser(user);
					itemBean.setComment_num(obj.optInt("comment_num"));
					itemBean.setTb(obj.optString("tb"));
					itemBean.setUse_num(obj.optInt("use_num"));
					itemBean.setSt(obj.optString("st"));
					itemBean.setTtp(obj.optString("ttp"));
					itemBean.setCollecting_num(obj.optInt("collecting_num"));
					// Positions continue after the caller's position. For example, position 10
					// numbers the items 11, 12, 13, and so on.
					itemBean.setPosition(position+i+1);
					itemBeans.add(itemBean);				
				}
				
				if (itemBeans != null && !itemBeans.isEmpty()) {
					int size = itemBeans.size();
					boolean isStart = true;
					HomeListBean bean = null;
					// Every item is paired from index 0. For example, 5 items give the rows [0,1],
					// [2,3], [4].
					for (int i = 0; i < size; i++) {
						
						if (isStart) {
							bean = new HomeListBean();
							bean.setListBean1(itemBeans.get(i));				
							if (i==size-1) {
								lists.add(bean);
							}
							isStart = false;
						} else {
							bean.setListBean2(itemBeans.get(i));
							lists.add(bean);
							isStart = true;
						}
						
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}


}
