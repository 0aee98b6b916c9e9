/*
 * Shows a user's profile page: header details, five counted tabs of that user's content, and
 * follow or cover-photo actions. onCreate takes the uid from the intent, or the stored uid if none
 * is given, then builds the request URL and the views, and starts a GET for the profile. When the
 * profile arrives, refreshUi builds the tab fragments and the pager adapter, and the adapter
 * copies the counts into the shared TITLES array. The tab fragments report deletions through
 * listener, which lowers those counts and rebuilds the titles. For the user's own profile, a cover
 * can be taken or picked, cropped, saved to a file and then uploaded.
 */
package it.com.sylalix.module.personal;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sydefen.framework.cache.ImageManager;
import com.sydefen.framework.util.FileUtil;

import it.com.sylalix.base.AppSetting;
import it.com.sylalix.bean.UserBean;
import it.com.sylalix.module.pay.PayActivity;
import it.com.sylalix.module.personal.draft.DraftActivity;
import it.com.sylalix.module.popwindow.PhotoPopupWindow;
import it.com.sylalix.ui.PagerSlidingTabStrip;
import it.com.sylalix.ui.WaitingView;
import it.com.sylalix.utils.BitmapUtil;
import it.com.sylalix.utils.LOG;
import it.com.sylalix.utils.LevelUtil;
import it.com.sylalix.utils.StringUtil;
import it.com.sylalix.utils.UiUtils;
import it.com.sylalix.utils.UmengStatistics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import kuba.com.it.android_kuba.R;
import kuba.com.it.android_kuba.fragment.PersonalFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的个人中心
 */
public class PersonalCenterActivity2 extends ActionBarActivity implements View.OnClickListener{

    /**
     * Intent extra key that holds the uid of the profile to show; when it is missing or empty,
     * onCreate uses the logged-in user's uid instead.
     */
    public static String UID = "UID" ;
    /**
     * Bound to the same view id as mImageViewRight, so both fields refer to one button, and clicks
     * on it reach onClick's kuba_toolbar_right case.
     */
    @ViewInject(R.id.kuba_toolbar_right)
    private ImageButton mImageButtonMessage;   // 右边的按钮  显示消息

    @ViewInject(R.id.text_my_tb)
    private TextView mTextViewMytb;  // 我的驼币

    @ViewInject(R.id.left_menu_user_img)
    private ImageView mImageViewUserImg; // 用户头像

    @ViewInject(R.id.left_menu_user_name)
    private TextView mTextViewUserName;  // 用户名字

    @ViewInject(R.id.left_menu_user_signature)
    private TextView mTextViewUserSignature; // 用户签名

    @ViewInject(R.id.left_menu_user_meili_tv)
    private TextView mImageViewUserMeili; // 用户魅力值

    @ViewInject(R.id.left_menu_user_sex)
    private ImageView mImageViewUserSex; // 用户性别

    @ViewInject(R.id.left_menu_user_start)
    private ImageView mImageViewUserStart;


    @ViewInject(R.id.kuba_user_layout)
    private RelativeLayout mRelativeLayoutUser;   // 用户信息布局


    @ViewInject(R.id.left_menu_user_start_tv)
    private TextView mImageViewUserStartTv;


    /**
     * Visible only on the user's own profile; a click opens DraftActivity.
     */
    @ViewInject(R.id.imageButton_pay)
    private ImageButton mImageButtonPay;  // 草稿按钮


    @ViewInject(R.id.kuba_toolbar_left)
    private ImageButton mImageViewCancle;  // 取消按钮

    /**
     * Visible only on other users' profiles; setOnClickListener gives it the private-message icon,
     * and a click opens the reply message screen.
     */
    @ViewInject(R.id.kuba_toolbar_right)
    private ImageButton mImageViewRight;  // 右边的按钮

    /**
     * Grey overlay shown while the cover photo popup is open; mOnDismissListener hides it again.
     */
    @ViewInject(R.id.dialog_show_layout)
    private RelativeLayout mPopWindowGray;

    /**
     * Anchor view for the photo popup, which is shown at the bottom centre.
     */
    @ViewInject(R.id.rl_bottom_pop)
    private LinearLayout mPopWindowBottom; // 弹出菜单


