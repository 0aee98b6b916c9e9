/*
 * Binds a row of two campaign cards. initView caches the views of both cards, and renderView fills
 * card one from the first page and card two from the second, or hides card two. A tap on either
 * card opens PlayActivity with that page's details as extras. The type given at construction picks
 * the time field's content: a relative age from the creation time when type is empty, daily votes
 * for "today", and total votes otherwise. format and getBetDiaryTime turn a timestamp into a
 * Chinese relative-time phrase.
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

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import kuba.com.it.android_kuba.R;
import kuba.com.it.android_kuba.activity.PlayActivity;

/**
 * 活动的每个条目，一行显示两个
 */
public class CampaignGirdPageHolder extends BaseHolder<CampaignPageBean> {
	private View item1;
	private ImageView iv_cover1;
	private ImageView iv_differ1;
	private TextView tv_name1;
	private ImageView iv_head1;
	private TextView tv_nickname1;
	private ImageView iv_sex1;
	private TextView tv_time1;

	private View item2;
	private ImageView iv_cover2;
	private ImageView iv_differ2;
	private TextView tv_name2;
	private ImageView iv_head2;
	private TextView tv_nickname2;
	private ImageView iv_sex2;
	private TextView tv_time2;

	private Context mContext;

	// 时间
	// 一秒前
	private final static String ONE_SECOND_AGO = "秒前";
	// 一分前
	private final static String ONE_MINUTE_AGO = "分钟前";
	// 一小时前
	private final static String ONE_HOUR_AGO = "小时前";
	// 一天前
	private final static String ONE_DAY_AGO = "天前";

	private final static String ONE_MONTH_AGO = "月前";

	// 一年前
	private final static String ONE_YEAR_AGO = "年前";

	/**
	 * Durations in milliseconds, used by the thresholds in format.
	 */
	private final static long ONE_MINUTE = 60 * 1000;
	private final static long ONE_HOUR = 60 * ONE_MINUTE;
	private final static long ONE_DAY = 24 * ONE_HOUR;
	private final static long ONE_WEEK = 168 * ONE_HOUR;

	private String type;

	/**
	 * mContext and type are set after super returns, so initView cannot use them; they are read
	 * only while rendering or on a click.
	 */
	public CampaignGirdPageHolder(Context context, String type) {
		super(context);
		this.type = type;
		mContext = context;
	}

	@Override
	protected View initView(Context context) {
		// Inflated with no parent; the views of both cards are looked up once here and kept in
		// fields for every later bind.
		View convertView = LayoutInflater.from(context).inflate(R.layout.kuba_campaign_gridview_item_new, null);
		item1 = convertView.findViewById(R.id.campaign_layout1);
		iv_cover1 = (ImageView) convertView.findViewById(R.id.campaign_cover1);
		iv_differ1 = (ImageView) convertView.findViewById(R.id.campaign_differ1);
		tv_name1 = (TextView) convertView.findViewById(R.id.campaign_name1);
		iv_head1 = (ImageView) convertView.findViewById(R.id.campaign_head1);
		tv_nickname1 = (TextView) convertView.findViewById(R.id.campaign_nickname1);
		iv_sex1 = (ImageView) convertView.findViewById(R.id.campaign_sex1);
		tv_time1 = (TextView) convertView.findViewById(R.id.campaign_time1);
		item2 = convertView.findViewById(R.id.campaign_layout2);
		iv_cover2 = (ImageView) convertView.findViewById(R.id.campaign_cover2);
		iv_differ2 = (ImageView) convertView.findViewById(R.id.campaign_differ2);
		tv_name2 = (TextView) convertView.findViewById(R.id.campaign_name2);
		iv_head2 = (ImageView) convertView.findViewById(R.id.campaign_head2);
		tv_nickname2 = (TextView) convertView.findViewById(R.id.campaign_nickname2);
		iv_sex2 = (ImageView) convertView.findViewById(R.id.campaign_sex2);
		tv_time2 = (TextView) convertView.findViewById(R.id.campaign_time2);
		return convertView;
	}

	@Override
	public void renderView(int sunCount, int position, CampaignPageBean data) {
	}

