/*
 * Binds one row of a fans list. The bean passed in is cast to MeetBean and its name and mobile
 * fields fill the two text views, while the follow button routes its clicks to this holder.
 */
package it.com.sylalix.module.adapter.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import it.com.sylalix.bean.CampaignBean;
import it.com.sylalix.bean.MeetBean;
import it.com.sylalix.utils.UiUtils;

import kuba.com.it.android_kuba.R;

public class FansListHolder extends BaseHolder<CampaignBean> implements View.OnClickListener {

	private Context mContext;

	private ImageView imv_fans_icon;
	private TextView tv_fans_name;
	private TextView tv_fans_signature;
	private ImageView imv_fans_sex;
	private ImageButton imb_fans_addfollow;

	public FansListHolder(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected View initView(Context context) {
		View convertView = LayoutInflater.from(context).inflate(R.layout.kuba_listview_item_fans, null);

		imv_fans_icon = (ImageView) convertView.findViewById(R.id.imv_fans_icon);
		tv_fans_name = (TextView) convertView.findViewById(R.id.tv_fans_name);
		tv_fans_signature = (TextView) convertView.findViewById(R.id.tv_fans_signature);
		imv_fans_sex = (ImageView) convertView.findViewById(R.id.imv_fans_sex);
		imb_fans_addfollow = (ImageButton) convertView.findViewById(R.id.imb_fans_addfollow);
		imb_fans_addfollow.setOnClickListener(this);

		return convertView;
	}

	@Override
	public void renderView(int count, int position, CampaignBean data) {
		// The adapter must pass a MeetBean here; any other CampaignBean subtype throws
		// ClassCastException.
		MeetBean fansList = (MeetBean) data;

		tv_fans_name.setText(fansList.getName());
		tv_fans_signature.setText(fansList.getMobile());
	}

	@Override
	public void onClick(View v) {
		// Taps that UiUtils reports as a fast double click are dropped before anything else runs.
		if (UiUtils.isFastDoubleClick()) {
			return;
		}
	}

}
