/*
 * Supplies cover-flow items that cycle endlessly through five icon and title pairs. Each item is
 * one fifth of the screen width. Views are inflated once, cached with a holder in their tag, and
 * rebound by position modulo the icon count.
 */
package it.com.sylalix.module.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import it.com.sylalix.R;

public class ImageAdapter extends FancyCoverFlowAdapter {
	private Context mContext;

	private int mItemWidth;

	public Integer[] mIcons = {
			R.drawable.home_title1, R.drawable.home_title2,
			R.drawable.home_title3, R.drawable.home_title4,
			R.drawable.home_title5
	};

	private String[] mTitleName;

	public ImageAdapter(Context c) {
		mContext = c;
		mTitleName = mContext.getResources().getStringArray(
				R.array.home_title_items);
		// Example: a 1080-pixel-wide screen gives 1080 / 5 = 216 pixels per item.
		mItemWidth = c.getResources().getDisplayMetrics().widthPixels
				/ mIcons.length;
	}

	@Override
	public int getCount() {
		// Reports a practically unlimited count so scrolling never reaches an end; getSize gives
		// the real item count.
		return Integer.MAX_VALUE;
	}

	public int getSize() {
		return mIcons.length;
	}

	@Override
	public Object getItem(int i) {
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getCoverFlowItem(int i, View reuseableView, ViewGroup viewGroup) {
		View convertView;
		if (reuseableView == null) {
			convertView = View.inflate(mContext, R.layout.home_title_item,
					null);

			ViewHolder vh = new ViewHolder();

			vh.tv = (TextView) convertView.findViewById(R.id.home_text);
			vh.img = (ImageView) convertView.findViewById(R.id.home_img);

			convertView.setTag(vh);
		} else {
			convertView = reuseableView;
		}
		ViewHolder vh = (ViewHolder) convertView.getTag();
		// Position 7 maps to 7 % 5 = 2, the third title and icon, so the string array must hold at
		// least five entries.
		vh.tv.setText(mTitleName[i % mIcons.length]);
		vh.img.setImageResource(mIcons[i % mIcons.length]);
		// Color.alpha(1) evaluates to 0, leaving the background fully transparent.
		convertView.setBackgroundColor(Color.alpha(1));
		Gallery.LayoutParams lp = new Gallery.LayoutParams(mItemWidth,
				ViewGroup.LayoutParams.MATCH_PARENT);
		convertView.setLayoutParams(lp);

		return convertView;
	}

	public class ViewHolder {
		public TextView tv;
		public ImageView img;
	}
}
