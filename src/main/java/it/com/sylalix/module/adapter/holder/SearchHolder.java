/*
 * Renders one search result row from a CampaignPageBean: content as the title, the cover image,
 * the tb value with a 万 suffix and the comment count. Each render also logs the whole bean,
 * serialized to JSON with fastjson.
 */
package it.com.sylalix.module.adapter.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sydefen.framework.cache.ImageManager;

import it.com.sylalix.bean.CampaignPageBean;
import it.com.sylalix.utils.LOG;

import kuba.com.it.android_kuba.R;

public class SearchHolder extends BaseHolder<CampaignPageBean> {

	private Context mContext;

	private ImageView iv_cover;

	private TextView tv_title;

	private TextView tv_rich;
	private TextView tv_love;
	private View item1;

	public SearchHolder(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected View initView(Context context) {
		View convertView = LayoutInflater.from(context).inflate(
				R.layout.kuba_item_search, null);

		iv_cover = (ImageView) convertView
				.findViewById(R.id.kuba_item_search_cover_iv);
		tv_title = (TextView) convertView
				.findViewById(R.id.kuba_item_search_title_tv);
		tv_rich = (TextView) convertView
				.findViewById(R.id.kuba_item_search_rich_tv);
		tv_love = (TextView) convertView
				.findViewById(R.id.kuba_item_search_love_tv);
		return convertView;
	}

	@Override
	public void renderView(int count, int position, final CampaignPageBean data) {

		LOG.printLog(JSONObject.toJSONString(data));
		tv_title.setText(data.getContent());
		// The placeholder is set before the async load so a recycled row does not show the
		// previous cover.
		iv_cover.setImageResource(R.drawable.media_default);
		ImageManager.getInstance().display(iv_cover, data.getCover());
		// The value is shown as is with the unit appended, e.g. a tb of 3 shows "3万".
		tv_rich.setText(data.getTb() + "万");
		// Concatenating with "" makes setText receive text. A bare int argument would instead be
		// read as a string resource id.
		tv_love.setText(data.getComment_count()+"");
	}

}
