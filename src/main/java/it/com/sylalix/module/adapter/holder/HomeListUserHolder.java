/*
 * Renders one home-list row that shows two ranked users side by side, each a card that opens that
 * user's personal center when tapped. The constructor preloads two icons, initView inflates the
 * row and binds both cards, and renderView fills them from a HomeListUsersBean passed in as a
 * CampaignBean. The position given at construction picks the metric: 3 shows the diamond icon with
 * getMeili_tb, any other value shows the money icon with getFuhao_tb. Each card's item bean is
 * stored as that card's view tag, and onClick reads the uid from it.
 */
package it.com.sylalix.module.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydefen.framework.cache.ImageManager;

import it.com.sylalix.bean.CampaignBean;
import it.com.sylalix.bean.HomeListUserItemBean;
import it.com.sylalix.bean.HomeListUsersBean;
import it.com.sylalix.module.personal.PersonalCenterActivity2;
import it.com.sylalix.utils.UiUtils;

import kuba.com.it.android_kuba.R;

/**
 * @Description 首页
 */
public class HomeListUserHolder extends BaseHolder<CampaignBean> implements
		View.OnClickListener {

	private ImageView iv_theme1;
	private ImageView iv_theme2;

	private TextView tv_status1;
	private TextView tv_status2;

	private TextView tv_name1;
	private TextView tv_name2;

	private TextView tv_info1;
	private TextView tv_info2;

	private Drawable mRich;
	private Drawable mDiamond;

	private Context mContext;
	/**
	 * Fixed for the holder's lifetime and separate from the position argument of renderView. It
	 * only selects which icon and value the row shows.
	 */
	private int mPosition;

	private View mItem1;
	private View mItem2;

	public HomeListUserHolder(Context context, int position) {
		super(context);

		mContext = context;
		mPosition = position;

		// Bounds must be set here because setCompoundDrawables draws a drawable at its bounds.
		// Without them the icon beside the info text would not appear.
		mRich = context.getResources().getDrawable(R.drawable.mony);
		mRich.setBounds(0, 0, mRich.getMinimumWidth(), mRich.getMinimumHeight());

		mDiamond = context.getResources().getDrawable(R.drawable.diamond);
		mDiamond.setBounds(0, 0, mDiamond.getMinimumWidth(),
				mDiamond.getMinimumHeight());
	}

	@Override
	protected View initView(Context context) {

		View convertView = LayoutInflater.from(context).inflate(
				R.layout.kuba_listview_user_item_home, null);

		mItem1 = convertView.findViewById(R.id.kuba_home_item_layout1);
		iv_theme1 = (ImageView) convertView
				.findViewById(R.id.kuba_campaign_iv_theme1);
		tv_status1 = (TextView) convertView
				.findViewById(R.id.kuba_campaign_tv_status1);
		tv_name1 = (TextView) convertView.findViewById(R.id.home_username1);
		tv_info1 = (TextView) convertView.findViewById(R.id.home_info1);
		mItem1.setOnClickListener(this);

		mItem2 = convertView.findViewById(R.id.kuba_home_item_layout2);
		iv_theme2 = (ImageView) convertView
				.findViewById(R.id.kuba_campaign_iv_theme2);
		tv_status2 = (TextView) convertView
				.findViewById(R.id.kuba_campaign_tv_status2);
		tv_name2 = (TextView) convertView.findViewById(R.id.home_username2);
		tv_info2 = (TextView) convertView.findViewById(R.id.home_info2);
		mItem2.setOnClickListener(this);

		return convertView;
	}

	@Override
	public void renderView(int count, int position, CampaignBean data) {

		if (mPosition == 3) {
			tv_info1.setCompoundDrawables(mDiamond, null, null, null);
			tv_info2.setCompoundDrawables(mDiamond, null, null, null);
		} else {
			tv_info1.setCompoundDrawables(mRich, null, null, null);
			tv_info2.setCompoundDrawables(mRich, null, null, null);
		}

		// The cast requires the adapter to pass a HomeListUsersBean. getListBean1 is used without
		// a null check, so the first user must always be present.
		HomeListUsersBean bean = (HomeListUsersBean) data;

		HomeListUserItemBean bean1 = bean.getListBean1();
		// Builds the rank label, e.g. getPosition() of 1 gives "TOP.1".
		tv_status1.setText("TOP." + bean1.getPosition());
		tv_name1.setText(bean1.getNickname());

		if ("m".equals(bean1.getSex())) {
		}

		if (mPosition == 3) {
			tv_info1.setText(UiUtils.formatStr(bean1.getMeili_tb()));
		} else {
			tv_info1.setText(UiUtils.formatStr(bean1.getFuhao_tb()));
		}

		// The placeholder is set before the image loads, so a recycled row does not keep the
		// previous user's picture while the new one loads.
		iv_theme1.setImageResource(R.drawable.media_default);
		ImageManager.getInstance().display(iv_theme1, bean1.getImageUrl());
		// onClick reads this tag back to get the uid.
		mItem1.setTag(bean1);

		HomeListUserItemBean bean2 = bean.getListBean2();
		// A missing second user hides card 2 with INVISIBLE, which keeps its layout space instead
		// of collapsing it. The card is set back to VISIBLE whenever a later row has a second
		// user.
		if (bean2 != null) {
			mItem2.setVisibility(View.VISIBLE);
			tv_status2.setText("TOP." + bean2.getPosition());
			tv_name2.setText(bean2.getNickname());

			if ("m".equals(bean2.getSex())) {
			}

			if (mPosition == 3) {
				tv_info2.setText(UiUtils.formatStr(bean2.getMeili_tb()));
			} else {
				tv_info2.setText(UiUtils.formatStr(bean2.getFuhao_tb()));
			}

			iv_theme2.setImageResource(R.drawable.media_default);
			ImageManager.getInstance().display(iv_theme2, bean2.getImageUrl());

			mItem2.setTag(bean2);

		} else {
			mItem2.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void onClick(View v) {

		// Quick repeated taps are dropped, so one tap opens only one personal center.
		if (UiUtils.isFastDoubleClick())
			return;
		HomeListUserItemBean userBean = (HomeListUserItemBean) v.getTag();

		Intent intent = new Intent(mContext, PersonalCenterActivity2.class);
		intent.putExtra(PersonalCenterActivity2.UID, userBean.getUid());
		mContext.startActivity(intent);
	}

}
