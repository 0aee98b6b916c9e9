package it.com.sylalix.module.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;

import it.com.sylalix.base.AppSetting;

import kuba.com.it.android_kuba.AccountTestBase;
import kuba.com.it.android_kuba.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The user page: another user's follow button and message button; own works renamed and deleted. */
public class PersonalCenterTest extends AccountTestBase {

    private int fansOf(String uid) {
        return api("user/getprofile/uid/" + uid).getIntValue("fans");
    }

    @Test
    public void followAnotherUserAndWriteToThem() {
        loginNewUser("13900000031", "pw");
        int fans = fansOf("1");
        // as a user row (HomeListUserHolder, SquareFocusHolder...) opens the page
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalCenterActivity2.class);
        intent.putExtra(PersonalCenterActivity2.UID, "1");
        Activity page = start(intent);
        String name = api("user/getprofile/uid/1").getString("nickname");
        settleUntil(() -> texts(page).contains(name));

        page.findViewById(R.id.follow_ib).performClick();
        settleUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(fans + 1, fansOf("1"));
        page.findViewById(R.id.follow_ib).performClick();
        settleUntil(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(fans, fansOf("1"));

        page.findViewById(R.id.kuba_toolbar_right).performClick();
        Intent message = nextIntent();
        assertEquals(ReplyMessageActivity.class.getName(), message.getComponent().getClassName());
        assertEquals("1", message.getStringExtra("EXTRA_UID"));
    }

    @Test
    public void renameThenDeleteAnOwnWork() {
        String uid = loginNewUser("13900000032", "pw");
        api("weibo/sendWeibo2Tmpfile&tmpurl=w.mp3&content=draft&differ=0&session_id=" + AppSetting.getInstance().readSessionId());
        // as the menu header opens the own page
        Activity page = start(new Intent(RuntimeEnvironment.getApplication(), PersonalCenterActivity2.class));
        ViewPager tabs = (ViewPager) page.findViewById(R.id.kuba_sharpe_viewpager);
        settleUntil(() -> tabs.getChildCount() > 0 && texts(tabs.getChildAt(0)).contains("draft"));
        ListView works = (ListView) tabs.getChildAt(0).findViewById(R.id.square_list_view);

        works.getChildAt(0).findViewById(R.id.campaign_layout1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_weibo_menu_edit_tv).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) edit.findViewById(R.id.dialog_weibo_eidt_content_et)).setText("定稿");
        edit.findViewById(R.id.dialog_weibo_eidt_ok_btn).performClick();
        settleUntil(() -> texts(works).contains("定稿"));
        JSONArray list = api("user/applist/uid/" + uid).getJSONArray("data");
        assertEquals("定稿", list.getJSONObject(0).getString("content"));

        works.getChildAt(0).findViewById(R.id.campaign_layout1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_weibo_menu_delete_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_draft_ok_tv).performClick();
        settleUntil(() -> texts(page.findViewById(R.id.kuba_sharpe_pager_sliding_tab_strip)).startsWith("0\n作品"));
        assertTrue(texts(page.findViewById(R.id.kuba_sharpe_pager_sliding_tab_strip)).startsWith("0\n作品"));
        assertTrue(api("user/applist/uid/" + uid).getJSONArray("data").isEmpty());
    }
}
