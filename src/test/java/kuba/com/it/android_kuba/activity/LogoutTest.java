package kuba.com.it.android_kuba.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import it.com.sylalix.base.AppSetting;
import it.com.sylalix.module.login.LoginActivity;

import kuba.com.it.android_kuba.AccountTestBase;
import kuba.com.it.android_kuba.R;

import org.junit.Test;

/** Settings' log-out button. */
public class LogoutTest extends AccountTestBase {

    @Test
    public void logOutFromSettings() throws Exception {
        String uid = loginNewUser("13900000021", "pw");
        Activity main = startToMain();
        main.findViewById(R.id.left_menu_user_img).performClick();
        Activity home = next();
        settleUntil(() -> "配友0021".equals(AppSetting.getInstance().readUserInfo().getNickname()));
        home.finish();
        resume(main);
        assertTrue(texts(main.findViewById(R.id.menu_frame)).contains("配友0021"));
        assertTrue(pushTags().contains(uid));

        main.findViewById(R.id.left_menu_setting).performClick();
        Activity settings = next();
        settings.findViewById(R.id.activity_setting_logout_btn).performClick();
        settle(300);

        assertFalse(AppSetting.getInstance().getAppIsLogin());
        assertTrue(settings.isFinishing());
        assertTrue(broadcastSent(LoginActivity.ACTION_LOGOUT_SUCCESS));
        assertTrue(pushTags().isEmpty());
        String menu = texts(main.findViewById(R.id.menu_frame));
        assertTrue(menu.contains("立即登录"));
        assertFalse(menu.contains("配友0021"));
        assertFalse(menu.contains("初学乍练"));
    }
}