    /**
     * Uid of the profile being shown; initUrl, isOwn, the tab fragments and the follow requests
     * all depend on it.
     */
    private String mUid;
    /**
     * Built once in initUrl from the encoded uid and the stored session id, so it must be built
     * after mUid is set.
     */
    private String mUserinfoUrl; // 用户信息API接口

    // 话题设置
    @ViewInject(R.id.kuba_sharpe_pager_sliding_tab_strip)
    private PagerSlidingTabStrip mPagerSlidingTabStrip;

    // 内容区域
    @ViewInject(R.id.kuba_sharpe_viewpager)
    private ViewPager mViewPager;

    private MyPagerAdapter myPagerAdapter;

    /**
     * Filled by initTabFragmentList with one fragment per tab; MyPagerAdapter.getItem reads it by
     * position.
     */
    private List<Fragment> mTabFragmentList = new ArrayList<Fragment>();

    private WaitingView mWaitingView;
    /**
     * Comes from the cached copy for the user's own profile, and is replaced by the server copy
     * once getUserInfo succeeds; the follow and pager code read it, so it must be non-null before
     * they run.
     */
    private UserBean mUserBean; // 用户实体类

    /**
     * File name for the camera photo, joined to PhotoPopupWindow's photo directory in onCreate to
     * form mTakePhotoPath.
     */
    private final static String TAKE_PHONE_NAME = "takePhoto.jpg";

    /**
     * Full path of the camera photo that onActivityResult reads for request code 1.
     */
    private String mTakePhotoPath;

    // 个人中心页面的顶部大布局
    @ViewInject(R.id.kuba_personal_rl_info)
    private RelativeLayout mRlayoutPersonInfo;

    /**
     * Second header container; initSystemBar gives it the same height as mRlayoutPersonInfo but no
     * top padding.
     */
    @ViewInject(R.id.kuba_personal_rl_info1)
    private RelativeLayout mRlayoutPersonInfo1;

    // 个人中心背景图
    @ViewInject(R.id.personal_bg_iv)
    private ImageView mPersonalBgIv;

    /**
     * Tab counts held as strings. MyPagerAdapter.init defaults each one to "0" when the bean's
     * value is null, and listener decrements them.
     */
    private String fans ;
    private String following;
    private String weibocount;
    private String collecting_num;
    private String stuff_num;
    /**
     * One title per tab, in pager order: works, collections, following, fans, uploads. Each title
     * is a count, a newline, then a label. getCount returns its length, so the pager has five
     * pages.
     */
    private String TITLES[];

    // 关注按钮
    @ViewInject(R.id.follow_ib)
    private ImageButton mFollowImageBtn;

    /**
     * Taken from the "tofans" intent extra; when true, refreshUi moves the pager to position 3,
     * the fans tab.
     */
    private boolean tofans = false ;


    // 裁剪后图片的保存位置
    private Uri imageUri = null ;

    // 封面是否已成功写入文件
    private boolean mCoverSaved = false;
    /**
     * Receives deletion callbacks from the tab fragments. Tag 0 lowers the works count, tag 1 the
     * collections count and tag 2 the following count. Any other tag changes nothing. A count
     * already at 0 is left as it is. For example, weibocount "3" becomes "2", and the first title
     * becomes "2\n作品". The counts are parsed with Integer.valueOf, so a non-numeric value throws
     * NumberFormatException.
     */
    private PersonalFragment.IDelListener listener = new PersonalFragment.IDelListener(){
        @Override
        public void onDel(int tag) {
            LOG.printLog("ondel TAG = " + tag);
            if(tag == 0){
                // 作品
                int count = Integer.valueOf(weibocount);
                if(count > 0) {
                    count--;
                    weibocount = "" + count;
                    // TITLES is replaced as a whole array; the adapter reads the field on each
                    // call, so notifyDataSetChanged on the strip picks up the new titles.
                    TITLES = new String[]{weibocount + "\n作品", collecting_num + "\n收藏"
                            , following + "\n关注", fans + "\n粉丝", stuff_num + "\n上传"};
                    mPagerSlidingTabStrip.notifyDataSetChanged();
                }

            }else if(tag == 1){
                // 收藏
                int count = Integer.valueOf(collecting_num);
                if(count > 0) {
                    LOG.printLog("ondel count = " + count);
                    count--;
                    collecting_num = "" + count;
                    TITLES = new String[]{weibocount + "\n作品", collecting_num + "\n收藏"
                            , following + "\n关注", fans + "\n粉丝", stuff_num + "\n上传"};
                    mPagerSlidingTabStrip.notifyDataSetChanged();
                }

            }else if(tag == 2){
                // 关注 -1
                int count = Integer.valueOf(following);
                if(count > 0) {
                    LOG.printLog("ondel count = " + count);
                    count--;
                    following = "" + count;
                    TITLES = new String[]{weibocount + "\n作品" , collecting_num + "\n收藏"
                            , following + "\n关注", fans + "\n粉丝", stuff_num + "\n上传" };
                    mPagerSlidingTabStrip.notifyDataSetChanged();
                }


            }
        }
    };

