/*
 * Renders one category row in the new dubbing-or-shape layout. renderView shows only the category
 * name from a CategoryBean and attaches a click listener to the icon. The differ string comes from
 * the adapter at construction and is the same for every holder that adapter creates.
 */
package it.com.sylalix.module.adapter.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import it.com.sylalix.bean.CategoryBean;

import kuba.com.it.android_kuba.R;

public class NewDubbingSharpeHolder extends BaseHolder<CategoryBean> {

	private ImageView mIv;
	private TextView mTv;
	private Context mContext;
	private String differ;

	public NewDubbingSharpeHolder(Context context, String differ) {
		super(context);
		mContext = context;
		this.differ = differ;
	}

	@Override
	protected View initView(Context context) {

		View convertView = LayoutInflater.from(context).inflate(
				R.layout.kuba_listview_item_dubbing_or_sharpe_new, null);
		mTv = (TextView) convertView.findViewById(R.id.kuba_tv);
		mIv = (ImageView) convertView.findViewById(R.id.kuba_iv);
		return convertView;
	}

	@Override
	public void renderView(int count, int position, CategoryBean data) {

		mTv.setText(data.getCategory());
		// A new listener replaces the previous one on each render, so the icon's listener always
		// belongs to the row shown last.
		mIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});

	}

}
