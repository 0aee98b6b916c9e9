package it.com.sylalix.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import it.com.sylalix.base.AppSetting;
import it.com.sylalix.module.personal.PersonalCenterActivity2;

import kuba.com.it.android_kuba.AccountTestBase;
import kuba.com.it.android_kuba.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Phone login, register and find password, from the menu header's login screen. */
public class LoginTest extends AccountTestBase {

    private static Activity loginScreen() {
        return start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    /** On the phone/code screen: asks for the code, types what the SMS brought, goes on. */
    private Activity passCode(Activity register, String mobile) throws Exception {
        type(register, R.id.edit_phone, mobile);
        register.findViewById(R.id.get_code_btn).performClick();
        settleUntil(() -> "验证码已发送，请稍等".equals(ShadowToast.getTextOfLatestToast()));
        type(register, R.id.edit_code, smsCode(mobile));
        register.findViewById(R.id.next_btn).performClick();
        return next();
    }

    @Test
    public void logInFromTheMenuHeader() throws Exception {
        String uid = api("public/register/username/13900000011/password/abc123").getString("uid");
        Activity main = startToMain();
        main.findViewById(R.id.left_menu_user_img).performClick();
        Activity login = next();
        type(login, R.id.edit_phone, "13900000011");
        type(login, R.id.edit_pwd, "abc123");
        login.findViewById(R.id.login_btn).performClick();
        settleUntil(login::isFinishing);

        assertTrue(AppSetting.getInstance().getAppIsLogin());
        assertEquals(uid, AppSetting.getInstance().readUid());
        assertTrue(broadcastSent(LoginActivity.ACTION_LOGIN_SUCCESS));
        assertTrue(pushTags().contains(uid));
        Activity home = next();
        assertTrue(home instanceof PersonalCenterActivity2);
        settleUntil(() -> "配友0011".equals(AppSetting.getInstance().readUserInfo().getNickname()));
        home.finish();
        resume(main);
        assertTrue(texts(main.findViewById(R.id.menu_frame)).contains("配友0011"));
    }

    @Test
    public void emptyFieldsAreRefusedAndAWrongPasswordShowsTheServersMessage() {
        api("public/register/username/13900000012/password/abc123");
        Activity login = loginScreen();
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edit_phone, "13900000012");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        type(login, R.id.edit_pwd, "wrong");
        login.findViewById(R.id.login_btn).performClick();
        settleUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(AppSetting.getInstance().getAppIsLogin());
        assertFalse(login.isFinishing());
        ImageView result = (ImageView) login.findViewById(R.id.iv_alert_result);
        assertEquals(R.drawable.alert_failed_icon, shadowOf(result.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void registerWithTheSmsCode() throws Exception {
        Activity login = loginScreen();
        login.findViewById(R.id.register_btn).performClick();
        Activity setPassword = passCode(next(), "13900000013");
        assertTrue(setPassword instanceof SetPasswordActivity);
        type(setPassword, R.id.edit_pwd, "p/w 1");
        setPassword.findViewById(R.id.commit_btn).performClick();
        settleUntil(() -> "恭喜您！注册成功！".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertEquals(1, api("public/login/username/13900000013&password=p%2Fw%201").getIntValue("success"));

        // the number is taken now: the second try shows the failure icon
        setPassword.findViewById(R.id.commit_btn).performClick();
        settleUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        ImageView result = (ImageView) setPassword.findViewById(R.id.iv_alert_result);
        assertEquals(R.drawable.alert_failed_icon, shadowOf(result.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aCodeOtherThanTheSmsOneIsRefused() throws Exception {
        Activity login = loginScreen();
        login.findViewById(R.id.register_btn).performClick();
        Activity register = next();
        type(register, R.id.edit_phone, "13900000014");
        register.findViewById(R.id.get_code_btn).performClick();
        settleUntil(() -> "验证码已发送，请稍等".equals(ShadowToast.getTextOfLatestToast()));
        type(register, R.id.edit_code, smsCode("13900000014").equals("123456") ? "654321" : "123456");
        register.findViewById(R.id.next_btn).performClick();

        assertEquals("验证码错误，请获取验证码", ShadowToast.getTextOfLatestToast());
        assertNull(nextIntent());

        // the SMS code is good only for the number it was sent to
        ShadowToast.reset();
        type(register, R.id.edit_phone, "13900000016");
        type(register, R.id.edit_code, smsCode("13900000014"));
        register.findViewById(R.id.next_btn).performClick();
        assertEquals("验证码错误，请获取验证码", ShadowToast.getTextOfLatestToast());
        assertNull(nextIntent());
    }

    @Test
    public void findPasswordSetsANewOne() throws Exception {
        api("public/register/username/13900000015/password/old");
        Activity login = loginScreen();
        login.findViewById(R.id.find_pwd_btn).performClick();
        Activity setPassword = passCode(next(), "13900000015");
        type(setPassword, R.id.edit_pwd, "new");
        setPassword.findViewById(R.id.commit_btn).performClick();
        settleUntil(() -> "修改密码成功".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertEquals(1, api("public/login/username/13900000015/password/new").getIntValue("success"));
        assertEquals(0, api("public/login/username/13900000015/password/old").getIntValue("success"));
    }
}
