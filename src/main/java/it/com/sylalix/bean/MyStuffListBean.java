/*
 * Turns a JSON response into rows that each hold up to two item beans, for display in pairs. Both
 * parsers first read every element of "data" into an item bean and then group the items into rows.
 * getFirstMyStuffLists gives the first three items a row each and pairs the rest. getMyStuffLists
 * pairs from the start and numbers positions after a given offset.
 */
package it.com.sylalix.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyStuffListBean extends CampaignBean {

	/**
	 * Left slot; every row built by the parsers has it set. mListBean2 is the right slot and stays
	 * null in single-item rows.
	 */
	private MyStuffListItemBean mListBean1;
	private MyStuffListItemBean mListBean2;

	/**
	 * Private, so instances come only from the static factory methods.
	 */
	private MyStuffListBean() {

	}

	public static MyStuffListBean newMyStuffListBean() {
		return new MyStuffListBean();
	}

	public static MyStuffListBean newMyStuffListBean(MyStuffListItemBean left, MyStuffListItemBean right) {
		MyStuffListBean bean = new MyStuffListBean();
		bean.setListBean1(left);
		bean.setListBean2(right);
		return bean;
	}

	/**
	 * Both slots hold the same new empty item, so a change made through either getter shows in
	 * both.
	 */
	public static MyStuffListBean getMyStuffListBean() {
		MyStuffListBean bean = new MyStuffListBean();
		MyStuffListItemBean itemBean = new MyStuffListItemBean();
		bean.setListBean1(itemBean);
		bean.setListBean2(itemBean);
		return bean;
	}

	public MyStuffListItemBean getListBean1() {
		return mListBean1;
	}

	public MyStuffListItemBean getListBean2() {
		return mListBean2;
	}

	public void setListBean1(MyStuffListItemBean mListBean1) {
		this.mListBean1 = mListBean1;
	}

	public void setListBean2(MyStuffListItemBean mListBean2) {
		this.mListBean2 = mListBean2;
	}
	
	public static ArrayList<CampaignBean> getFirstMyStuffLists(String json) {
		ArrayList<CampaignBean> lists = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			// Any other value, including a missing "success" key, makes the method return null.
			if ("1".equals(jsonObject.optString("success"))) {
				lists = new ArrayList<CampaignBean>();
				ArrayList<MyStuffListItemBean> itemBeans = new ArrayList<MyStuffListItemBean>();
				// A missing "data" key or a missing field in any element throws here or in the
				// loop. The catch then returns the already created empty list, because items are
				// added to rows only after the loop.
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = (JSONObject) jsonArray.opt(i);
					MyStuffListItemBean itemBean = new MyStuffListItemBean();
					itemBean.setId(obj.getString("id"));
					itemBean.setFurl(obj.getString("furl"));
					itemBean.setContent(obj.getString("content"));
					itemBean.setComment_count(obj.getString("comment_count"));
					itemBean.setTb(obj.getString("tb"));
					itemBean.setWeibo_id(obj.getString("weibo_id"));
					itemBean.setCover(obj.getString("cover"));
					itemBean.setPosition(i);
					itemBeans.add(itemBean);
				}
				if (itemBeans != null && !itemBeans.isEmpty()) {
					int size = itemBeans.size();
					MyStuffListBean bean = null;
					boolean isStart = true;
					for (int i = 0; i < size; i++) {
						// For example, with 6 items, items 0, 1 and 2 get a row each, 3 and 4
						// share a row, and 5 is left alone, giving 5 rows.
						if (i == 0 || i == 1 || i == 2) {
							bean = newMyStuffListBean();
							bean.setListBean1(itemBeans.get(i));
							lists.add(bean);
							bean = null;
							continue;
						}
						if (isStart) {
							bean = newMyStuffListBean();
							bean.setListBean1(itemBeans.get(i));
							// An odd item left over at the end becomes a row with only the left
							// slot set.
							if (i == size - 1) {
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

	/**
	 * Pairs from the first item, so 5 items give the rows [0,1], [2,3] and [4].
	 */
	public static ArrayList<CampaignBean> getMyStuffLists(int position, String json) {
		ArrayList<CampaignBean> lists = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			if ("1".equals(jsonObject.optString("success"))) {
				lists = new ArrayList<CampaignBean>();
				ArrayList<MyStuffListItemBean> itemBeans = new ArrayList<MyStuffListItemBean>();
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = (JSONObject) jsonArray.opt(i);
					MyStuffListItemBean itemBean = new MyStuffListItemBean();
					itemBean.setId(obj.getString("id"));
					itemBean.setFurl(obj.getString("furl"));
					itemBean.setContent(obj.getString("content"));
					itemBean.setComment_count(obj.getString("comment_count"));
					itemBean.setTb(obj.getString("tb"));
					itemBean.setWeibo_id(obj.getString("weibo_id"));
					itemBean.setCover(obj.getString("cover"));
					// Positions continue after the caller's offset; with position 10, the first
					// item gets 11 and the second 12.
					itemBean.setPosition(position + i + 1);
					itemBeans.add(itemBean);
				}
				if (itemBeans != null && !itemBeans.isEmpty()) {
					int size = itemBeans.size();
					MyStuffListBean bean = null;
					boolean isStart = true;
					for (int i = 0; i < size; i++) {
						if (isStart) {
							bean = newMyStuffListBean();
							bean.setListBean1(itemBeans.get(i));
							if (i == size - 1) {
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
