/*
 * Binds one home-list row from a HomeListBean in one of two shapes. The first three positions show
 * a single wide entry from getListBean1, and later positions show a pair of smaller entries from
 * getListBean1 and getListBean2. initView registers this holder as the click listener on the wide
 * layout and on both small cells, and renderView stores the shown HomeListItemBean in each
 * clickable view's tag. onClick reads that tag back and opens PlayActivity with the entry's fields
 * as extras, so renderView must have run on a view before that view is clicked.
 */
package it.com.sylalix.module.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydefen.framework.cache.ImageManager;

import it.com.sylalix.bean.CampaignBean;
import it.com.sylalix.bean.HomeListBean;
import it.com.sylalix.bean.HomeListItemBean;
import it.com.sylalix.bean.HomeListUserItemBean;
import it.com.sylalix.utils.UiUtils;

import kuba.com.it.android_kuba.R;
import kuba.com.it.android_kuba.activity.PlayActivity;

/**
 * 首页 listview holder
 *
 */
public class HomeListHolder extends BaseHolder<CampaignBean> implements View.OnClickListener {

	/**
	 * Wide single-entry layout, used for positions 0 to 2.
	 */
	private View mLayout;
	private ImageView iv_theme;
	private TextView tv_status;
	private TextView tv_feedBack;
	private TextView tv_love;
	private TextView tv_rich;

	private Context mContext;
	/**
	 * Container for the two-entry row; mItem1 and mItem2 inside it are the clickable cells.
	 */
	private View mLayout1;
	private View mItem1;
	private ImageView iv_theme1;
	private TextView tv_status1;
	private TextView tv_feedBack1;
	private TextView tv_love1;
	private TextView tv_rich1;
	private View mItem2;
	private ImageView iv_theme2;
	private TextView tv_status2;
	private TextView tv_feedBack2;
	private TextView tv_love2;
	private TextView tv_rich2;

