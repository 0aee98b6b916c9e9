package it.com.sylalix.module.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sydefen.framework.cache.ImageManager;
import com.yixia.camera.util.Log;

import de.greenrobot.event.EventBus;

import it.com.sylalix.base.AppSetting;
import it.com.sylalix.bean.UserBean;
import it.com.sylalix.event.Event;
import it.com.sylalix.module.login.LoginActivity;
import it.com.sylalix.module.personal.GradeTopActivity;
import it.com.sylalix.module.personal.MessageActivity;
import it.com.sylalix.module.personal.PersonalCenterActivity2;
import it.com.sylalix.ui.WaitingView;
import it.com.sylalix.utils.LOG;
import it.com.sylalix.utils.LevelUtil;
import it.com.sylalix.utils.StringUtil;
import it.com.sylalix.utils.UiUtils;
import it.com.sylalix.utils.UmengStatistics;

import kuba.com.it.android_kuba.R;
import kuba.com.it.android_kuba.activity.SettingActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class LeftListFragment extends ListFragment implements View.OnClickListener {
    private String[] mStrings;
    private int[] mColorId = {R.color.left_menu_item1, R.color.left_menu_item2, R.color.left_menu_item3, R.color.left_menu_item4, R.color.left_menu_item5};

    private RelativeLayout mUserLayout; // 用户信息

    @ViewInject(R.id.left_menu_user_img) ImageView mHeadView;
    @ViewInject(R.id.left_menu_user_name) TextView mNameView;
    @ViewInject(R.id.left_menu_user_remark) TextView mNameViewRemark;
    @ViewInject(R.id.left_menu_user_flag) TextView mLeftMenuUserSignatureTv;
    @ViewInject(R.id.left_menu_user_star) ImageView mNameViewStar;
    @ViewInject(R.id.left_menu_user_star_tv) TextView mNameViewStarTv;
    @ViewInject(R.id.left_menu_message_dot_tv) TextView mMessageDotTv;
    @ViewInject(R.id.left_menu_user_sex) ImageView mSexView;
    @ViewInject(R.id.left_menu_weibo_num_tv) TextView mWeiboNumTv;
    @ViewInject(R.id.left_menu_fans_num_tv) TextView mFansNumTv;
    @ViewInject(R.id.left_menu_num_ll) LinearLayout mNumll;
    @ViewInject(R.id.left_menu_weibo_num_ll) LinearLayout mWeiboNumLl;
    @ViewInject(R.id.left_menu_fans_num_ll) LinearLayout mFansNumLl;

    private WaitingView waitingView;
    private UserBean mUserBean;
    private Context mContext;
    private String getUserinfoUrl = "http://api.example/index.php?s=/api/user/getprofile/uid/";
    private View mMessageLayout; // 消息
    private View mSettingLayout; // 设置

    /**
     * Called when the fragment is first created. Loads the menu titles and
     * registers for events.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mStrings = mContext.getResources().getStringArray(R.array.left_menu_items);
        // 注册事件总线
        EventBus.getDefault().register(this);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_left_menu, null);
        ViewUtils.inject(this, view);

        mSettingLayout = view.findViewById(R.id.left_menu_setting);
        mMessageLayout = view.findViewById(R.id.left_menu_message);
        mUserLayout = (RelativeLayout) view.findViewById(R.id.left_menu_user);

        mSettingLayout.setOnClickListener(this);
        mMessageLayout.setOnClickListener(this);
        mHeadView.setOnClickListener(this);
        mNameViewStar.setOnClickListener(this);
        mWeiboNumLl.setOnClickListener(this);
        mFansNumLl.setOnClickListener(this);

        waitingView = (WaitingView) view.findViewById(R.id.waiting_view);

        // 初始化用户信息
        mUserBean = AppSetting.getInstance().readUserInfo();
        initUserLayout();

        // 初始化消息提示点
        initMsgNoticeDot();

        return view;
    }

    public void onResume() {
        super.onResume();
        UmengStatistics.onPageStart(this.getClass().getSimpleName());
        if (AppSetting.getInstance().getAppIsLogin()) {
            // 从本地读取用户信息
            mUserBean = AppSetting.getInstance().readUserInfo();
            // 显示用户信息
            initUserLayout();
        }
    }

    /**
     * 初始化消息节点
     */
    public void initMsgNoticeDot() {
        boolean bHasUnRead = AppSetting.getInstance().readMsgUnRead();
        if (bHasUnRead) {
            showMsgNoticeDot();
        } else {
            hideMsgNoticeDot();
        }
    }

    /**
     * 显示消息节点
     */
    public void showMsgNoticeDot() {
        if (mMessageDotTv != null) {
            mMessageDotTv.setVisibility(View.VISIBLE);
        }
        AppSetting.getInstance().writeMsgUnRead(true);
    }

    /**
     * 隐藏消息节点
     */
    public void hideMsgNoticeDot() {
        if (mMessageDotTv != null) {
            mMessageDotTv.setVisibility(View.GONE);
        }
        AppSetting.getInstance().writeMsgUnRead(false);
    }

    /**
     * 刷新消息提示点
     */
    private void refreshMsgNum() {
        initMsgNoticeDot();
    }

    private void initUserLayout() {
        if (mUserBean != null) {
            String sex;
            refreshMsgNum();
            // 显示头像
            initUserAvatar();
            // 显示性别
            mSexView.setVisibility(View.VISIBLE);
            sex = mUserBean.getSex();

            if ("m".equals(sex)) {
                mSexView.setImageResource(R.drawable.icon_sex_white_male);
            } else if ("f".equals(sex)) {
                mSexView.setImageResource(R.drawable.icon_sex_white_female);
            } else {
                mSexView.setVisibility(View.GONE);
            }

            if (mUserBean.getNickname() != null && !"".equals(mUserBean.getNickname().trim())) {
                mNameView.setText(mUserBean.getNickname());
                String level = "Lv1";
                if (!TextUtils.isEmpty(mUserBean.getTitle()) && mUserBean.getTitle().length() >= 3) {
                    level = mUserBean.getTitle().substring(0, 3);
                }
                mNumll.setVisibility(View.VISIBLE);
                mWeiboNumTv.setText(mUserBean.getWeibocount());
                mFansNumTv.setText(mUserBean.getFans());
                mNameViewStar.setImageResource(LevelUtil.getLevelIcon(level));
                mNameViewStar.setVisibility(View.VISIBLE);
                mNameViewStarTv.setText(LevelUtil.getLevelTitle(level));
                mNameViewStarTv.setVisibility(View.VISIBLE);
                mNameViewRemark.setVisibility(View.GONE);
                mLeftMenuUserSignatureTv.setVisibility(View.GONE);
                mLeftMenuUserSignatureTv.setText(mUserBean.getSignature());
            } else {

                mNameView.setText("立即登录");
                mNameViewStar.setVisibility(View.GONE);
                mNumll.setVisibility(View.INVISIBLE);
                mNameViewStarTv.setVisibility(View.GONE);
                mNameViewRemark.setVisibility(View.VISIBLE);
                mLeftMenuUserSignatureTv.setVisibility(View.GONE);
                mSexView.setVisibility(View.GONE);
            }
        }
    }

    private void initUserAvatar() {
        if (mUserBean != null && StringUtil.isNotEmpty(mUserBean.getAvatar_url())) {
            mHeadView.setImageResource(R.drawable.user_default);
            ImageManager.getInstance().display(mHeadView, mUserBean.getAvatar_url());
        }
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SampleAdapter adapter = new SampleAdapter(mContext);
        for (int i = 0; i < mStrings.length; i++) {
            // menu icons are consecutive drawable ids
            adapter.add(new SampleItem(mStrings[i], mContext.getResources().getColor(mColorId[i]), 2130837739 + i));
        }
        setListAdapter(adapter);
    }

    public void onListItemClick(ListView lv, View v, int position, long id) {
        ((MainActivity) getActivity()).changeFragment(position);
    }

    public void onClick(View v) {
        if (v == mSettingLayout) {
            Intent intent = new Intent(getActivity(), SettingActivity.class);
            startActivity(intent);
        } else if (v == mHeadView) {
            if (TextUtils.isEmpty(AppSetting.getInstance().readSessionId())) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), PersonalCenterActivity2.class);
                startActivity(intent);
            }
        } else if (v == mMessageLayout) {
            if (AppSetting.getInstance().getAppIsLogin()) {
                // 隐藏消息节点
                hideMsgNoticeDot();
                // 跳转到消息界面
                Intent intent = new Intent(getActivity(), MessageActivity.class);
                startActivity(intent);
            } else {
                UiUtils.showToast(R.string.login_prompt);
            }
        } else if (v == mNameViewStar) {
            jumpToGradeTopActivity();
        } else if (v == mWeiboNumLl) {
            Intent intent = new Intent(getActivity(), PersonalCenterActivity2.class);
            startActivity(intent);
        } else if (v == mFansNumLl) {
            Intent intent = new Intent(getActivity(), PersonalCenterActivity2.class);
            intent.putExtra("tofans", true);
            startActivity(intent);
        }
    }

    private void jumpToGradeTopActivity() {
        Intent intent = new Intent(getActivity(), GradeTopActivity.class);
        startActivity(intent);
    }

    private class SampleItem {
        public String tag;
        public int iconRes;
        public int color;

        public SampleItem(String tag, int color, int iconRes) {
            this.tag = tag;
            this.iconRes = iconRes;
            this.color = color;
        }
    }

    public class SampleAdapter extends ArrayAdapter<SampleItem> {

        public SampleAdapter(Context context) {
            super(context, 0);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.left_menu_item, null);
            }
            ImageView icon = (ImageView) convertView.findViewById(R.id.row_icon);
            icon.setImageResource(getItem(position).iconRes);
            TextView title = (TextView) convertView.findViewById(R.id.row_title);
            title.setText(getItem(position).tag);
            title.setTextColor(getItem(position).color);
            return convertView;
        }

    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            waitingView.show();

            HttpUtils mHttp = new HttpUtils(10000);
            mHttp.configCurrentHttpCacheExpiry(5000L);
            mHttp.send(HttpRequest.HttpMethod.GET, getUserinfoUrl + AppSetting.getInstance().readUid(),
                    new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                            waitingView.hideAfterOperateSuccess();

                            UserBean userBean = UserBean.getUserBean(stringResponseInfo.result);
                            // 跳转
                            if (userBean != null && getActivity() != null) {
                                Intent intent = new Intent(getActivity(), PersonalCenterActivity2.class);

                                Bundle bundle = new Bundle();

                                bundle.putParcelable("userBean", userBean);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            waitingView.hideAfterOperateFailure();
                            Log.d("onFailure", s);
                        }
                    });
        }
    };

    /**
     * 获取用户资料并跳转到个人中心
     */
    public void initWebData() {
        Message message = Message.obtain();
        mHandler.sendMessage(message);
    }

    /**
     * 事件响应方法
     */

    public void onEvent(Event.LoginEvent event) {
        if (event != null && !TextUtils.isEmpty(event.getMsg())) {
            try {
                JSONObject jsonObject = new JSONObject(event.getMsg());
                LOG.printLog("LeftMenu", "onEvent jsonObject = " + jsonObject.toString());

                String nickname = null;
                String picurl = null;
                UserBean userBean = UserBean.createUserBean();
                if (jsonObject.has("nickname")) {
                    nickname = jsonObject.getString("nickname");
                } else if (jsonObject.has("name")) {
                    nickname = jsonObject.getString("name");
                }

                if (jsonObject.has("figureurl_qq_2")) {
                    picurl = jsonObject.getString("figureurl_qq_2");
                } else if (jsonObject.has("avatar_large")) {
                    picurl = jsonObject.getString("avatar_large");
                }

                if (nickname != null && !"".equals(nickname)) {
                    userBean.setNickname(nickname);
                    mNameView.setText(nickname);
                    mNumll.setVisibility(View.VISIBLE);
                    mSexView.setVisibility(View.VISIBLE);
                    mNameViewStar.setVisibility(View.VISIBLE);
                    mNameViewRemark.setVisibility(View.GONE);
                    mLeftMenuUserSignatureTv.setVisibility(View.GONE);
                } else {
                    mNameView.setText("立即登录");
                    mNumll.setVisibility(View.INVISIBLE);
                    mNameViewStar.setVisibility(View.GONE);
                    mNameViewStarTv.setVisibility(View.GONE);
                    mSexView.setVisibility(View.GONE);
                    mNameViewRemark.setVisibility(View.VISIBLE);
                    mLeftMenuUserSignatureTv.setVisibility(View.GONE);
                }

                // 头像
                if (picurl != null && !"".equals(picurl)) {
                    userBean.setAvatar_url(picurl);
                }
                // 写入本地
                AppSetting.getInstance().writeUserInfoLogin(userBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            mNameView.setText("立即登录");
            mNameViewStar.setVisibility(View.GONE);
            mNameViewStarTv.setVisibility(View.GONE);
            mSexView.setVisibility(View.GONE);
            mNumll.setVisibility(View.INVISIBLE);
            mNameViewRemark.setVisibility(View.VISIBLE);
            mHeadView.setImageResource(R.drawable.left_menu_user_icon);
            mLeftMenuUserSignatureTv.setVisibility(View.GONE);
        }
    }

    public void onPause() {
        super.onPause();
        UmengStatistics.onPageEnd(this.getClass().getSimpleName());
    }

    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
