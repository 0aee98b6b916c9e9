/*
 * Renders one dubbing-or-shape list row from a DubbingSharpeBean: title, cover, and use count,
 * source and author filled into formatted string resources. getDiffer picks the accent. "0" gets
 * the green color, the 配音 label and the dubbing arrow. Any other value gets the blue color, the 配型
 * label and the shape arrow. Both colors are resolved once in the constructor and reused on every
 * render.
 */
package it.com.sylalix.module.adapter.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydefen.framework.cache.ImageManager;

import it.com.sylalix.bean.DubbingSharpeBean;

import kuba.com.it.android_kuba.R;

public class JoinEventHolder extends BaseHolder<DubbingSharpeBean> {

	private ImageView iv_Icon;

	private TextView tv_Title;
	private TextView tv_source;
	private TextView tv_Author;
	private TextView tv_count;
	private ImageView mIv;
	private TextView mTv;
	private int mGreenColor;
	private int mBlueColor;
	private Context mContext;

	public JoinEventHolder(Context context) {
		super(context);
		mContext = context;
		// Colors are looked up once per holder rather than on every renderView call.
		mGreenColor = context.getResources().getColor(R.color.dubbing_green);
		mBlueColor = context.getResources().getColor(R.color.left_menu_item4);
	}

	@Override
	protected View initView(Context context) {

		View convertView = LayoutInflater.from(context).inflate(
				R.layout.kuba_listview_item_dubbing_or_sharpe, null);

		iv_Icon = (ImageView) convertView.findViewById(R.id.kuba_dubbing_iv_left);
		tv_count = (TextView) convertView.findViewById(R.id.kuba_dubbing_tv_count);
		tv_Title = (TextView) convertView.findViewById(R.id.kuba_dubbing_tv_title);
		tv_source = (TextView) convertView.findViewById(R.id.kuba_dubbing_tv_source);
		tv_Author = (TextView) convertView.findViewById(R.id.kuba_dubbing_tv_author);
		mTv = (TextView) convertView.findViewById(R.id.kuba_tv);
		mIv = (ImageView) convertView.findViewById(R.id.kuba_iv);

		return convertView;
	}

	@Override
	public void renderView(int count, int position, DubbingSharpeBean data) {

		tv_Title.setText(data.getTitle());
		// getString substitutes getNou() into the voice_use_count format string; source and author
		// below use their own formats the same way.
		tv_count.setText(mContext.getResources().getString(R.string.voice_use_count, data.getNou()));
		tv_source.setText(mContext.getResources().getString(R.string.voice_use_source, data.getSource()));
		tv_Author.setText(mContext.getResources().getString(R.string.voice_use_author, data.getAuthor()));

		// The placeholder comes first so a recycled row does not show the previous cover while the
		// new one loads.
		iv_Icon.setImageResource(R.drawable.media_default);
		ImageManager.getInstance().display(iv_Icon, data.getCover());

		// "0" 为配音，其余为配型
		if ("0".equals(data.getDiffer())) {
			// 用户数量
			tv_count.setTextColor(mGreenColor);
			// 配音、配型标签
			mTv.setTextColor(mGreenColor);
			// Each branch sets all three of count color, label and arrow, so a recycled row never
			// keeps the previous entry's styling.
			mTv.setText("配音");
			// 指示箭头
			mIv.setImageResource(R.drawable.kuba_dubbing_right);

		} else {
			// 用户数量
			tv_count.setTextColor(mBlueColor);
			// 配音、配型标签
			mTv.setTextColor(mBlueColor);
			mTv.setText("配型");
			// 指示箭头
			mIv.setImageResource(R.drawable.kuba_shape_right);
		}

	}

}