    /**
     * The order matters. initUrl needs mUid, and getUserInfo needs both the URL and the waiting
     * view that initUi looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center2);
        ViewUtils.inject(this);

        mTakePhotoPath = PhotoPopupWindow.getPhotoPath() + TAKE_PHONE_NAME;

        mUid = getIntent().getStringExtra(UID);

        // With no uid in the intent, the page shows the logged-in user, which makes isOwn true
        // whenever a uid is stored.
        if (TextUtils.isEmpty(mUid)) {
            mUid = AppSetting.getInstance().readUid();
        }
        tofans = getIntent().getBooleanExtra("tofans",false);

        initSystemBar();
        initUrl();
        initUi();
        getUserInfo();
    }

    /*
    * 设置个人中心系统bar层
    */
    private void initSystemBar() {

        // Runs only on API 19 (KitKat) and later, where the status bar can be made translucent so
        // the header draws beneath it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // 1、设置布局标志
            this.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 通过反射获取 高度
            int statusBarHeight = 0;
            try {
                // Reads the platform's internal status_bar_height dimension by reflection. Any
                // failure is caught, and the height stays 0.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(obj).toString());
                statusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A height of 0 means the lookup failed, so 40 pixels is used instead.
            if (statusBarHeight == 0)
                statusBarHeight = 40;

            // 2、设置顶部个人信息高度和位置

            ViewGroup.LayoutParams lp = mRlayoutPersonInfo.getLayoutParams();
            // Each of the three header views gets 200dp plus the status bar height. For example,
            // at density 3 with a 72 px bar, that is 600 + 72 = 672 px. The top padding on the
            // first container keeps its content below the bar.
            lp.height = (int) UiUtils.dpToPixel(200) + statusBarHeight;
            mRlayoutPersonInfo.setLayoutParams(lp);
            mRlayoutPersonInfo.setPadding(0, statusBarHeight, 0, 0);

            ViewGroup.LayoutParams lp1 = mRlayoutPersonInfo1.getLayoutParams();
            lp1.height = (int) UiUtils.dpToPixel(200) + statusBarHeight;
            mRlayoutPersonInfo1.setLayoutParams(lp1);

            // 个人中心背景图
            ViewGroup.LayoutParams lp2 = mPersonalBgIv.getLayoutParams();
            lp2.height = (int) UiUtils.dpToPixel(200) + statusBarHeight;
            mPersonalBgIv.setLayoutParams(lp2);

        }
    }

    /**
     * 初始化Url
     */
    private void initUrl() {
        // The uid is URI-encoded, while the session id is appended as read.
        mUserinfoUrl = "https://www.app-server.example/index.php?s=/api/user/getprofile/uid/" + Uri.encode(mUid) + "&session_id=" + AppSetting.getInstance().readSessionId();
    }


    /**
     * 更新控件
     */
    private void initUi() {
        mWaitingView = (WaitingView) findViewById(R.id.waiting_view);

        // On your own profile the draft button is shown, and the message and follow buttons are
        // hidden. On another user's profile the message button is shown and the draft button is
        // hidden. The follow button stays as the layout sets it until initUserLayout shows it.
        if (isOwn()) {
            mImageButtonPay.setVisibility(View.VISIBLE);
            mImageViewRight.setVisibility(View.GONE);
            mFollowImageBtn.setVisibility(View.GONE);
        } else {
            mImageViewRight.setVisibility(View.VISIBLE);
            mImageButtonPay.setVisibility(View.GONE);
        }

        // For your own profile the cached user is shown at once, before the network profile
        // arrives.
        if (isOwn()) {
            mUserBean = AppSetting.getInstance().readUserInfo();
            initUserLayout();
        }
        setOnClickListener();
    }


