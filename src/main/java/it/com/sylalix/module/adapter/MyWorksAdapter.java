/*
 * Displays a user's works or collections as grid cells with cover, type icon, creation date, text
 * and three counters, caching child views in a ViewHolder tag. Data comes in through setDataList.
 * A tap opens PlayActivity with the item's ids, media URL, text, counters and author details
 * packed as extras. When the adapter is built with isOwn true and a tag other than -1, a long
 * press shows a confirmation popup whose OK button calls deleteItem for the pressed item.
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

import it.com.sylalix.bean.CampaignPageBean;
import it.com.sylalix.bean.HomeListUserItemBean;
import it.com.sylalix.module.personal.draft.DraftPopupWindow;
import it.com.sylalix.utils.UiUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import kuba.com.it.android_kuba.R;
import kuba.com.it.android_kuba.activity.PlayActivity;

/**
 * 类描述：我的创作
 */
public class MyWorksAdapter extends BaseAdapter {

    /**
     * Enables the long-press listener; it is fixed for the adapter's lifetime, so no recycled cell
     * ever needs that listener cleared.
     */
    private boolean isOwn = false;
    /**
     * -1 disables the popup entirely; 1 selects the collection wording, and any other value the
     * works wording.
     */
    private int mTag = -1;
    private List<CampaignPageBean> mDataList;
    private Context mContext;
    private DraftPopupWindow deletePop;

    public MyWorksAdapter(Context context, boolean isOwn, int tag) {
        mContext = context;
        this.isOwn = isOwn;
        mTag = tag;
    }

    public void setDataList(List<CampaignPageBean> dataList) {
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gridview_my_works, null);
            holder = new ViewHolder();

            holder.my_work_rl = convertView.findViewById(R.id.my_work_rl);
            holder.square_cover = (ImageView) convertView
                    .findViewById(R.id.square_cover);
            holder.square_type_image = (ImageView) convertView
                    .findViewById(R.id.square_type_image);
            holder.num_tv = (TextView) convertView.findViewById(R.id.num_tv);
            holder.square_title = (TextView) convertView
                    .findViewById(R.id.square_title);
            holder.kuba_home_list_love = (TextView) convertView
                    .findViewById(R.id.kuba_home_list_love);
            holder.kuba_home_list_comment = (TextView) convertView
                    .findViewById(R.id.kuba_home_list_comment);
            holder.kuba_home_list_rich = (TextView) convertView
                    .findViewById(R.id.kuba_home_list_rich);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CampaignPageBean cpb = mDataList.get(position);
        cpb.getUser();
        // create_time is taken as Unix seconds and scaled to milliseconds, with the long literal
        // keeping the product in long arithmetic. For example, 86400 becomes 86,400,000 ms, shown
        // as "01/02" when the default time zone is UTC.
        holder.num_tv.setText(formatTime(cpb.getCreate_time() * 1000L));
        holder.my_work_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToVoiceInfoActivity(cpb);
            }
        });
        if (isOwn) {
            holder.my_work_rl.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    longClick(cpb);
                    return true;
                }
            });
        }

        holder.square_cover.setImageResource(R.drawable.media_default);
        ImageManager.getInstance().display(holder.square_cover, cpb.getCover());
        // Only a differ value of exactly "0" selects the voice icon; any other value, including
        // null, gets the other icon.
        if ("0".equals(cpb.getDiffer())) {//音频
            holder.square_type_image.setImageResource(R.drawable.kuba_square_voice);
        } else {//视频
            holder.square_type_image.setImageResource(R.drawable.kuba_square_sharp);
        }
        holder.square_title.setText(cpb.getContent());
        // The empty-string concatenation turns whatever formatNum returns into a String, so
        // setText never gets an int that it would treat as a resource id.
        holder.kuba_home_list_love.setText("" + UiUtils.formatNum(cpb.getCollecting_num()));
        holder.kuba_home_list_comment.setText("" + UiUtils.formatNum(cpb.getComment_num()));
        holder.kuba_home_list_rich.setText(UiUtils.formatStr(cpb.getTb()));
        return convertView;
    }

    private void longClick(final CampaignPageBean cpb) {
        if (mTag != -1) {
            // The popup is created once, and its wording is fixed from mTag at that moment; later
            // long presses reuse it.
            if (deletePop == null) {
                deletePop = new DraftPopupWindow(mContext);
                String text = "确认删除这个作品吗？";
                if (mTag == 1) {
                    text = "确认删除这个收藏吗？";
                }
                deletePop.setText(text, "取消", "确定");
            }
            // The listener is replaced on every long press so OK acts on the most recently pressed
            // item rather than the first one.
            deletePop.setDraftPopupListener(new DraftPopupWindow.IDraftPopupListener() {
                @Override
                public void onSave() {

                }

                @Override
                public void onOk() {
                    deleteItem(cpb);
                }
            });
            deletePop.show();
        }
    }

    private void deleteItem(CampaignPageBean cpb) {
        UiUtils.showToast("删除");
    }

    private String formatTime(long time) {
        // A new SimpleDateFormat per call avoids sharing one, since that class is not thread-safe;
        // it formats in the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
        return sdf.format(new Date(time));
    }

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
            // Counters are passed as strings, so PlayActivity has to read them with
            // getStringExtra.
            intent.putExtra("voice_num_cn", "" + cpb.getComment_num());
            intent.putExtra("voice_num_tb", "" + cpb.getTb());
            intent.putExtra("voice_num_un", "" + cpb.getUse_num());
            intent.putExtra("voice_num_sn", "" + cpb.getSt());
            intent.putExtra("voice_num_scn", "" + cpb.getCollecting_num());
            // Avatar and nickname come from the nested user object; if either one is empty, both
            // are taken from the item's own fields together so the pair stays consistent.
            HomeListUserItemBean bean = cpb.getUser();
            String avatar = null;
            String nikeName = null;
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
     * Caches a cell's child views so findViewById runs only when the cell is first inflated.
     */
    static class ViewHolder {
        View my_work_rl;
        TextView num_tv;
        ImageView square_cover;
        TextView square_title;
        ImageView square_type_image;
        TextView kuba_home_list_love;
        TextView kuba_home_list_comment;
        TextView kuba_home_list_rich;
    }
}
