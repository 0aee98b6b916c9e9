/*
 * Shows a ranking of RankBean rows, capped at 99, using a view holder kept in each row's tag.
 * setDataList only swaps the list reference, so the caller must notify the adapter for the change
 * to show. Each bind sets the rank badge, avatar, nickname, sex icon, charm value and level from
 * one bean. Every field is set on every bind, so recycled rows carry nothing over.
 */
package it.com.sylalix.module.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydefen.framework.cache.ImageManager;

import it.com.sylalix.bean.RankBean;
import it.com.sylalix.module.personal.PersonalCenterActivity2;
import it.com.sylalix.utils.LevelUtil;
import it.com.sylalix.utils.UiUtils;

import java.util.List;

import kuba.com.it.android_kuba.R;

public class GradeTopAdapter extends BaseAdapter {

	/**
	 * Caches a row's child views, found once when the row is inflated, so recycled rows skip the
	 * lookups.
	 */
	static class ViewHolder {

		private View item_rl;
		private ImageView user_avatar_iv;
		private TextView my_grade_top_tv;
		private TextView nickname_tv;
		private ImageView user_sex_iv;
		private ImageView level_tv;
		private TextView level_name_tv;
		private TextView usercp_tv;

	}

	private List<RankBean> mDataList;
	private Context mContext;

	public GradeTopAdapter(Context context) {
		mContext = context;
	}

	public void setDataList(List<RankBean> dataList) {
		this.mDataList = dataList;
	}

	@Override
	public int getCount() {
		// A null list counts as 0 rows and a list of 150 as 99, so items past the 99th are never
		// shown.
		return mDataList == null ? 0 : (mDataList.size() > 99 ? 99 : mDataList.size());
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_grade_top, null);

			holder = new ViewHolder();
			holder.item_rl = convertView.findViewById(R.id.item_rl);
			holder.user_avatar_iv = (ImageView) convertView.findViewById(R.id.user_avatar_iv);
			holder.my_grade_top_tv = (TextView) convertView.findViewById(R.id.my_grade_top_tv);
			holder.nickname_tv = (TextView) convertView.findViewById(R.id.nickname_tv);
			holder.user_sex_iv = (ImageView) convertView.findViewById(R.id.sex_iv);
			holder.level_tv = (ImageView) convertView.findViewById(R.id.level_tv);
			holder.level_name_tv = (TextView) convertView.findViewById(R.id.level_name_tv);
			holder.usercp_tv = (TextView) convertView.findViewById(R.id.usercp_tv);
			convertView.setTag(holder);
		} else {
			// Assumes every recycled view was inflated by this method and tagged with a
			// ViewHolder.
			holder = (ViewHolder) convertView.getTag();
		}

		// Bind view
		final RankBean bean = mDataList.get(position);
		// A new listener is set on each bind and captures this row's bean, so a recycled row opens
		// the current user and not the previous one.
		holder.user_avatar_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, PersonalCenterActivity2.class);
				String uid = bean.getUid();
				// A null or empty uid shows a toast instead of opening the personal page.
				if (TextUtils.isEmpty(uid)) {
					UiUtils.showToast("用户不存在");
				} else {
					intent.putExtra(PersonalCenterActivity2.UID, uid);
					mContext.startActivity(intent);
				}
			}
		});
		// The default avatar goes in first, replacing the image a recycled row still shows, before
		// the URL is passed to ImageManager.
		holder.user_avatar_iv.setImageResource(R.drawable.user_default);
		ImageManager.getInstance().display(holder.user_avatar_iv, bean.getAvatar());
		// The rank is one-based: position 0 shows "1".
		holder.my_grade_top_tv.setText((position + 1) + "");
		// Positions 0, 1 and 2 each get their own badge and all later ranks share a fourth. Every
		// branch sets a background, so a recycled top-three badge is always replaced.
		if (position == 0) {
			holder.my_grade_top_tv.setBackgroundResource(R.drawable.bg_grade_top_1);
		} else if (position == 1) {
			holder.my_grade_top_tv.setBackgroundResource(R.drawable.bg_grade_top_2);
		} else if (position == 2) {
			holder.my_grade_top_tv.setBackgroundResource(R.drawable.bg_grade_top_3);
		} else {
			holder.my_grade_top_tv.setBackgroundResource(R.drawable.bg_grade_top_4);
		}
		holder.nickname_tv.setText(bean.getNickname());
		// Only "m" and "f" show an icon. Null or any other value hides the icon with INVISIBLE,
		// which keeps its layout space.
		if ("m".equals(bean.getSex())) {
			holder.user_sex_iv.setVisibility(View.VISIBLE);
			holder.user_sex_iv.setImageResource(R.drawable.icon_sex_white_male);
		} else if ("f".equals(bean.getSex())) {
			holder.user_sex_iv.setVisibility(View.VISIBLE);
			holder.user_sex_iv.setImageResource(R.drawable.icon_sex_white_female);
		} else {
			holder.user_sex_iv.setVisibility(View.INVISIBLE);
		}
		holder.usercp_tv.setText("(魅力值:" + UiUtils.formatNum(bean.getMeili()) + ")");
		// 如果title为空，可能后台没有返回level数据，默认用level1的数据
		String title = "Lv1";
		// A title of 3 or more characters is cut to its first 3. For example, "Lv5 Star" becomes
		// "Lv5". Anything else falls back to "Lv1".
		if (!TextUtils.isEmpty(bean.getTitle()) && bean.getTitle().length() >= 3) {
			title = bean.getTitle().substring(0, 3);
		}
		// The icon and the level name come from the same three-character title, so they always
		// match.
		holder.level_tv.setImageResource(LevelUtil.getLevelIcon(title));
		holder.level_name_tv.setText(LevelUtil.getLevelTitle(title));
		holder.item_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
		return convertView;
	}
}