    /**
     * Fills the header from mUserBean and does nothing while it is null. It runs from initUi and
     * onResume with the cached bean, and from refreshUi with the fetched bean.
     */
    private void initUserLayout() {
        if (mUserBean != null) {
            // 用户头像
            initUserAvatar();
            // 用户背景
            if (!TextUtils.isEmpty(mUserBean.getImgurl()) && mUserBean.getImgurl().contains("jpg")) {
                BitmapUtils bitmapUtils = new BitmapUtils(this);
                bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
                bitmapUtils.display(mPersonalBgIv, mUserBean.getImgurl(), new BitmapLoadCallBack<ImageView>() {
                    @Override
                    public void onLoadCompleted(ImageView imageView, String uri, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                        // After the background loads, initSystemBar runs again so the header sizes
                        // are set once more.
                        imageView.setImageBitmap(bitmap);
                        // 更新系统状态栏
                        initSystemBar();
                    }

                    @Override
                    public void onLoadFailed(ImageView imageView, String uri, Drawable drawable) {

                    }
                });
            }
            // 用户名字
            mTextViewUserName.setText(mUserBean.getNickname());

            // 我的驼币
            if (!TextUtils.isEmpty(mUserBean.getTb())) {
                // Empty or null coin values show 0. Otherwise the value is passed through
                // UiUtils.formatStr.
                mTextViewMytb.setText("我的驼币：" + UiUtils.formatStr(mUserBean.getTb()));
            } else {
                mTextViewMytb.setText("我的驼币：0");
            }

            // 魅力值
            mImageViewUserMeili.setText("(魅力值:" + UiUtils.formatNum(mUserBean.getMeili()) + ")");

            // 如果是当前用户查看自己的话 才显示驼币
            if (!isOwn()) {
                mTextViewMytb.setVisibility(View.GONE);
            } else {
                mTextViewMytb.setVisibility(View.VISIBLE);
            }

            // 用户签名
            if (!TextUtils.isEmpty(mUserBean.getSignature())) {
                mTextViewUserSignature.setText(mUserBean.getSignature());
            } else {
                mTextViewUserSignature.setText("这家伙很懒，没什么个性！");
            }

            // 用户性别
            if ("m".equals(mUserBean.getSex())) {
                mImageViewUserSex.setImageResource(R.drawable.icon_sex_white_male);
            } else if ("f".equals(mUserBean.getSex())) {
                mImageViewUserSex.setImageResource(R.drawable.icon_sex_white_female);
            } else {
                mImageViewUserSex.setImageResource(R.drawable.icon_sex_white_female);
            }

            // The level key is the first three characters of the title; for example, a title
            // starting "Lv5" gives "Lv5". An empty title, or one shorter than three characters,
            // keeps the default "Lv1".
            String level = "Lv1";

            // 用户等级
            if (!TextUtils.isEmpty(mUserBean.getTitle()) && mUserBean.getTitle().length() >= 3) {
                level = mUserBean.getTitle().substring(0, 3);
            }

            mImageViewUserStart.setImageResource(LevelUtil.getLevelIcon(level));
            mImageViewUserStartTv.setText(LevelUtil.getLevelTitle(level));

            // 设置关注
            if (!isOwn()) {
                mFollowImageBtn.setVisibility(View.VISIBLE);
                if ("1".equals(mUserBean.getFollowed())) {
                    mFollowImageBtn.setImageResource(R.drawable.voice_info_concern_cancel);
                } else {
                    mFollowImageBtn.setImageResource(R.drawable.voice_info_concern);
                }
            }

        }
    }

    /**
     * With an empty avatar URL nothing changes, so the view keeps whatever image it had. Otherwise
     * a default picture is set before the async load replaces it.
     */
    private void initUserAvatar() {
        if (StringUtil.isNotEmpty(mUserBean.getAvatar_url())) {
            mImageViewUserImg.setImageResource(R.drawable.user_default);
            ImageManager.getInstance().display(mImageViewUserImg, mUserBean.getAvatar_url());
        }
    }

