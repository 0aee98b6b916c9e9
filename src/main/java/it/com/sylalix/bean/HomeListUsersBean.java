/*
 * Groups users into display rows, and each HomeListUsersBean row holds one or two
 * HomeListUserItemBean entries. getHomeUserLists reads the org.json envelope and builds one user
 * item per "data" element, numbering them after the caller's position. It then pairs consecutive
 * items into rows, and a trailing odd item forms a row of its own.
 */
package it.com.sylalix.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页用户列表信息
 * 
 * 
 */
public class HomeListUsersBean extends CampaignBean {
	private HomeListUserItemBean mListBean1;
	private HomeListUserItemBean mListBean2;

	public HomeListUserItemBean getListBean1() {
		return mListBean1;
	}

	public HomeListUserItemBean getListBean2() {
		return mListBean2;
	}

	public void setListBean1(HomeListUserItemBean mListBean1) {
		this.mListBean1 = mListBean1;
	}

	public void setListBean2(HomeListUserItemBean mListBean2) {
		this.mListBean2 = mListBean2;
	}
	
	
	/**
	 * When tag is 3, the required key is "meili_tb". For any other tag it is "fuhao_tb", and the
	 * field that is not chosen stays null.
	 */
	public static ArrayList<CampaignBean> getHomeUserLists(int position,String json,int tag) {

		HomeListUserItemBean itemBean = null;
		ArrayList<CampaignBean> lists = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			// The flag counts when it is "1" or true. When the flag is not set, the result is
			// null.
			if ("1".equals(jsonObject.optString("success"))||jsonObject.optBoolean("success")) {
				lists = new ArrayList<CampaignBean>();
				ArrayList<HomeListUserItemBean> itemBeans = new ArrayList<HomeListUserItemBean>();
				JSONArray jsonArray = jsonObject.getJSONArray("data");
	
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = (JSONObject)jsonArray.opt(i);
					itemBean = new HomeListUserItemBean();
					// These keys are required. A missing key in any element is caught after lists
					// was created, and no rows have been added yet, so the result is an empty
					// list.
					itemBean.setTitle(obj.getString("title"));
					itemBean.setFollowing(obj.getString("following"));
					itemBean.setUid(obj.getString("uid"));
					itemBean.setNickname(obj.getString("nickname"));
					itemBean.setAvatar32(obj.getString("avatar32"));
					itemBean.setWeibocount(obj.getString("weibocount"));
					itemBean.setFans(obj.getString("fans"));
					itemBean.setImageUrl(
								obj.optString("imgurl")
							);
					if (tag==3) {
						itemBean.setMeili_tb(obj.getString("meili_tb"));
					}else{
						itemBean.setFuhao_tb(obj.getString("fuhao_tb"));
					}
					// For example, position 20 numbers the items 21, 22, 23, and so on.
					itemBean.setPosition(position+i+1);
					itemBeans.add(itemBean);				
				}
				
				if (itemBeans != null && !itemBeans.isEmpty()) {
					int size = itemBeans.size();
					boolean isStart = true;
					HomeListUsersBean bean = null;
					for (int i = 0; i < size; i++) {
						
						// For example, 3 users give the rows [0,1] and [2]. The last row is added
						// alone because its item is at index size-1.
						if (isStart) {
							bean = new HomeListUsersBean();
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
