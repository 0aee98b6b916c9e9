/*
 * Inflates the grid item layout for a SquareBean entry and keeps references to its cover image,
 * type icon, title and the love, rich and comment counters, so later binding can reach them
 * without looking views up again.
 */
package it.com.sylalix.module.adapter.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import it.com.sylalix.bean.SquareBean;

import kuba.com.it.android_kuba.R;

//广场的item
public class SquareHolder extends BaseHolder<SquareBean>{
	private ImageView iv_cover;
	private ImageView iv_type;
	private TextView tv_title;
	private TextView tv_love;
	private TextView tv_rich;
	private TextView tv_comment;
	public SquareHolder(Context context) {
		super(context);
	}
	@Override
	protected View initView(Context context) {
		// The layout is inflated with no parent, so the returned root view is the item itself and
		// becomes the holder's view.
		View convertView = LayoutInflater.from(context).inflate(R.layout.kuba_gridview_item, null);
		iv_cover = (ImageView) convertView.findViewById(R.id.square_cover);
		iv_type = (ImageView) convertView.findViewById(R.id.square_type_image);
		tv_title = (TextView) convertView.findViewById(R.id.square_title);

		tv_love = (TextView) convertView.findViewById(R.id.kuba_home_list_love);
		tv_rich = (TextView) convertView.findViewById(R.id.kuba_home_list_rich);
		tv_comment = (TextView) convertView.findViewById(R.id.kuba_home_list_comment);
		return convertView;
	}

	@Override
	public void renderView(int count,int position, SquareBean data) {
	}

}
