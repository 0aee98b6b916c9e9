package it.com.sylalix.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sydefen.framework.cache.ImageManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import it.com.sylalix.base.AppSetting;
import it.com.sylalix.bean.SendGiftBean;
import it.com.sylalix.utils.UiUtils;

import kuba.com.it.android_kuba.R;

/**
 * Full-screen bottom popup for sending a gift to a work: a grid of gifts (picture, name, price),
 * a count and a send button. After a send the callback runs and the handler gets a Message whose
 * obj is the Integer number of coins spent.
 */
public class VoiceSendGiftPop {

    private Context mContext;
    private ViewGroup mParent;
    private String mWeiboId;
    private List<SendGiftBean> mGifts;
    private PopupWindow mPop;
    private ICallBack mCallBack;
    private Handler mHandler;

    private int mSelected = 0;
    private int mCount = 1;
    private TextView mCountView;
    private BaseAdapter mAdapter;

    public VoiceSendGiftPop(Context context, ViewGroup parent, String weiboId, List<SendGiftBean> gifts) {
        this.mContext = context;
        this.mParent = parent;
        this.mWeiboId = weiboId;
        this.mGifts = gifts;
    }

    public void setCallBack(ICallBack callBack) {
        this.mCallBack = callBack;
    }

    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    public void show() {
        // The gift list is null when it could not be read from the server.
        if (mGifts == null) {
            return;
        }
        if (mPop == null) {
            mPop = new PopupWindow(initPopView(), -1, -1);
            mPop.setFocusable(true);
            mPop.setBackgroundDrawable(new BitmapDrawable());
            mPop.setOutsideTouchable(true);
        }
        mPop.showAtLocation(mParent, Gravity.BOTTOM, 0, 0);
    }

    public void hide() {
        if (mPop != null && mPop.isShowing()) {
            mPop.dismiss();
        }
    }

    private View initPopView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_send_gift, null);
        // A tap on the dim area above the panel closes it.
        view.findViewById(R.id.pop_gift_outside).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.pop_gift_minus).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.pop_gift_plus).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.pop_gift_send).setOnClickListener(mOnClickListener);
        mCountView = (TextView) view.findViewById(R.id.pop_gift_count);
        mCountView.setText(String.valueOf(mCount));

        GridView gridView = (GridView) view.findViewById(R.id.pop_gift_grid);
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mGifts.size();
            }

            @Override
            public Object getItem(int position) {
                return mGifts.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.gidt_gridview_item, null);
                }
                SendGiftBean gift = mGifts.get(position);
                ImageManager.getInstance().display(convertView.findViewById(R.id.gift_icon), gift.getImgurl());
                ((TextView) convertView.findViewById(R.id.gift_name)).setText(gift.getTitle());
                ((TextView) convertView.findViewById(R.id.gift_rich)).setText(gift.getPrice());
                convertView.setBackgroundColor(position == mSelected ? 0x33E40D43 : 0);
                return convertView;
            }
        };
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSelected = position;
                mAdapter.notifyDataSetChanged();
            }
        });
        return view;
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.pop_gift_minus:
                    if (mCount > 1) {
                        mCount--;
                    }
                    mCountView.setText(String.valueOf(mCount));
                    break;
                case R.id.pop_gift_plus:
                    mCount++;
                    mCountView.setText(String.valueOf(mCount));
                    break;
                case R.id.pop_gift_send:
                    sendGift();
                    break;
                default:
                    hide();
                    break;
            }
        }
    };

    private void sendGift() {
        if (!AppSetting.getInstance().getAppIsLogin()) {
            UiUtils.showToast(R.string.login_prompt);
            return;
        }
        if (mSelected >= mGifts.size()) {
            return;
        }
        String url = "https://www.api-server.example/index.php?s=/api/gift/sendgift/weibo_id/" + mWeiboId
                + "/giftid/" + mGifts.get(mSelected).getId() + "/num/" + mCount
                + "&session_id=" + AppSetting.getInstance().readSessionId();
        HttpUtils mHttp = new HttpUtils(10000);
        mHttp.configCurrentHttpCacheExpiry(0);
        mHttp.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if ("1".equals(jsonObject.optString("success"))) {
                        int totalPrice = jsonObject.getJSONObject("data").optInt("total_price");
                        UiUtils.showToast("赠送成功");
                        hide();
                        if (mCallBack != null) {
                            mCallBack.onSendSuccess();
                        }
                        if (mHandler != null) {
                            Message msg = mHandler.obtainMessage();
                            msg.obj = Integer.valueOf(totalPrice);
                            mHandler.sendMessage(msg);
                        }
                    } else {
                        String message = jsonObject.optString("message");
                        UiUtils.showToast(TextUtils.isEmpty(message) ? "赠送失败" : message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    UiUtils.showToast("赠送失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                UiUtils.showToast(R.string.http_fail);
            }
        });
    }

    public interface ICallBack {
        void onSendSuccess();
    }
}
