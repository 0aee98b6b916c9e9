/*
 * Shows the signed-in user's profile, read from AppSetting, and turns each row into a way to edit
 * it: other screens for name, signature, phone and sex, a city picker, a share prompt and a photo
 * popup for the avatar. Each field view is filled by initUi, which runs in onCreate and again in
 * every onResume, so changes saved elsewhere appear on return. A picked city goes to the server by
 * GET, and only a "success" of "1" saves it to AppSetting and updates the label. An avatar comes
 * back through onActivityResult with request codes 1, 2 and 3 (camera file, image Uri, crop
 * result), is written as a PNG to cropPhoto.jpg and is POSTed. A successful upload stores the
 * returned URL and redraws both avatar views.
 */
package it.com.sylalix.module.personal;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sydefen.framework.cache.ImageManager;

import it.com.sylalix.base.AppSetting;
import it.com.sylalix.bean.ShareBean;
import it.com.sylalix.bean.UserBean;
import it.com.sylalix.module.popwindow.CityPopupWindow;
import it.com.sylalix.module.popwindow.InvitePopupWindow;
import it.com.sylalix.module.popwindow.PhotoPopupWindow;
import it.com.sylalix.utils.BitmapUtil;
import it.com.sylalix.utils.ShareUtil;
import it.com.sylalix.utils.StringUtil;
import it.com.sylalix.utils.UiUtils;
import it.com.sylalix.utils.UmengStatistics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import kuba.com.it.android_kuba.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心
 */
public class PersonalCenterActivity extends ActionBarActivity implements View.OnClickListener {

    /**
     * Key under which jumpToUpdateUserInfoActivity puts mUserBean, so the receiving screen must
     * read the user with this same key.
     */
    public static final String EXTRA_USER = "EXTRA_USER";

    /**
     * Set by showCityPop to the user's district, or to the first array entry if that is empty,
     * then replaced by the tapped item. getUrl and dealCommitResult read it later, so a second tap
     * before a response arrives changes what is saved.
     */
    private String mCurrentCity;

    /**
     * Camera output file that request code 1 in onActivityResult reads, built once in onCreate
     * from the popup's photo directory.
     */
    private String mTakePhotoPath;
    // 用户
    private UserBean mUserBean;

    @ViewInject(R.id.imv_usericon_url)
    private ImageView mImageViewUserIconUrl;

    @ViewInject(R.id.layout_usericon)
    private RelativeLayout mLayoutUserIcon;

    @ViewInject(R.id.layout_username)
    private RelativeLayout mLayoutUserName;

    @ViewInject(R.id.layout_uid)
    private RelativeLayout mLayoutUid;

    @ViewInject(R.id.layout_signature)
    private RelativeLayout mLayoutSignature;

    @ViewInject(R.id.layout_tel)
    private RelativeLayout mLayoutTel;

    @ViewInject(R.id.layout_code)
    private RelativeLayout mLayoutCode;

    @ViewInject(R.id.layout_invite)
    private RelativeLayout mLayoutInvite;

    @ViewInject(R.id.layout_know)
    private RelativeLayout mLayoutKnow;

    @ViewInject(R.id.layout_address)
    private RelativeLayout mLayoutAddress;

    @ViewInject(R.id.layout_sex)
    private RelativeLayout mLayoutSex;

    @ViewInject(R.id.tv_username)
    private TextView mTextViewUserName;

    @ViewInject(R.id.tv_sex)
    private TextView mTextViewSex;

    @ViewInject(R.id.imv_code)
    private ImageView mImageViewCode;

    @ViewInject(R.id.tv_signature)
    private TextView mTvSignature;

    @ViewInject(R.id.tv_tel)
    private TextView mTvTel;

    @ViewInject(R.id.tv_address)
    private TextView mTvAddress;

    @ViewInject(R.id.grade_explain)
    private RelativeLayout mGradeExplain;

    /**
     * Gray overlay made visible before a popup opens and hidden again by mOnDismissListener.
     */
    @ViewInject(R.id.dialog_show_layout)
    private RelativeLayout mPopWindowGray;

