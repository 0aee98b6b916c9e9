/*
 * Binds one list row describing a dubbing or shape material: title, use count, source and author
 * text, a cover image, and a strip of gender icons built from the role list. The four-argument
 * renderView runs the plain bind first. It then colours the count and the type label green or blue
 * and sets the label text and the right-hand icon from the differ value. Both colours are read
 * from resources once, in the constructor.
 */
package it.com.sylalix.module.adapter.holder;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydefen.framework.cache.ImageManager;

import it.com.sylalix.bean.DubbingSharpeBean;

import java.util.List;

import kuba.com.it.android_kuba.R;

public class DubbingSharpeHolder extends BaseHolder<DubbingSharpeBean> {

	private TextView tv_Title;
	private TextView tv_source;
	private TextView tv_Author;
	private TextView tv_count;
	private ImageView iv_Icon;

	private LinearLayout roleLl;

	private Context mContext;
	private int mGreenColor;
	private int mBlueColor;

	private ImageView mIv;

	private TextView mTv;

	public DubbingSharpeHolder(Context context) {
		super(context);
		mContext = context;

		Resources resources = context.getResources();
		mGreenColor = resources.getColor(R.color.dubbing_green);
		mBlueColor = resources.getColor(R.color.left_menu_item4);
	}

	@Override
	protected View initView(Context context) {
		View convertView = LayoutInflater.from(context).inflate(R.layout.kuba_listview_item_dubbing_or_sharpe, null);

		iv_Icon = (ImageView) convertView.findViewById(R.id.kuba_dubbing_iv_left);
		tv_count = (TextView) convertView.findViewById(R.id.kuba_dubbing_tv_count);

		tv_Title = (TextView) convertView.findViewById(R.id.kuba_dubbing_tv_title);
		tv_source = (TextView) convertView.findViewById(R.id.kuba_dubbing_tv_source);
		tv_Author = (TextView) convertView.findViewById(R.id.kuba_dubbing_tv_author);

		roleLl = (LinearLayout) convertView.findViewById(R.id.kuba_dubbing_ll_roles);

		mTv = (TextView) convertView.findViewById(R.id.kuba_tv);
		mIv = (ImageView) convertView.findViewById(R.id.kuba_iv);
		return convertView;
	}

	@Override
	public void renderView(int count, int position, DubbingSharpeBean data) {
		tv_Title.setText(data.getTitle());
		// Each of these strings is a formatted resource, with the bean value passed in as its
		// format argument.
		tv_count.setText(mContext.getResources().getString(R.string.voice_use_count, data.getNou()));
		tv_source.setText(mContext.getResources().getString(R.string.voice_use_source, data.getSource()));
		tv_Author.setText(mContext.getResources().getString(R.string.voice_use_author, data.getAuthor()));

		initRole(data);

		// The placeholder is set before the loader call so that a reused row doesn't keep the
		// previous cover until the new one is set.
		iv_Icon.setImageResource(R.drawable.media_default);
		ImageManager.getInstance().display(iv_Icon, data.getCover());
	}

	/**
	 * Rebuilds the gender icon strip. The container is cleared first because each call only
	 * appends, and a reused row would otherwise keep the icons of its previous bean.
	 */
	private void initRole(DubbingSharpeBean data) {
		roleLl.removeAllViews();
		List<String> roles = data.getRole();
		if (roles != null && roles.size() > 0) {
			for (int i = 0; i < roles.size(); i++) {
				String roleStr = roles.get(i);
				if (!TextUtils.isEmpty(roleStr) && !"null".equalsIgnoreCase(roleStr)) {
					String[] sexs = roleStr.split(":");
					// Only entries with exactly three colon-separated fields count, and the middle
					// field chooses the icon. "a:男:b" adds the male icon, "a:女:b" adds the female
					// one, and anything else adds nothing. Since split drops trailing empty
					// strings, "a:男:" yields two fields and is skipped.
					if (sexs.length == 3) {
						String sex = sexs[1];
						if (!TextUtils.isEmpty(sex)) {
							if (sex.equals("男")) {
								View view = View.inflate(mContext, R.layout.item_role, null);
								ImageView imageView = (ImageView) view.findViewById(R.id.item_role_iv);
								imageView.setImageResource(R.drawable.icon_sex_nan);
								roleLl.addView(view);
								continue;
							}
							if (sex.equals("女")) {
								View view = View.inflate(mContext, R.layout.item_role, null);
								ImageView imageView = (ImageView) view.findViewById(R.id.item_role_iv);
								imageView.setImageResource(R.drawable.icon_sex_nv);
								roleLl.addView(view);
								continue;
							}
						}
					}

				}
			}
		}
	}

	@Override
	public void renderView(int count, int position, DubbingSharpeBean data, int tag) {
		renderView(count, position, data);
		// This runs after the plain bind, so only the colour, the label and the icon differ
		// between the two entry points. A differ of exactly "0" gives the green set; any other
		// value, including null, gives the blue set.
		if ("0".equals(data.getDiffer())) {
			tv_count.setTextColor(mGreenColor);
			mTv.setTextColor(mGreenColor);
			mTv.setText("配音");
			mIv.setImageResource(R.drawable.kuba_dubbing_right);
		} else {
			tv_count.setTextColor(mBlueColor);
			mTv.setTextColor(mBlueColor);
			mTv.setText("配型");
			mIv.setImageResource(R.drawable.kuba_shape_right);
		}
	}

}