    /**
     * Runs after each successful profile fetch. It appends five fragments, rebuilds the header,
     * and sets a new adapter whose constructor reads the counts from mUserBean. The tab strip must
     * be bound to the pager only after that adapter is set.
     */
    private void refreshUi() {
        // 初始化话题集合
        initTabFragmentList();
        // 初始化用户布局
        initUserLayout();
        // 初始化viewpager
        myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(myPagerAdapter);
        // 设置viewPgaer
        mPagerSlidingTabStrip.setViewPager(mViewPager);
        mPagerSlidingTabStrip.setShouldExpand(true);

        // 设置滑动监听事件
        mPagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // 设置顶部tab头布局
        initTabsValue();
        // Position 3 is the fans tab in TITLES order.
        if(tofans){
            mViewPager.setCurrentItem(3);

        }

    }

    /**
     * Tab index i is passed to PersonalFragment.newInstance for pager position i, together with
     * the shown uid. Each fragment gets the shared listener so that deletions can update the
     * counts. Every call appends five more entries to mTabFragmentList.
     */
    private void initTabFragmentList() {
        PersonalFragment pf1 = PersonalFragment.newInstance(0, mUid);
        pf1.setIDelListener(listener);
        mTabFragmentList.add(pf1);
        PersonalFragment pf2 = PersonalFragment.newInstance(1, mUid);
        pf2.setIDelListener(listener);
        mTabFragmentList.add(pf2);
        PersonalFragment pf3 = PersonalFragment.newInstance(2, mUid);
        pf3.setIDelListener(listener);
        mTabFragmentList.add(pf3);
        PersonalFragment pf4 = PersonalFragment.newInstance(3, mUid);
        pf4.setIDelListener(listener);
        mTabFragmentList.add(pf4);
        PersonalFragment pf5 = PersonalFragment.newInstance(4, mUid);
        pf5.setIDelListener(listener);
        mTabFragmentList.add(pf5);
    }

    /**
     * 设置监听器
     */
    private void setOnClickListener() {
        mImageButtonMessage.setOnClickListener(this);
        mImageButtonPay.setOnClickListener(this);
        mFollowImageBtn.setOnClickListener(this);
        mImageViewCancle.setOnClickListener(this);
        mImageViewRight.setImageResource(R.drawable.kuba_private_msg);
        mImageViewRight.setOnClickListener(this);
        mImageViewUserSex.setOnClickListener(this);
        mRlayoutPersonInfo.setOnClickListener(this);
        mImageViewUserImg.setOnClickListener(this);
        mTextViewUserName.setOnClickListener(this);
        mTextViewMytb.setOnClickListener(this);
        mImageViewUserStart.setOnClickListener(this);
    }