    /**
     * Anchor view for the photo popup, which is shown at its bottom centre.
     */
    @ViewInject(R.id.rl_bottom_pop)
    private LinearLayout mPopWindowBottom;

    /**
     * Replaced by a new instance every time showCityPop runs.
     */
    private CityPopupWindow mCityPop;

    private InvitePopupWindow mInvitePopupWindow;


    /**
     * One listener shared by the city and photo popups, so the overlay is hidden however either
     * popup closes.
     */
    private PopupWindow.OnDismissListener mOnDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            mPopWindowGray.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center);
        // Must follow setContentView because the injected views are looked up in that layout, and
        // it must come before initUi, which writes to them.
        ViewUtils.inject(this);

        // 拍照存储路径 只支持拍摄图片
        mTakePhotoPath = PhotoPopupWindow.getPhotoPath() + "takePhoto.jpg";

        // readUserInfo may give null, and initUi then leaves every view as the layout set it.
        mUserBean = AppSetting.getInstance().readUserInfo();

        initUi();
        setOnClickListener();
    }

    /**
     * Called from onCreate and onResume, so on first launch it runs twice. Name and signature are
     * written only when they are non-empty, so an empty value leaves the previous text in place.
     */
    private void initUi() {
        if (mUserBean != null) {
            // 设置头像
            initUserAvatar();
            // 设置用户名
            if (StringUtil.isNotEmpty(mUserBean.getNickname())){
                mTextViewUserName.setText(mUserBean.getNickname());
            }
            // 个性签名
            if (StringUtil.isNotEmpty(mUserBean.getSignature())) {
                mTvSignature.setText(mUserBean.getSignature());
            }
            // 设置性别
            if ("m".equals(mUserBean.getSex())) {
                mTextViewSex.setText("男");
            } else if ("f".equals(mUserBean.getSex())) {
                mTextViewSex.setText("女");
            } else {
                mTextViewSex.setText("未知");
            }
            // 设置二维码
            initCodeAvatar();
            String tel = mUserBean.getMobile();
            // A null or empty mobile number shows as 未绑定.
            if (TextUtils.isEmpty(tel)) {
                tel = "未绑定";
            }
            mTvTel.setText(tel);
            if (TextUtils.isEmpty(mUserBean.getDistrict())) {
                mTvAddress.setText("未填写");
            } else {
                mTvAddress.setText(mUserBean.getDistrict());
            }
        }

    }

    /**
     * Sets the default picture first, so it stays visible while ImageManager loads the URL. An
     * empty URL leaves the view untouched.
     */
    private void initUserAvatar() {
        if (!TextUtils.isEmpty(mUserBean.getAvatar_url())) {
            mImageViewUserIconUrl.setImageResource(R.drawable.user_default);
            ImageManager.getInstance().display(mImageViewUserIconUrl, mUserBean.getAvatar_url());;
        }
    }

    /**
     * Same loading as initUserAvatar, but into the second image view.
     */
    private void initCodeAvatar () {
        if (!TextUtils.isEmpty(mUserBean.getAvatar_url())) {
            mImageViewCode.setImageResource(R.drawable.user_default);
            ImageManager.getInstance().display(mImageViewCode, mUserBean.getAvatar_url());
        }
    }

    /**
     * Every row sends its click to this activity's onClick, which picks the action by view id.
     */
    private void setOnClickListener() {
        findViewById(R.id.kuba_activity_left_ib).setOnClickListener(this);
        mLayoutUserIcon.setOnClickListener(this);
        mLayoutUserName.setOnClickListener(this);
        mLayoutUid.setOnClickListener(this);
        mLayoutSignature.setOnClickListener(this);
        mLayoutTel.setOnClickListener(this);
        mLayoutCode.setOnClickListener(this);
        mLayoutInvite.setOnClickListener(this);
        mLayoutKnow.setOnClickListener(this);
        mLayoutAddress.setOnClickListener(this);
        mLayoutSex.setOnClickListener(this);
        mGradeExplain.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the home item finishes the screen, yet true is returned for every item, so none is
        // passed on.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kuba_activity_left_ib:
                finish();
                break;
            case R.id.layout_usericon: // 设置头像
                showChangeHeadPortraitPop();
                break;
            case R.id.layout_username: // 设置用户名
                // updateType tells the edit screen which field to change: 0 name, 1 signature, 2
                // phone, 3 sex.
                jumpToUpdateUserInfoActivity(0);
                break;
            case R.id.layout_uid: // 查看ID
                jumpToKubaIdActivity();
                break;
            case R.id.layout_signature: // 设置签名
                jumpToUpdateUserInfoActivity(1);
                break;
            case R.id.layout_tel: // 设置手机号
                jumpToUpdateUserInfoActivity(2);
                break;
            case R.id.layout_invite: // 邀请好友
                // 设置底部弹框邀请好友
                showPop();
                break;
            case R.id.layout_know: // 认识的人
                Intent intent = new Intent(this, MeetActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_address: // 设置地址
                showCityPop();
                break;
            case R.id.layout_sex: // 设置性别
                jumpToUpdateUserInfoActivity(3);
                break;
            case R.id.grade_explain: // 等级排行和说明
                jumpToWebActivity();
                break;
            default:
                break;
        }
    }

    private void jumpToKubaIdActivity() {
        Intent intent = new Intent(this, KubaIdActivity.class);
        startActivity(intent);
    }

    // 弹框邀请好友,分享给微信好友
    public void showPop() {
        // Builds the share card from fixed title, text, picture and link, with wxType 2.
        // ShareUtil.ask then gets the decor view as its parent.
        ShareBean share = new ShareBean();
        share.setTitle("你要的这里都有");
        share.setContent("有兴趣，不寂寞");
        share.setPicUrl("http://www.app-server.example/Public/Core/images/logo.png");
        share.setTargetUrl("http://www.app-server.example/index.php?s=/api/share/download");
        share.setWxType(2);
        ShareUtil.ask(this, (ViewGroup) getWindow().getDecorView(), share);

    }

    private void jumpToWebActivity() {
        // WebActivity is expected to read the page address and title under these two keys.
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("EXTRA_URL", "http://www.163.com/");
        intent.putExtra("EXTRA_TITLE", "等级排行和说明");
        startActivity(intent);
    }

    private void showCityPop() {
        String[] citys = getResources().getStringArray(R.array.city);
        mCurrentCity = mUserBean.getDistrict();
        // With no district saved, the picker opens on the first city in R.array.city.
        if (TextUtils.isEmpty(mCurrentCity)) {
            mCurrentCity = citys[0];
        }
        // The overlay is shown before the popup, and the shared dismiss listener hides it again.
        mPopWindowGray.setVisibility(View.VISIBLE);
        mCityPop = new CityPopupWindow(this, mOnDismissListener, citys, mCurrentCity);
        mCityPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped city replaces mCurrentCity before the request is sent, because getUrl
                // builds the URL from it.
                mCurrentCity = (String) parent.getAdapter().getItem(position);
                chooseCity();
            }
        });
        mCityPop.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    private void chooseCity() {

        // 10000 is the xUtils timeout in milliseconds. The next call gives this GET a 5000 ms
        // cache expiry, so the same URL sent again within that window may get the stored reply.
        HttpUtils mHttp = new HttpUtils(10000);
        mHttp.configCurrentHttpCacheExpiry(5000);

        mHttp.send(HttpRequest.HttpMethod.GET, getUrl(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dealCommitResult(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                UiUtils.showToast("修改失败");
            }
        });
    }

    /**
     * optString turns any JSON value into text, so "success":1 and "success":"1" both give "1" and
     * count as success. A missing key gives "" and is treated as failure. Unparseable text raises
     * JSONException, which shows the generic failure toast.
     */
    private void dealCommitResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String success = jsonObject.optString("success");
            if ("1".equals(success)) {
                // Saves the district through AppSetting before updating the label. mUserBean is
                // not changed here, only re-read in onResume.
                AppSetting.getInstance().writeDistrict(mCurrentCity);
                mTvAddress.setText(mCurrentCity);
                UiUtils.showToast("修改成功");
            } else {
                // Uses the server's message if it has one, otherwise the generic failure text.
                String message = jsonObject.optString("message");
                if (TextUtils.isEmpty(message)) {
                    message = "修改失败";
                }
                UiUtils.showToast(message);
            }
        } catch (JSONException e) {
            UiUtils.showToast("修改失败");
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        onStatisticsResume();

        // Re-reading here picks up values that other screens wrote to AppSetting while this one
        // was paused.
        mUserBean = AppSetting.getInstance().readUserInfo();
        initUi();
    }

    protected void onStatisticsResume() {
        // Page start and page end use the same simple class name, so onStatisticsResume and
        // onStatisticsPause must stay paired across onResume and onPause.
        UmengStatistics.onPageStart(getClass().getSimpleName());
        UmengStatistics.onResume(this);
    }

    protected void onStatisticsPause() {
        UmengStatistics.onPageEnd(getClass().getSimpleName());
        UmengStatistics.onPause(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        onStatisticsPause();
    }
    private String getUrl() {
        // For example, city "X" and session "abc" give
        // …setprofile/video_district/X&session_id=abc, with the city added as it stands.
        String district = "/video_district/" + mCurrentCity;
        String session_id = "&session_id=" + AppSetting.getInstance().readSessionId();
        return "https://www.app-server.example/index.php?s=/api/user/setprofile" + district + session_id;
    }

    /**
     * 跳转到设置用户信息页面
     */
    private void jumpToUpdateUserInfoActivity(int updateType) {
        // Passes the field code under EXTRA_TYPE and the current user under EXTRA_USER. The result
        // shows here via onResume, not via a returned result.
        Intent intent = new Intent(this, UpdateUserInfoActivity.class);
        intent.putExtra("EXTRA_TYPE", updateType);
        intent.putExtra(EXTRA_USER, mUserBean);
        startActivity(intent);
    }

    private void showChangeHeadPortraitPop() {
        // The overlay must be visible before the popup opens, because only the dismiss listener
        // hides it.
        mPopWindowGray.setVisibility(View.VISIBLE);
        PhotoPopupWindow mPhotoPop = new PhotoPopupWindow(this, mOnDismissListener);
        mPhotoPop.showAtLocation(mPopWindowBottom, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void share() {
        ShareBean share = new ShareBean();
        ShareUtil.share(this, (ViewGroup) getWindow().getDecorView(), share);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is a camera shot at mTakePhotoPath. On model GT-I9300 the file's rotation is
        // read, the image is decoded with scale argument 10, rotated and saved at once, skipping
        // crop. Every other model sends the file Uri to the crop screen.
        if (requestCode == 1 && resultCode == RESULT_OK) {

            String filePath = mTakePhotoPath;
            String s = Build.MODEL;

            // 三星 GT-I9300
            if ("GT-I9300".equals(s)) {
                // 关于该机型的兼容性问题解决方案
                int degree = BitmapUtil.readPictureDegree(filePath);
                Bitmap cachedBitmap = BitmapUtil.getBitmapByPathAndScale(filePath, 10);

                Bitmap bitmap = BitmapUtil.rotaingImage(degree, cachedBitmap);

                // 修改头像
                changeUserHeadPortraits(bitmap);
            } else {
                File file = new File(filePath);
                Uri uri = Uri.fromFile(file);
                jumpToCropPhoto(uri);
            }
        }
        if (requestCode == 2 && resultCode == RESULT_OK) {
            // Code 2 carries the chosen image's Uri in data, which goes to the crop screen.
            jumpToCropPhoto(data.getData());
        }
        // 裁剪后修改头像
        if (requestCode == 3 && resultCode == RESULT_OK) {
            // Code 3 is the crop result. Because return-data is set, the bitmap comes under the
            // "data" extra, and each null along the way is checked so a missing result is skipped.
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap photo = extras.getParcelable("data");
                    changeUserHeadPortraits(photo);
                }
            }
        }
    }

    /**
     * 跳转到图片裁剪
     *
     * @param uri
     */
    private void jumpToCropPhoto(Uri uri) {
        try {
            // Asks for a square crop returned as a 150 by 150 bitmap in the result, which
            // onActivityResult reads under code 3. If no app handles this action, only a toast is
            // shown.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 150);
            intent.putExtra("outputY", 150);
            intent.putExtra("return-data", true);
            // 以下两个属性表示去除黑边
            intent.putExtra("scale", true);
            intent.putExtra("scaleUpIfNeeded", true);
            startActivityForResult(intent, 3);
        } catch (ActivityNotFoundException e) {
            UiUtils.showToast("您的手机不支持照片裁剪");
        }
    }

    /**
     * 头像更改 1.存储头像bitmap到本地 2.请求上传头像
     *
     * @param bitmap
     */

    public void changeUserHeadPortraits(Bitmap bitmap) {
        // A null bitmap is ignored. Upload needs cropPhoto.jpg to exist after saving, and a failed
        // save deletes it, so the upload is skipped.
        if (bitmap != null) {
            // 保存到本地
            saveUserHeadPortraits(bitmap);
            // 上传
            if (new File(PhotoPopupWindow.getPhotoPath(), "cropPhoto.jpg").exists()) {
                uploadFile();
            }
        }
    }

    /**
     * 将头像图片保存到本地
     *
     * @param bitmap
     */
    private void saveUserHeadPortraits(Bitmap bitmap) {
        File file = null;
        OutputStream outputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            // The file is created if needed, then overwritten by the FileOutputStream below.
            file = new File(PhotoPopupWindow.getPhotoPath(), "cropPhoto.jpg");
            if (!file.exists()) {

                file.createNewFile();
            }
            // A recycled bitmap can't be compressed, so the method returns without writing, and
            // the finally block still runs.
            if (bitmap.isRecycled())
                return;
            byteArrayOutputStream = new ByteArrayOutputStream();
            // The data is PNG although the file is named .jpg. PNG is lossless, so the quality
            // value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);

            byte[] photobytes = byteArrayOutputStream.toByteArray();
            outputStream = new FileOutputStream(file);
            outputStream.write(photobytes, 0, photobytes.length);
        } catch (Exception e) {
            UiUtils.showToast("头像修改失败");
            // The partly written file is removed so that changeUserHeadPortraits doesn't upload
            // it.
            if (file != null) {
                file.delete();
            }
            e.printStackTrace();
        } finally {
            // The streams are closed in finally so each is closed on success, failure or early
            // return. A close error is only printed.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
        }
    }

    private void uploadFile() {
        String url = "https://store.app-server.example/index.php?s=/api/user/uploadavatar";
        RequestParams params = new RequestParams();
        // Multipart POST with the session id and the saved avatar file under the field name
        // "updatehead".
        params.addBodyParameter("session_id", AppSetting.getInstance().readSessionId());

        File file = new File(PhotoPopupWindow.getPhotoPath(), "cropPhoto.jpg");
        params.addBodyParameter("updatehead", file);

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
                    // Success is a "success" value of "1". The new URL is stored and drawn only
                    // when new_avatar is non-empty, so an empty one still shows the success toast
                    // but changes no image.
                    if ("1".equals(success)) {
                        UiUtils.showToast("头像修改成功");
                        String new_avatar = jsonObject.optString("new_avatar");
                        if (!TextUtils.isEmpty(new_avatar)) {
                            AppSetting.getInstance().writeAvatarUrl(new_avatar);
                            // Updating the bean as well as AppSetting keeps it current for the
                            // edit screens that receive it through EXTRA_USER.
                            mUserBean.setAvatar_url(new_avatar);
                            refreshUserHeadPortraits();
                        }
                    } else {
                        UiUtils.showToast("头像修改失败");
                    }
                } catch (JSONException e) {
                    UiUtils.showToast("头像修改失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                UiUtils.showToast("头像修改失败");
                error.printStackTrace();
            }
        });
    }

    private void refreshUserHeadPortraits() {
        String cropPhotoPath = PhotoPopupWindow.getCropPhotoPath();
        // Decodes the local file at full size into both avatar views. If it can't be decoded,
        // decodeFile returns null and both views are cleared.
        Bitmap headPortraits = BitmapFactory.decodeFile(cropPhotoPath);
        mImageViewUserIconUrl.setImageBitmap(headPortraits);
        mImageViewCode.setImageBitmap(headPortraits);
    }
}
