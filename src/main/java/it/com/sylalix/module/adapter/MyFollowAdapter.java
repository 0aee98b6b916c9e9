/*
 * Shows followed users or fans as grid cells with avatar, nickname, signature and sex icon,
 * caching child views in a ViewHolder tag. Data arrives through setDataList rather than the
 * constructor, so the adapter reports zero rows until it is called. Tapping a cell opens
 * PersonalCenterActivity2 for that user's uid. In follow mode, when the listed profile's uid
 * equals the logged-in uid, a cancel button appears. It calls either a listener given to
 * setOnCancelListener or dealCancelFollow, which sends an unfollow GET and on success removes the
 * item and refreshes.
 */
package it.com.sylalix.module.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sydefen.framework.cache.ImageManager;

import it.com.sylalix.base.AppSetting;
import it.com.sylalix.bean.FansBean;
import it.com.sylalix.module.personal.PersonalCenterActivity2;
import it.com.sylalix.utils.UiUtils;

import java.util.List;

import kuba.com.it.android_kuba.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：我的关注
 */
public class MyFollowAdapter extends BaseAdapter {

    /**
     * True for the fans list, where the cancel button is always hidden; false for the follow list.
     */
    private boolean isFrans;
    private List<FansBean> mDataList;
    /**
     * Uid of the profile whose list is shown; it is compared with the logged-in uid to decide
     * whether cancel is offered.
     */
    private String mUid;
    private Context mContext;

    /**
     * Optional external cancel handler; when set, it replaces dealCancelFollow on every cancel
     * button bound after that.
     */
    private View.OnClickListener listener;

    public MyFollowAdapter(Context context, String uid, boolean isFans) {
        mContext = context;
        mUid = uid;
        isFrans = isFans;
    }

    public void setDataList(List<FansBean> dataList) {
        // Stores the caller's list reference without copying, so removals in dealCancelFollow also
        // change the caller's list.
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
        // The row position doubles as the id, so ids shift after an item is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_gridview_my_follow, null);
            holder = new ViewHolder();
            holder.my_follow_rl = convertView.findViewById(R.id.my_follow_rl);
            holder.imv_following_icon = (ImageView) convertView.findViewById(R.id.imv_following_icon);
            holder.imv_following_sex = (ImageView) convertView.findViewById(R.id.imv_following_sex);
            holder.imb_following_cancelfollow = (ImageButton) convertView.findViewById(R.id.imb_following_cancelfollow);
            holder.tv_following_name = (TextView) convertView.findViewById(R.id.tv_following_name);
            holder.tv_following_signature = (TextView) convertView.findViewById(R.id.tv_following_signature);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final FansBean fans = mDataList.get(position);
        FansBean.FansUser user = fans.getUser();

        // Listeners are set on every bind so a recycled cell opens the profile of the user it now
        // shows, not the one it held before.
        holder.my_follow_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToPersonalCenterActivity2(fans);
            }
        });
        // The placeholder is set first because a recycled cell still holds the previous user's
        // avatar.
        holder.imv_following_icon.setImageResource(R.drawable.user_default);
        ImageManager.getInstance().display(holder.imv_following_icon, user.getAvatar32());
        holder.tv_following_name.setText(user.getNickname());
        if (TextUtils.isEmpty(user.getSignature())) {
            holder.tv_following_signature.setText(R.string.personal_signature_empty);
        } else {
            holder.tv_following_signature.setText(user.getSignature());
        }
        String sex = user.getSex();
        holder.imv_following_sex.setVisibility(View.VISIBLE);
        if ("m".equals(sex)) {//男
            holder.imv_following_sex.setImageResource(R.drawable.icon_sex_red_male);
        } else if ("f".equals(sex)) {//女
            holder.imv_following_sex.setImageResource(R.drawable.icon_sex_red_female);
        } else {//other
            holder.imv_following_sex.setVisibility(View.INVISIBLE);
        }

        // Cancel visibility depends on both mode and ownership: fans mode hides it, and follow
        // mode shows it only when mUid is non-empty and equals the logged-in uid. For example,
        // mUid "12" with logged-in uid "12" shows it, while viewing someone else's follow list
        // removes it with GONE.
        if (isFrans) {
            //粉丝
            holder.imb_following_cancelfollow.setVisibility(View.GONE);
        } else {
            //我的关注
            holder.imb_following_cancelfollow.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mUid) && mUid.equals(AppSetting.getInstance().readUid())) {
                // The row index is stored as the button's tag so an external listener, which
                // receives only the clicked view, can tell which item was tapped.
                holder.imb_following_cancelfollow.setTag(position);
                holder.imb_following_cancelfollow.setVisibility(View.VISIBLE);
                if (listener != null) {
                    holder.imb_following_cancelfollow.setOnClickListener(listener);
                } else {
                    holder.imb_following_cancelfollow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dealCancelFollow(fans);
                        }
                    });
                }
            } else {
                //粉丝等
                holder.imb_following_cancelfollow.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    public void setOnCancelListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    private void jumpToPersonalCenterActivity2(FansBean fans) {
        // The activity start is skipped whenever UiUtils.isFastDoubleClick reports true.
        if (!UiUtils.isFastDoubleClick()) {
            Intent intent = new Intent(mContext, PersonalCenterActivity2.class);
            intent.putExtra(PersonalCenterActivity2.UID, fans.getUser().getUid());
            mContext.startActivity(intent);
        }
    }

    private void dealCancelFollow(final FansBean fans) {
        HttpUtils mHttp = new HttpUtils(10000);
        mHttp.configCurrentHttpCacheExpiry(5000);
        mHttp.send(HttpRequest.HttpMethod.GET, getUrl(fans), new RequestCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if ("1".equals(jsonObject.optString("success"))) {
                        UiUtils.showToast("取消关注成功");
                        // Removal matches by FansBean equals, and the contains check skips the
                        // refresh if the list was replaced or the item already removed while the
                        // request was in flight.
                        if (mDataList != null && mDataList.contains(fans)) {
                            mDataList.remove(fans);
                            notifyDataSetChanged();
                        }
                    } else {
                        String msg = jsonObject.optString("message");
                        if (TextUtils.isEmpty(msg)) {
                            msg = "取消关注失败";
                        }
                        UiUtils.showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    UiUtils.showToast("取消关注失败");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                UiUtils.showToast(R.string.http_fail);
            }
        });
    }

    //取消关注
    private String getUrl(FansBean fans) {
        // Builds the unfollow URL from the listed user's uid and the session id read at call time;
        // fans.getUser() must be non-null here, as getView also assumes.
        String path = "user/unfollow/uid/" + fans.getUser().getUid();
        String session = "&session_id=" + AppSetting.getInstance().readSessionId();
        return "https://www.app.example/index.php?s=/api/" + path + session;
    }

    static class ViewHolder {
        View my_follow_rl;
        ImageView imv_following_icon;
        ImageView imv_following_sex;
        ImageButton imb_following_cancelfollow;
        TextView tv_following_name;
        TextView tv_following_signature;
    }
}
