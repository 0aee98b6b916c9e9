/*
 * Fills a list of MeetBean rows with an avatar, nickname, signature, sex icon and a follow button,
 * and reuses row views through a ViewHolder stored as the view's tag. A tap on the follow button
 * sends a GET follow request built from the row's uid and the session id stored in AppSetting. The
 * button only works on rows whose uid is non-empty and differs from the logged-in uid. The
 * callback parses the JSON reply, shows a toast and calls notifyDataSetChanged. unFollow builds
 * the matching unfollow request in the same way, reading uid and session id at call time.
 */
package it.com.sylalix.module.adapter;

import android.content.Context;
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
import it.com.sylalix.bean.MeetBean;
import it.com.sylalix.utils.UiUtils;

import java.util.List;

import kuba.com.it.android_kuba.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetAdapter extends BaseAdapter {

    private String type;
    private Context mContext;
    /**
     * Rows are read straight from this list reference, and getCount and getView read it with no
     * null check, so the constructor must receive a non-null list.
     */
    private List<MeetBean> mDatas;

    public MeetAdapter(Context context, List<MeetBean> data, String type) {
        this.type = type;
        mContext = context;
        mDatas = data;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle, so the layout is inflated and its
        // child views are looked up once and cached in a ViewHolder; a recycled row takes its
        // holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.kuba_listview_item_meet, null);
            holder = new ViewHolder();
            holder.imv_fans_icon = (ImageView) convertView.findViewById(R.id.imv_fans_icon);
            holder.tv_fans_name = (TextView) convertView.findViewById(R.id.tv_fans_name);
            holder.tv_fans_signature = (TextView) convertView.findViewById(R.id.tv_fans_signature);
            holder.imv_fans_sex = (ImageView) convertView.findViewById(R.id.imv_fans_sex);
            holder.imb_fans_addfollow = (ImageButton) convertView.findViewById(R.id.imb_fans_addfollow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MeetBean bean = mDatas.get(position);
        // The placeholder is set first because a recycled row still holds the image of the user it
        // showed before.
        holder.imv_fans_icon.setImageResource(R.drawable.user_default);
        ImageManager.getInstance().display(holder.imv_fans_icon, bean.getAvatar());
        holder.tv_fans_name.setText(bean.getNickname());
        // An empty or null signature falls back to a fixed string resource instead of leaving the
        // text blank.
        if (TextUtils.isEmpty(bean.getSignature())) {
            holder.tv_fans_signature.setText(R.string.personal_signature_empty);
        } else {
            holder.tv_fans_signature.setText(bean.getSignature());
        }
        String sex = bean.getSex();
        // Visibility is reset on every bind because a recycled row may have been hidden for an
        // earlier bean; only "m" and "f" pick an icon, and any other value, including null, hides
        // it while keeping its space (INVISIBLE).
        holder.imv_fans_sex.setVisibility(View.VISIBLE);
        if ("m".equals(sex)) {//男
            holder.imv_fans_sex.setImageResource(R.drawable.icon_sex_red_male);
        } else if ("f".equals(sex)) {
            holder.imv_fans_sex.setImageResource(R.drawable.icon_sex_red_female);
        } else {//other
            holder.imv_fans_sex.setVisibility(View.INVISIBLE);
        }

        holder.imb_fans_addfollow.setVisibility(View.VISIBLE);
        // The button gets a fresh listener bound to this row's bean only when the bean has a uid
        // other than the logged-in user's own; otherwise GONE removes it from layout. Setting the
        // listener on every bind stops a recycled button from acting on an older bean.
        if (!TextUtils.isEmpty(bean.getUid()) && !bean.getUid().equals(AppSetting.getInstance().readUid())) {
            holder.imb_fans_addfollow.setVisibility(View.VISIBLE);
            holder.imb_fans_addfollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    follow(bean);
                }
            });
        } else {
            holder.imb_fans_addfollow.setVisibility(View.GONE);
        }

        return convertView;
    }

    private void unFollow(final MeetBean bean) {
        // The uid is appended as-is into the query path, and the session id is read from
        // AppSetting at the moment of the call.
        String path = "https://www.app.example/index.php?s=/api/user/unfollow/uid/" + bean.getUid() + "&session_id="
                + AppSetting.getInstance().readSessionId();
        // xUtils client with a 10000 ms timeout; GET responses may be served from its cache for
        // 5000 ms.
        HttpUtils mHttp = new HttpUtils(10000);
        mHttp.configCurrentHttpCacheExpiry(5000);
        mHttp.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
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
                    // optString gives an empty string for a missing key, so only a success field
                    // whose text is exactly "1" (string or number 1) counts as success; a body
                    // that is not JSON lands in the catch and shows the fixed failure toast.
                    if ("1".equals(jsonObject.optString("success"))) {
                        UiUtils.showToast("取消关注成功");
                        notifyDataSetChanged();
                    } else {
                        // The server's message is preferred; an empty or absent one falls back to
                        // a fixed failure text.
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
                // Transport errors such as timeouts show a generic network-failure string resource
                // instead of the server's message.
                UiUtils.showToast(R.string.http_fail);
            }
        });
    }

    /**
     * Same request and reply handling as unFollow, but on the follow endpoint and with follow
     * wording in the toasts.
     */
    private void follow(MeetBean bean) {
        String path = "https://www.app.example/index.php?s=/api/user/follow/uid/" + bean.getUid() + "&session_id="
                + AppSetting.getInstance().readSessionId();
        HttpUtils mHttp = new HttpUtils(10000);
        mHttp.configCurrentHttpCacheExpiry(5000);
        mHttp.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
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
                        UiUtils.showToast("关注成功");
                        notifyDataSetChanged();
                    } else {
                        String msg = jsonObject.optString("message");
                        if (TextUtils.isEmpty(msg)) {
                            msg = "关注失败";
                        }
                        UiUtils.showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    UiUtils.showToast("关注失败");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                UiUtils.showToast(R.string.http_fail);
            }
        });
    }

    /**
     * Caches a row's child views so findViewById runs only when the row is first inflated.
     */
    static class ViewHolder {
        ImageView imv_fans_icon;
        ImageView imv_fans_sex;
        ImageButton imb_fans_addfollow;
        TextView tv_fans_name;
        TextView tv_fans_signature;
    }
}
