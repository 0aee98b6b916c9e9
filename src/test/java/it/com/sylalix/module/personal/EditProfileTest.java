package it.com.sylalix.module.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import it.com.sylalix.base.AppSetting;

import java.io.File;
import java.io.FileOutputStream;

import kuba.com.it.android_kuba.AccountTestBase;
import kuba.com.it.android_kuba.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Edit profile, opened from the own page's name: a field, the avatar, the city. */
public class EditProfileTest extends AccountTestBase {

    private String uid;

    /** Logs in, opens the own page as the menu header does, taps the name. */
    private Activity editProfile(String mobile) {
        uid = loginNewUser(mobile, "pw");
        Activity page = start(new Intent(RuntimeEnvironment.getApplication(), PersonalCenterActivity2.class));
        String nickname = profile("nickname");
        settleUntil(() -> nickname.equals(AppSetting.getInstance().readUserInfo().getNickname()));
        page.findViewById(R.id.left_menu_user_name).performClick();
        return next();
    }

    private String profile(String key) {
        return api("user/getprofile/uid/" + uid).getString(key);
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void changeTheNickname() {
        Activity edit = editProfile("13900000041");
        edit.findViewById(R.id.layout_username).performClick();
        Activity field = next();
        type(field, R.id.nickname_et, "小明");
        field.findViewById(R.id.submit_btn).performClick();
        settleUntil(field::isFinishing);

        assertEquals("小明", profile("nickname"));
        resume(edit);
        assertEquals("小明", ((TextView) edit.findViewById(R.id.tv_username)).getText().toString());
    }

    @Test
    public void pickCropAndUploadAnAvatar() throws Exception {
        Activity edit = editProfile("13900000042");
        String before = profile("avatar_url");
        edit.findViewById(R.id.layout_usericon).performClick();
        latestPopup().getContentView().findViewById(R.id.pop_photo_pick).performClick();
        IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.fromFile(picture), crop.intent.getData());
        Bitmap cropped = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(picture.getPath()), 150, 150, true);
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        settleUntil(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));

        String after = profile("avatar_url");
        assertTrue(!after.equals(before));
        assertEquals(after, AppSetting.getInstance().readUserInfo().getAvatar_url());
    }

    @Test
    public void aChosenCityStaysAfterComingBack() {
        Activity edit = editProfile("13900000043");
        edit.findViewById(R.id.layout_address).performClick();
        ListView cities = (ListView) latestPopup().getContentView().findViewById(R.id.pop_city_list);
        String city = (String) cities.getAdapter().getItem(2);
        cities.performItemClick(cities.getChildAt(2), 2, 2);
        settleUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(city, profile("video_district"));
        resume(edit);
        assertEquals(city, ((TextView) edit.findViewById(R.id.tv_address)).getText().toString());
    }
}
