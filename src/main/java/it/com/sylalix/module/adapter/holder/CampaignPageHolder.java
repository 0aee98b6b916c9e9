/*
 * Renders one grid row holding up to two campaign entries, each shown as a card with a cover, a
 * type badge, a caption and three counters. initView looks up the views of both cards once, and
 * the two-bean renderView refills them on each bind. Tapping a card opens PlayActivity with that
 * entry's fields packed as intent extras. A long press goes to the listener passed in at
 * construction, which can read the entry back from the card's tag.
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

import it.com.sylalix.bean.CampaignPageBean;
import it.com.sylalix.bean.HomeListUserItemBean;
import it.com.sylalix.utils.UiUtils;

import kuba.com.it.android_kuba.R;
import kuba.com.it.android_kuba.activity.PlayActivity;

public class CampaignPageHolder extends BaseHolder<CampaignPageBean> {

	private View item1;
	private View item2;
	private Context mContext;
	private ImageView iv_cover1;
	private ImageView iv_differ1;
	private TextView tv_name1;
	private TextView tv_love1;
	private TextView tv_comment1;
	private TextView tv_diamond1;
	private ImageView iv_cover2;
	private ImageView iv_differ2;
	private TextView tv_name2;
	private TextView tv_love2;
	private TextView tv_comment2;
	private TextView tv_diamond2;
	
	/**
	 * Shared long-click handler installed on both cards; it receives the pressed card view, whose
	 * tag holds that card's CampaignPageBean.
	 */
	private View.OnLongClickListener listener;
	
	private int mPosition;

	public CampaignPageHolder(Context context, int position,View.OnLongClickListener listener) {
		super(context);
		mPosition = position;
		mContext = context;
		this.listener=listener;
	}

	@Override
	protected View initView(Context context) {
		View convertView = LayoutInflater.from(context).inflate(R.layout.kuba_campaign_gridview_item, null);

		item1 = convertView.findViewById(R.id.campaign_layout1);
		iv_cover1 = (ImageView) convertView.findViewById(R.id.campaign_cover1);
		iv_differ1 = (ImageView) convertView.findViewById(R.id.campaign_differ1);
		tv_name1 = (TextView) convertView.findViewById(R.id.campaign_name1);
		tv_love1 = (TextView) convertView.findViewById(R.id.campaign_love1);
		tv_comment1 = (TextView) convertView.findViewById(R.id.campaign_comment1);
		tv_diamond1 = (TextView) convertView.findViewById(R.id.campaign_diamond1);
		
		item2 = convertView.findViewById(R.id.campaign_layout2);
		iv_cover2 = (ImageView) convertView.findViewById(R.id.campaign_cover2);
		iv_differ2 = (ImageView) convertView.findViewById(R.id.campaign_differ2);
		tv_name2 = (TextView) convertView.findViewById(R.id.campaign_name2);
		tv_love2 = (TextView) convertView.findViewById(R.id.campaign_love2);
		tv_comment2 = (TextView) convertView.findViewById(R.id.campaign_comment2);
		tv_diamond2 = (TextView) convertView.findViewById(R.id.campaign_diamond2);
		
		return convertView;
	}

	@Override
	public void renderView(int count, int position, CampaignPageBean data) {
		
	}

	@Override
	public void renderView(int count, int position, final CampaignPageBean data1,final CampaignPageBean data2) {
		
		// When data1 is null the row is left untouched, so both cards keep whatever they showed
		// before.
		if(data1!=null){
			// 封面图
			iv_cover1.setImageResource(R.drawable.media_default);
			// The placeholder set just above comes first so that a reused card doesn't keep
			// showing the previous entry's cover until the loader sets the new one.
			ImageManager.getInstance().display(iv_cover1, data1.getCover());
			// 配音/配型
			if ("0".equals(data1.getDiffer())) {
				// Only a differ of exactly "0" picks the voice badge; any other value, including
				// null, falls to the else branch.
				iv_differ1.setImageResource(R.drawable.kuba_square_voice);
			} else {
				iv_differ1.setImageResource(R.drawable.kuba_square_sharp);
			}
			
			tv_name1.setText(data1.getContent());
			tv_love1.setText(UiUtils.formatStr(data1.getTtp()));
			tv_comment1.setText(UiUtils.formatNum(data1.getComment_count()));
			tv_diamond1.setText(UiUtils.formatStr(data1.getTb()));
			
			item1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					jumpToVoiceInfoActivity(data1);
				}
			});
			item1.setTag(data1);
			item1.setOnLongClickListener(listener);
			
			// A missing second entry hides the card with INVISIBLE rather than GONE, so the card
			// still takes its space and the first card keeps its width in the row.
			if(data2==null){
				item2.setVisibility(View.INVISIBLE);
			}else{
				item2.setVisibility(View.VISIBLE);
				
				// 封面图
				iv_cover2.setImageResource(R.drawable.media_default);
				ImageManager.getInstance().display(iv_cover2, data2.getCover());
				// 配音/配型
				if ("0".equals(data2.getDiffer())) {
					iv_differ2.setImageResource(R.drawable.kuba_square_voice);
				} else {
					iv_differ2.setImageResource(R.drawable.kuba_square_sharp);
				}
				
				tv_name2.setText(data2.getContent());
				tv_love2.setText(UiUtils.formatStr(data2.getTtp()));
				tv_comment2.setText(UiUtils.formatNum(data2.getComment_count()));
				tv_diamond2.setText(UiUtils.formatStr(data2.getTb()));
				
				item2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						jumpToVoiceInfoActivity(data2);
					}
				});
				item2.setTag(data2);
				item2.setOnLongClickListener(listener);
			}
		}
	}
	

	/**
	 * Opens PlayActivity for one entry and does nothing when data is null. The numeric counts are
	 * turned into strings by concatenating them with an empty string, so the receiver has to read
	 * them as String extras.
	 */
	private void jumpToVoiceInfoActivity(CampaignPageBean data) {
		if(data!=null){
			Intent intent = new Intent(mContext, PlayActivity.class);
			intent.putExtra("voice_id", data.getWeibo_id());
			intent.putExtra("voice_mp4", data.getFurl());
			intent.putExtra("voice_icon", data.getCover());
			intent.putExtra("voice_text", data.getContent());
			intent.putExtra("voice_uid", data.getUid());
			intent.putExtra("voice_vid", data.getVid());
			intent.putExtra("eventid", data.getEventid());
			intent.putExtra("differ", data.getDiffer());

			intent.putExtra("voice_num_cn", "" + data.getComment_num());
			intent.putExtra("voice_num_tb", "" + data.getTb());
			intent.putExtra("voice_num_un", "" + data.getUse_num());
			intent.putExtra("voice_num_sn", "" + data.getSt());
			intent.putExtra("voice_num_scn", "" + data.getCollecting_num());

			HomeListUserItemBean user = data.getUser();
			String head = null;
			String nikeName = null;
			if (user != null) {
				head = user.getAvatar32();
				nikeName = user.getNickname();
			}
			// If there is no user, or the user lacks either an avatar or a nickname, both values
			// are taken together from the entry's own fields and are never mixed. Example: a user
			// avatar that is set with an empty nickname yields data.getAvatar32() and
			// data.getNickname().
			if (TextUtils.isEmpty(head) || TextUtils.isEmpty(nikeName)) {
				head = data.getAvatar32();
				nikeName = data.getNickname();
			}
			intent.putExtra("voice_head", head);
			intent.putExtra("voice_nikename", nikeName);
			
			mContext.startActivity(intent);
		}
	}

}