    /**
     * Serves the fragments from mTabFragmentList, with titles from TITLES. It must be built only
     * after mUserBean is set, because its constructor reads the counts from it.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
            init();
        }

        /**
         * Fills the five count fields, then builds TITLES from them in the fixed tab order;
         * listener later reuses the same order.
         */
        private void init(){

            fans = mUserBean.getFans()==null?"0":mUserBean.getFans();
            following = mUserBean.getFollowing()==null?"0":mUserBean.getFollowing();
            weibocount = mUserBean.getWeibocount()==null?"0":mUserBean.getWeibocount();
            collecting_num = mUserBean.getCollecting_num()==null?"0":mUserBean.getCollecting_num();
            stuff_num = mUserBean.getStuff_num()==null?"0":mUserBean.getStuff_num();
            TITLES = new String[] {weibocount + "\n作品" , collecting_num + "\n收藏"
                    , following + "\n关注", fans + "\n粉丝", stuff_num + "\n上传" };
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = mTabFragmentList.get(position);

            return fragment;
        }

    }


    /**
     * 获取用户信息 JSON
     */
    private void getUserInfo() {
        mWaitingView.show();

        HttpUtils mHttp = new HttpUtils(10000);
        mHttp.configCurrentHttpCacheExpiry(5000L);

        mHttp.send(HttpRequest.HttpMethod.GET, mUserinfoUrl, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                mWaitingView.hideAfterOperateSuccess();
                // When the response does not parse into a user, nothing further happens: the
                // waiting view is already hidden and the screen keeps its current content.
                UserBean userBean = UserBean.getUserBean(stringResponseInfo.result);

                if (null != userBean) {
                    mUserBean = userBean;
                    // 初始化布局
                    refreshUi();
                    // Only the user's own profile replaces the stored copy, which onResume then
                    // reads.
                    if (isOwn()) {
                        AppSetting.getInstance().writeUserInfo(userBean);
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                mWaitingView.hideAfterOperateFailure();
            }
        });
    }

    /**
     * True only when mUid is non-empty and equals the stored uid; with no stored uid it is false.
     */
    private boolean isOwn() {
        return !TextUtils.isEmpty(mUid) && mUid.equals(AppSetting.getInstance().readUid());
    }

    /**
     * 设置顶部tab布局样式
     */
    private void initTabsValue() {
        // 选中颜色
        mPagerSlidingTabStrip.setIndicatorColor(getResources().getColor(R.color.middle_red));
        // 分割线
        mPagerSlidingTabStrip.setDividerColor(0);
        // 背景颜色
        mPagerSlidingTabStrip.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // 设置底部下划线和选中指示条的高度
        mPagerSlidingTabStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics()));
        // A 1dp height converted to pixels for the current display, for example 3 px at density 3.
        mPagerSlidingTabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        mPagerSlidingTabStrip.setSelectedTextColor(getResources().getColor(R.color.middle_red));
        mPagerSlidingTabStrip.setTextColor(Color.GRAY);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // 点击关闭
            case android.R.id.home:
                finish();
                break;
        }
        // Returns true for every item, and only the home item closes the screen.
        return true;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // A tap on the header opens the cover photo popup, but only on the user's own profile.
            case R.id.kuba_personal_rl_info :
                if(isOwn()) {
                    updatePersonalCenterCover();
                }
                break ;
            // 点击关闭
            case R.id.kuba_toolbar_left:
                finish();
                break;

            case R.id.kuba_toolbar_right:
                jumpToReplyMessageActivity();
                break;

            case R.id.left_menu_user_img:
            case R.id.left_menu_user_name:
                jumpToPersonalCenterActivity();
                break;


            // The level ranking opens for the user's own profile or any logged-in user; otherwise
            // a toast asks the user to log in.
            case R.id.left_menu_user_start:
                if(isOwn()||AppSetting.getInstance().getAppIsLogin()){
                    jumpToGradeTopActivity();
                }else {
                    UiUtils.showToast("登陆后才能查看等级排行");

                }
                break;
            case R.id.text_my_tb:
                startActivity(new Intent(this,PayActivity.class));
                break;

            case R.id.imageButton_pay:
                startActivity(new Intent(this,DraftActivity.class));
                break;

            case R.id.follow_ib:
                dealFollow();
                break;
            default:
                break;
        }
    }



    /**
     * The grey overlay is shown first and hidden by mOnDismissListener when the popup closes. The
     * popup starts the camera or gallery flow that returns to onActivityResult.
     */
    private void updatePersonalCenterCover() {
        // 弹出头像设置弹窗
        mPopWindowGray.setVisibility(View.VISIBLE);
        PhotoPopupWindow photoPop = new PhotoPopupWindow(this, mOnDismissListener);
        photoPop.showAtLocation(mPopWindowBottom, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private PopupWindow.OnDismissListener mOnDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            mPopWindowGray.setVisibility(View.GONE);
        }
    };


    /**
     * Request code 1 handles the camera photo at mTakePhotoPath, 2 a picked image returned in
     * data, and 3 the cropped result at imageUri. On the one named device model, code 1 skips
     * cropping: it reads the photo's rotation, loads it scaled with factor 10, rotates it, and
     * uses it directly.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1 && resultCode == RESULT_OK) {
            // 相机拍照处理：该机型直接读取图片并按拍摄角度旋转，其它机型进入裁剪
            if ("GT-I9300".equals(Build.MODEL)) {
                int degree = BitmapUtil.readPictureDegree(mTakePhotoPath);
                Bitmap zoomBitmap = BitmapUtil.getBitmapByPathAndScale(mTakePhotoPath, 10);
                Bitmap newZoomBitmap = BitmapUtil.rotaingImage(degree, zoomBitmap);
                changePersonalCenterCover(newZoomBitmap);
            } else {

                File file = new File(mTakePhotoPath);
                Uri uri = Uri.fromFile(file);
                jumpToCropPhoto(uri);
            }
        }

        // Codes 1 and 2 both end in jumpToCropPhoto, which asks for code 3, so the cover is
        // finally set in the code 3 branch.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            jumpToCropPhoto(data.getData());
        }

        if (requestCode == 3 && resultCode == RESULT_OK) {
            // imageUri is set by jumpToCropPhoto. A decode failure gives a null bitmap, which
            // changePersonalCenterCover ignores.
            if (imageUri != null) {
                InputStream in = null;
                try {
                    in = getContentResolver().openInputStream(imageUri);
                    Bitmap bit = BitmapFactory.decodeStream(in);
                    changePersonalCenterCover(bit);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    FileUtil.closeStream(in);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 3 是剪切后 的回调码
    private void jumpToCropPhoto(Uri uri) {
        try {
            String IMAGE_FILE_LOCATION = "file:///sdcard/personal_center_cover.jpg";//temp file
            imageUri = Uri.parse(IMAGE_FILE_LOCATION);

            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 720);
            intent.putExtra("aspectY", 586);
            intent.putExtra("outputX", 720);
            intent.putExtra("outputY", 586);
            intent.putExtra("scale", true);
            intent.putExtra("return-data", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true); // no face detection
            startActivityForResult(intent, 3);
        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
            UiUtils.showToast("您的手机不支持照片裁剪");
        }
    }

    /**
     * A null bitmap is ignored without a message. Otherwise the bitmap is written to the cover
     * file, and only a successful write leads to the upload.
     */
    public void changePersonalCenterCover(Bitmap bitmap) {
        if (bitmap != null) {
            savePersonalCenterCover(bitmap);
            if (mCoverSaved) {
                uploadFile();
            } else {
                UiUtils.showToast("封面修改失败");
            }
        }
    }

    /**
     * 保存个人中心封面
     *
     * @param bitmap
     */
    private void savePersonalCenterCover(Bitmap bitmap) {
        // Writes the bitmap as PNG to the cover file in the photo directory. Upload later sends
        // that same file.
        File file = new File(PhotoPopupWindow.getPhotoPath(), "personal_center_cover.jpg");
        OutputStream outStream = null;
        ByteArrayOutputStream baos = null;
        // The flag is reset before each attempt, so a failure, including a recycled bitmap
        // returning early, leaves it false and the caller shows the failure toast.
        mCoverSaved = false;
        try {
            if(bitmap.isRecycled()) return ;
            baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] photoBytes = baos.toByteArray();
            outStream = new FileOutputStream(file);
            outStream.write(photoBytes, 0, photoBytes.length);
            // Set only after the whole byte array has been written without an exception.
            mCoverSaved = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }



    /**
     * Sends a multipart POST with the session id and the cover file under the field name "0".
     * Success is judged by the JSON "success" field equal to "1"; any other value, unparsable JSON
     * or a network failure shows the failure toast.
     */
    private void uploadFile() {
        // 设置上传URL
        String url = "https://www.app-server.example/index.php?s=/api/user/uplocoverimg";
        RequestParams params = new RequestParams();
        params.addBodyParameter("session_id", AppSetting.getInstance().readSessionId());
        File file = new File(PhotoPopupWindow.getPhotoPath(), "personal_center_cover.jpg");
        params.addBodyParameter("0", file);

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String success = jsonObject.optString("success");
                    if ("1".equals(success)) {
                        UiUtils.showToast("封面修改成功");
                        // The displayed background changes only after the server accepts the
                        // upload.
                        refreshPersonalCenterCover();
                    } else {
                        UiUtils.showToast("封面修改失败");
                    }
                } catch (JSONException e) {
                    UiUtils.showToast("封面修改失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                UiUtils.showToast("封面修改失败");
            }
        });
    }

    /**
     * Decodes the file at PhotoPopupWindow's cover path and shows it; a null result from
     * decodeFile is set on the view as it is.
     */
    private void refreshPersonalCenterCover() {
        Bitmap bitmap = BitmapFactory.decodeFile(PhotoPopupWindow.getPersonalCenterCoverPath());
        mPersonalBgIv.setImageBitmap(bitmap);
    }

    /**
     * Requires login. The followed state in mUserBean decides the action: "1" sends unfollow, and
     * any other value sends follow.
     */
    private void dealFollow() {

        if (!AppSetting.getInstance().getAppIsLogin()) {
            UiUtils.showToast(R.string.login_prompt);
        } else {
            //判断当前状态
            if ("1".equals(mUserBean.getFollowed())){
                cancelFollow();
            }else{
                follow();
            }
        }
    }

    /**
     * 请求取消关注
     */
    private void cancelFollow(){
        String url = "https://www.app-server.example/index.php?s=/api/user/unfollow/uid/" + Uri.encode(mUid) + "&session_id=" + AppSetting.getInstance().readSessionId();

        HttpUtils mHttp = new HttpUtils(10000);
        mHttp.configCurrentHttpCacheExpiry(5000L);

        mHttp.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String success = jsonObject.optString("success");
                    String text;
                    if ("1".equals(success)) {
                        text = "取消关注成功";
                        mUserBean.setFollowed("0");
                        mFollowImageBtn.setImageResource(R.drawable.voice_info_concern);
                    } else {
                        text = jsonObject.optString("message");
                        if (TextUtils.isEmpty(text)) {
                            text = "取消关注失败";
                        }
                    }
                    UiUtils.showToast(text);
                } catch (JSONException e) {
                    e.printStackTrace();
                    UiUtils.showToast("取消关注失败");
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                UiUtils.showToast(R.string.http_fail);
            }
        });
    }


    /**
     * 请求关注
     */
    private void follow(){
        String url = "https://www.app-server.example/index.php?s=/api/user/follow/uid/" + Uri.encode(mUid) + "&session_id=" + AppSetting.getInstance().readSessionId();

        HttpUtils mHttp = new HttpUtils(10000);
        mHttp.configCurrentHttpCacheExpiry(5000L);

        mHttp.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String success = jsonObject.optString("success");
                    String text;
                    if ("1".equals(success)) {
                        text = "关注成功";
                        mUserBean.setFollowed("1");
                        mFollowImageBtn.setImageResource(R.drawable.voice_info_concern_cancel);
                    } else {
                        text = jsonObject.optString("message");
                        if (TextUtils.isEmpty(text)) {
                            text = "关注失败";
                        }

                    }
                    UiUtils.showToast(text);
                } catch (JSONException e) {
                    e.printStackTrace();
                    UiUtils.showToast("关注失败");
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                UiUtils.showToast(R.string.http_fail);
            }
        });
    }

    /**
     * 跳入等级排行界面
     */
    private void jumpToGradeTopActivity() {
        Intent intent = new Intent(this, GradeTopActivity.class);
        startActivity(intent);
    }


    /**
     * 跳入我的个人中心界面
     */
    private void jumpToPersonalCenterActivity() {
        if (isOwn()) {
            Intent intent = new Intent(this, PersonalCenterActivity.class);
            intent.putExtra("EXTRA_USER", mUserBean);
            startActivity(intent);
        }
    }

    /**
     * 跳入消息界面
     */
    private void jumpToReplyMessageActivity() {
        if (!AppSetting.getInstance().getAppIsLogin()) {
            UiUtils.showToast(R.string.login_prompt);
        } else {
            Intent intent = new Intent(this, ReplyMessageActivity.class);
            intent.putExtra("EXTRA_UID", mUid);
            startActivity(intent);
        }
    }


    /**
     * Also runs right after onCreate, so your own header is drawn a second time from the cache.
     * Coming back from other screens, it picks up any saved change to the stored user.
     */
    @Override
    protected void onResume() {
        super.onResume();
        onStatisticsResume();
        if (isOwn()) {
            mUserBean = AppSetting.getInstance().readUserInfo();
            initUserLayout();
        }
    }

    /**
     * Starts page statistics under the activity's simple class name; onStatisticsPause ends them
     * under the same name.
     */
    protected void onStatisticsResume() {
        UmengStatistics.onPageStart(this.getClass().getSimpleName());
        UmengStatistics.onResume(this);
    }

    protected void onStatisticsPause() {
        UmengStatistics.onPageEnd(this.getClass().getSimpleName());
        UmengStatistics.onPause(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        onStatisticsPause();
    }


}