	public HomeListHolder(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected View initView(Context context) {
		View convertView = LayoutInflater.from(context).inflate(R.layout.kuba_listview_item_home, null);

		mLayout = convertView.findViewById(R.id.kuba_home_layout0);
		iv_theme = (ImageView) convertView.findViewById(R.id.kuba_campaign_iv_theme);
		tv_status = (TextView) convertView.findViewById(R.id.kuba_campaign_tv_status);
		tv_feedBack = (TextView) convertView.findViewById(R.id.kuba_home_list_feedback);
		tv_love = (TextView) convertView.findViewById(R.id.kuba_home_list_love);
		tv_rich = (TextView) convertView.findViewById(R.id.kuba_home_list_rich);
		mLayout.setOnClickListener(this);

		mLayout1 = convertView.findViewById(R.id.kuba_home_layout1);
		mItem1 = convertView.findViewById(R.id.kuba_home_item_layout1);
		iv_theme1 = (ImageView) convertView.findViewById(R.id.kuba_campaign_iv_theme1);
		tv_status1 = (TextView) convertView.findViewById(R.id.kuba_campaign_tv_status1);
		tv_feedBack1 = (TextView) convertView.findViewById(R.id.kuba_home_list_feedback1);
		tv_love1 = (TextView) convertView.findViewById(R.id.kuba_home_list_love1);
		tv_rich1 = (TextView) convertView.findViewById(R.id.kuba_home_list_rich1);
		mItem1.setOnClickListener(this);

		mItem2 = convertView.findViewById(R.id.kuba_home_item_layout2);
		iv_theme2 = (ImageView) convertView.findViewById(R.id.kuba_campaign_iv_theme2);
		tv_status2 = (TextView) convertView.findViewById(R.id.kuba_campaign_tv_status2);
		tv_feedBack2 = (TextView) convertView.findViewById(R.id.kuba_home_list_feedback2);
		tv_love2 = (TextView) convertView.findViewById(R.id.kuba_home_list_love2);
		tv_rich2 = (TextView) convertView.findViewById(R.id.kuba_home_list_rich2);
		mItem2.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void renderView(int count, int position, CampaignBean data) {
		HomeListBean listBean = (HomeListBean) data;

		// Positions 0, 1 and 2 show the wide layout and hide the pair container, and any other
		// position does the reverse, so both layouts are set on every bind of a reused view.
		if (position == 0 || position == 1 || position == 2) {
			mLayout.setVisibility(View.VISIBLE);
			mLayout1.setVisibility(View.GONE);

			HomeListItemBean itemListBean = listBean.getListBean1();
			// The label counts from one: an item whose getPosition() is 0 shows "TOP.1", and one
			// whose getPosition() is 4 shows "TOP.5".
			tv_status.setText("TOP." + (itemListBean.getPosition() + 1));
			tv_rich.setText(UiUtils.formatStr(itemListBean.getTb()));
			tv_feedBack.setText(itemListBean.getContent());
			tv_love.setText(UiUtils.formatStr(itemListBean.getTtp()));

			iv_theme.setImageResource(R.drawable.media_default);
			ImageManager.getInstance().display(iv_theme, itemListBean.getCover());
			
			mLayout.setTag(itemListBean);
		} else {
			mLayout.setVisibility(View.GONE);
			mLayout1.setVisibility(View.VISIBLE);

			HomeListItemBean itemListBean1 = listBean.getListBean1();
			tv_status1.setText("TOP." + (itemListBean1.getPosition() + 1));
			tv_rich1.setText(UiUtils.formatStr(itemListBean1.getTb()));
			tv_feedBack1.setText(itemListBean1.getContent());
			tv_love1.setText(UiUtils.formatStr(itemListBean1.getTtp()));

			iv_theme1.setImageResource(R.drawable.media_default);
			ImageManager.getInstance().display(iv_theme1, itemListBean1.getCover());
			mItem1.setTag(itemListBean1);

			HomeListItemBean itemListBean2 = listBean.getListBean2();
			// A missing second entry hides its cell with INVISIBLE, which keeps the cell's space
			// so the first cell doesn't stretch across the row.
			if (itemListBean2 != null) {
				mItem2.setVisibility(View.VISIBLE);

				tv_status2.setText("TOP." + (itemListBean2.getPosition() + 1));
				tv_rich2.setText(UiUtils.formatStr(itemListBean2.getTb()));
				tv_feedBack2.setText(itemListBean2.getContent());
				tv_love2.setText(UiUtils.formatStr(itemListBean2.getTtp()));

				iv_theme2.setImageResource(R.drawable.media_default);
				ImageManager.getInstance().display(iv_theme2, itemListBean2.getCover());
				mItem2.setTag(itemListBean2);
			} else {
				mItem2.setVisibility(View.INVISIBLE);
			}

		}
	}
	
	@Override
	public void onClick(View v) {
		// Taps that UiUtils reports as a fast double click are dropped before the tag is read.
		if (UiUtils.isFastDoubleClick()) {
			return;
		}
		
		// The tag is the HomeListItemBean that renderView set on whichever of the three clickable
		// views was tapped.
		HomeListItemBean itemListBean = (HomeListItemBean) v.getTag();
		Intent intent = new Intent(mContext, PlayActivity.class);
		intent.putExtra("voice_id", itemListBean.getWeibo_id());
		intent.putExtra("voice_mp4", itemListBean.getFurl());
		intent.putExtra("voice_icon", itemListBean.getCover());
		intent.putExtra("voice_text", itemListBean.getContent());
		intent.putExtra("voice_uid", itemListBean.getUid());
		intent.putExtra("voice_vid", itemListBean.getVid());
		intent.putExtra("eventid", itemListBean.getEventid());
		intent.putExtra("differ", itemListBean.getDiffer());

		String head = null;
		String nikeName = null;
		HomeListUserItemBean user = itemListBean.getUser();
		// The avatar and nickname extras are added only when the item has a user; with no user,
		// the intent carries neither.
		if (user != null) {
			head = user.getAvatar32();
			nikeName = user.getNickname();
			
			intent.putExtra("voice_head", itemListBean.getUser().getAvatar32());
			intent.putExtra("voice_nikename", itemListBean.getUser().getNickname());
			
		} 
		if (!TextUtils.isEmpty(head) && TextUtils.isEmpty(nikeName)) {
			
		}
		// Counts are converted to strings by concatenation, so PlayActivity receives them as
		// String extras under the same keys the campaign grid uses.
		intent.putExtra("voice_num_cn", "" + itemListBean.getComment_num());
		intent.putExtra("voice_num_tb", "" + itemListBean.getTb());
		intent.putExtra("voice_num_un", "" + itemListBean.getUse_num());
		intent.putExtra("voice_num_sn", "" + itemListBean.getSt());
		intent.putExtra("voice_num_scn", "" + itemListBean.getCollecting_num());
		mContext.startActivity(intent);
	}

}