	@Override
	public void renderView(int sunCount, int position, final CampaignPageBean cpb1, final CampaignPageBean cpb2) {
		// When the first page is null nothing is updated, and the row keeps whatever it showed
		// before.
		if (cpb1 != null) {
			// Resets the cover to the default first, so a recycled row does not show another
			// page's cover while the new one is requested.
			iv_cover1.setImageResource(R.drawable.media_default);
			ImageManager.getInstance().display(iv_cover1, cpb1.getCover());
			// A differ of "0" shows the voice badge; any other value, null included, shows the
			// other badge.
			if ("0".equals(cpb1.getDiffer())) {
				iv_differ1.setImageResource(R.drawable.kuba_square_voice);
			} else {
				iv_differ1.setImageResource(R.drawable.kuba_square_sharp);
			}

			tv_name1.setText(cpb1.getContent());

			if (TextUtils.isEmpty(type)) {
				// create_time is treated as seconds; multiplying by 1000L does the arithmetic in
				// long and gives milliseconds.
				tv_time1.setText(format(new Date(cpb1.getCreate_time() * 1000L)));
			} else if ("today".equals(type)) {
				tv_time1.setText(UiUtils.formatNum(cpb1.getDaily_vote()) + "票");
			} else {
				tv_time1.setText(UiUtils.formatNum(cpb1.getVote()) + "票");
			}

			HomeListUserItemBean user1 = cpb1.getUser();
			iv_head1.setImageResource(R.drawable.user_default);
			// 头像
			ImageManager.getInstance().display(iv_head1, user1 != null ? user1.getAvatar32() : cpb1.getAvatar32());

			tv_nickname1.setText(user1 != null ? user1.getNickname() : cpb1.getNickname());

			// 男女
			String sex1 = user1 != null ? user1.getSex() : null;
			// Visibility is reset on every bind because a recycled row may have hidden the icon
			// for an earlier page with no known sex.
			iv_sex1.setVisibility(View.VISIBLE);
			// 男m、女f
			if ("m".equals(sex1)) {
				iv_sex1.setImageResource(R.drawable.icon_sex_red_male);
			} else if ("f".equals(sex1)) {
				iv_sex1.setImageResource(R.drawable.icon_sex_red_female);
			} else {
				iv_sex1.setVisibility(View.INVISIBLE);
			}

			// The listener is replaced on every bind, so a recycled card opens the page it now
			// shows.
			item1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					jumpToVoiceInfoActivity(cpb1);
				}
			});

			if (cpb2 != null) {
				item2.setVisibility(View.VISIBLE);

				iv_cover2.setImageResource(R.drawable.media_default);
				ImageManager.getInstance().display(iv_cover2, cpb2.getCover());
				if ("0".equals(cpb2.getDiffer())) {
					iv_differ2.setImageResource(R.drawable.kuba_square_voice);
				} else {
					iv_differ2.setImageResource(R.drawable.kuba_square_sharp);
				}

				tv_name2.setText(cpb2.getContent());

				if (TextUtils.isEmpty(type)) {
					tv_time2.setText(format(new Date(cpb2.getCreate_time() * 1000L)));
				} else if ("today".equals(type)) {
					tv_time2.setText(UiUtils.formatNum(cpb2.getDaily_vote()) + "票");
				} else {
					tv_time2.setText(UiUtils.formatNum(cpb2.getVote()) + "票");
				}

				HomeListUserItemBean user2 = cpb2.getUser();
				iv_head2.setImageResource(R.drawable.user_default);
				// 头像
				ImageManager.getInstance().display(iv_head2, user2 != null ? user2.getAvatar32() : cpb2.getAvatar32());

				tv_nickname2.setText(user2 != null ? user2.getNickname() : cpb2.getNickname());

				// 男女
				String sex2 = user2 != null ? user2.getSex() : null;
				iv_sex2.setVisibility(View.VISIBLE);
				// 男m、女f
				if ("m".equals(sex2)) {
					iv_sex2.setImageResource(R.drawable.icon_sex_red_male);
				} else if ("f".equals(sex2)) {
					iv_sex2.setImageResource(R.drawable.icon_sex_red_female);
				} else {
					iv_sex2.setVisibility(View.INVISIBLE);
				}

				item2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						jumpToVoiceInfoActivity(cpb2);
					}
				});
			} else {
				// INVISIBLE rather than GONE keeps the empty slot's space in the layout.
				item2.setVisibility(View.INVISIBLE);
			}

		}
	}

	/**
	 * Counts are passed as strings built by concatenation. Avatar and nickname come from the
	 * nested user only when both are non-empty. Otherwise both are taken from the page, so the
	 * pair always comes from one source.
	 */
	private void jumpToVoiceInfoActivity(CampaignPageBean cpb) {
		if (cpb != null) {
			Intent intent = new Intent(mContext, PlayActivity.class);
			intent.putExtra("voice_id", cpb.getWeibo_id());
			intent.putExtra("voice_mp4", cpb.getFurl());
			intent.putExtra("voice_icon", cpb.getCover());
			intent.putExtra("voice_text", cpb.getContent());
			intent.putExtra("voice_uid", cpb.getUid());
			intent.putExtra("voice_vid", cpb.getVid());
			intent.putExtra("eventid", cpb.getEventid());
			intent.putExtra("differ", cpb.getDiffer());
			intent.putExtra("voice_num_cn", "" + cpb.getComment_num());
			intent.putExtra("voice_num_tb", "" + cpb.getTb());
			intent.putExtra("voice_num_un", "" + cpb.getUse_num());
			intent.putExtra("voice_num_sn", "" + cpb.getSt());
			intent.putExtra("voice_num_scn", "" + cpb.getCollecting_num());
			HomeListUserItemBean bean = cpb.getUser();
			String avatar = null, nikeName = null;
			if (bean != null) {
				avatar = bean.getAvatar32();
				nikeName = bean.getNickname();
			}
			if (TextUtils.isEmpty(avatar) || TextUtils.isEmpty(nikeName)) {
				avatar = cpb.getAvatar32();
				nikeName = cpb.getNickname();
			}
			intent.putExtra("voice_head", avatar);
			intent.putExtra("voice_nikename", nikeName);
			mContext.startActivity(intent);
		}
	}

	/**
	 * 获取距今的时间描述
	 * 
	 * @param mills
	 *            毫秒时间戳
	 */
	public String getBetDiaryTime(long mills) {
		// Both calendars use GMT+8, so day boundaries are compared in that zone whatever the
		// device's zone is.
		Calendar dateCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		dateCalendar.setTimeInMillis(mills);
		int dateY = dateCalendar.get(Calendar.YEAR);
		int dateM = dateCalendar.get(Calendar.MONTH);
		int dateD = dateCalendar.get(Calendar.DATE);

		Calendar nowCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		nowCalendar.setTimeInMillis(System.currentTimeMillis());
		int nowY = nowCalendar.get(Calendar.YEAR);
		int nowM = nowCalendar.get(Calendar.MONTH);
		int nowD = nowCalendar.get(Calendar.DATE);

		// On the same calendar day, under an hour gives whole minutes and anything longer gives
		// whole hours. For example, 90 s ago gives "1分钟前", and 20 s ago gives "0分钟前".
		if (dateY == nowY && dateM == nowM && dateD == nowD) {
			long time = System.currentTimeMillis() - mills;
			if (time < 60 * 60 * 1000) {
				return (time / (60 * 1000)) + ONE_MINUTE_AGO;
			} else {
				return (time / (60 * 60 * 1000)) + ONE_HOUR_AGO;
			}
		} else {
			int result = 1;
			// 逐天往前推，直到与给定日期同一天
			for (int i = 1; i < 10000; i++) {
				nowCalendar.add(Calendar.DATE, -1);
				int nowTY = nowCalendar.get(Calendar.YEAR);
				int nowTM = nowCalendar.get(Calendar.MONTH);
				int nowTD = nowCalendar.get(Calendar.DATE);
				if (dateY == nowTY && dateM == nowTM && dateD == nowTD) {
					break;
				} else {
					result++;
				}
			}
			return result + ONE_DAY_AGO;
		}
	}

	/**
	 * 根据日期获取距今的时间描述
	 * 
	 * @param date
	 *            日期
	 */
	public static String format(Date date) {
		// A future date gives a negative delta, which falls in the first branch and is shown as 1
		// minute.
		long delta = new Date().getTime() - date.getTime();
		if (delta < 45 * ONE_MINUTE) {
			long minutes = toMinutes(delta);
			// Zero minutes is raised to 1, so 30 seconds shows as "1分钟前".
			return (minutes <= 0 ? 1 : minutes) + ONE_MINUTE_AGO;
		}
		if (delta < 24 * ONE_HOUR) {
			long hours = toHours(delta);
			return (hours <= 0 ? 1 : hours) + ONE_HOUR_AGO;
		}
		// Anything between 24 and 48 hours is reported as yesterday, whatever the calendar dates
		// are.
		if (delta < 48 * ONE_HOUR) {
			return "昨天";
		}
		if (delta < 30 * ONE_DAY) {
			long days = toDays(delta);
			return (days <= 0 ? 1 : days) + ONE_DAY_AGO;
		}
		// Up to 335 days, months are days / 30, so 100 days gives 3. From 336 days, years are days
		// / 365, so 340 days gives 0, which is shown as 1 year.
		if (delta < 336 * ONE_DAY) {
			long months = toMonths(delta);
			return (months <= 0 ? 1 : months) + ONE_MONTH_AGO;
		} else {
			long years = toYears(delta);
			return (years <= 0 ? 1 : years) + ONE_YEAR_AGO;
		}

	}

	/**
	 * Each step divides with truncation, chaining down from milliseconds; months and years use
	 * fixed 30- and 365-day lengths.
	 */
	private static long toSeconds(long date) {
		return date / 1000L;
	}

	private static long toMinutes(long date) {
		return toSeconds(date) / 60L;
	}

	private static long toHours(long date) {
		return toMinutes(date) / 60L;
	}

	private static long toDays(long date) {
		return toHours(date) / 24L;
	}

	private static long toMonths(long date) {
		return toDays(date) / 30L;
	}

	private static long toYears(long date) {
		return toDays(date) / 365L;
	}
}
