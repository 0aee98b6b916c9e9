package it.com.sylalix.module.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import it.com.sylalix.base.AppSetting;
import it.com.sylalix.module.main.MainActivity;
import it.com.sylalix.module.main.SquareSearchAct;
import it.com.sylalix.module.personal.PersonalCenterActivity2;

import kuba.com.it.android_kuba.BrowseBase;
import kuba.com.it.android_kuba.R;
import kuba.com.it.android_kuba.activity.PlayActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Works square: a category's latest and hot works, recommended users, search. */
public class SquareTest extends BrowseBase {

    /** Opens the works section and taps a category button; returns the category screen. */
    private Activity category(int button) {
        MainActivity main = openSection(1);
        main.findViewById(button).performClick();
        Activity square = next();
        assertTrue(square instanceof SquareActivity);
        return square;
    }

    /** The page of the square screen with the given order ("" latest, "hot"). */
    private static SquareFragment page(Activity square, String orderby) {
        for (Fragment f : ((FragmentActivity) square).getSupportFragmentManager().getFragments()) {
            if (f instanceof SquareFragment && orderby.equals(f.getArguments().getString("orderby"))) {
                return (SquareFragment) f;
            }
        }
        return null;
    }

    private static ListView list(SquareFragment page) {
        return shown((ListView) page.getView().findViewById(R.id.square_list_view));
    }

    private static boolean refreshed(SquareFragment page) {
        return ((SwipeRefreshLayout) page.getView().findViewById(R.id.square_refresh_layout)).isEnabled();
    }

    /** The row of a list that shows the text. */
    private static View row(ListView list, String text) {
        View v = find(list, text);
        while (v.getParent() != list) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.square_focus)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aWorkPublishedInACategoryShowsFirstAmongItsLatestAndATapPlaysIt() {
        String uid = loginNewUser("13900000201", "pw1234");
        String wid = publish(AppSetting.getInstance().readSessionId(), "FreshMovie", "100000003", "1", "5", "0");
        Activity square = category(R.id.kuba_square_movies);
        assertEquals("电影", ((android.widget.TextView) square.findViewById(R.id.kuba_activity_square_title_tv)).getText().toString());
        settleUntil(() -> refreshed(page(square, "")));
        ListView latest = list(page(square, ""));
        assertNotNull(find(latest.getChildAt(0).findViewById(R.id.campaign_layout1), "FreshMovie"));
        assertNotNull(find(latest, "海边的约定（示范）"));
        assertNull(find(latest, "夏日流行曲翻唱"));

        tap(latest, "FreshMovie");
        Intent play = nextIntent();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(wid, play.getStringExtra("voice_id"));
        assertEquals(uid, play.getStringExtra("voice_uid"));
        assertEquals("100000003", play.getStringExtra("voice_vid"));
        assertEquals("1", play.getStringExtra("differ"));
        assertEquals("配友0201", play.getStringExtra("voice_nikename"));
    }

    @Test
    public void aShortPageEndsPagingAndARefreshReplacesTheList() {
        loginNewUser("13900000202", "pw1234");
        String sid = AppSetting.getInstance().readSessionId();
        for (int i = 0; i < 8; i++) {
            publish(sid, "Work" + i, "100000001", "0", "5", "0");
        }
        Activity square = category(R.id.kuba_square_all);
        tap(square.findViewById(R.id.kuba_activity_square_tab_psts), "热度");
        assertEquals(1, ((ViewPager) square.findViewById(R.id.kuba_activity_square_content_vp)).getCurrentItem());
        SquareFragment hot = page(square, "hot");
        settleUntil(() -> refreshed(hot));
        ListView works = list(hot);
        assertEquals(5, works.getAdapter().getCount() - 1);

        tapFooter(works);
        settleUntil(() -> works.getFooterViewsCount() == 0);
        assertEquals(6, works.getAdapter().getCount());

        hot.onRefresh();
        settleUntil(() -> refreshed(hot));
        assertEquals(1, works.getFooterViewsCount());
        assertEquals(5, works.getAdapter().getCount() - 1);
    }

    @Test
    public void anEmptyCategoryShowsNoDataAndAFailedCallSaysSo() {
        Activity square = category(R.id.kuba_square_native);
        SquareFragment latest = page(square, "");
        settleUntil(() -> refreshed(latest));
        assertEquals(View.VISIBLE, latest.getView().findViewById(R.id.empty_view).getVisibility());
        assertEquals("暂无数据", ((android.widget.TextView) latest.getView().findViewById(R.id.empty_view)).getText().toString());

        server.stop();
        forgetAnswers();
        latest.onRefresh();
        settleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("网络连接失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertFalse(((SwipeRefreshLayout) latest.getView().findViewById(R.id.square_refresh_layout)).isRefreshing());
    }

    @Test
    public void followingARecommendedUserHoldsOnTheServerAndAfterARefresh() {
        loginNewUser("13900000203", "pw1234");
        Activity square = category(R.id.kuba_square_focus_on);
        SquareFragment focus = page(square, "");
        settleUntil(() -> refreshed(focus));
        ListView users = list(focus);
        assertEquals(R.drawable.icon_personal_follow, icon(row(users, "小鱼儿")));

        row(users, "小鱼儿").findViewById(R.id.square_focus).performClick();
        settleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.icon_personal_cancel_follow, icon(row(users, "小鱼儿")));
        assertEquals("1", api("user/getprofile/uid/2&session_id=" + AppSetting.getInstance().readSessionId()).getString("followed"));

        forgetAnswers();
        square.findViewById(R.id.kuba_activity_square_right_ib).performClick();
        settleUntil(() -> refreshed(focus));
        assertEquals(2, list(focus).getAdapter().getCount());
        assertEquals(R.drawable.icon_personal_cancel_follow, icon(row(list(focus), "小鱼儿")));
        assertEquals(R.drawable.icon_personal_follow, icon(row(list(focus), "配吧小助手")));

        row(list(focus), "配吧小助手").performClick();
        Intent profile = nextIntent();
        assertEquals(PersonalCenterActivity2.class.getName(), profile.getComponent().getClassName());
        assertEquals("1", profile.getStringExtra(PersonalCenterActivity2.UID));
    }

    @Test
    public void aGuestMustLogInToFollow() {
        Activity square = category(R.id.kuba_square_focus_on);
        SquareFragment focus = page(square, "");
        settleUntil(() -> refreshed(focus));
        row(list(focus), "小鱼儿").findViewById(R.id.square_focus).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aHotKeywordFindsWorksAndATapPlaysOne() {
        Activity square = category(R.id.kuba_square_all);
        square.findViewById(R.id.kuba_activity_square_right_ib).performClick();
        Activity search = next();
        assertTrue(search instanceof SquareSearchAct);
        settleUntil(() -> find(search.getWindow().getDecorView(), "热血") != null);
        tap(search.getWindow().getDecorView(), "热血");
        ListView results = (ListView) search.findViewById(R.id.search_list);
        settleUntil(() -> find(shown(results), "热血少年参赛作品") != null);
        assertEquals("热血", ((EditText) search.findViewById(R.id.edt_search)).getText().toString());
        assertEquals(1, results.getAdapter().getCount());

        tap(results, "热血少年参赛作品");
        Intent play = nextIntent();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("3", play.getStringExtra("voice_id"));
        assertEquals("100000002", play.getStringExtra("voice_vid"));
        assertEquals("0", play.getStringExtra("differ"));
    }

    @Test
    public void aSearchAfterTappingMoreStartsAtTheFirstPage() {
        Activity square = category(R.id.kuba_square_all);
        square.findViewById(R.id.kuba_activity_square_right_ib).performClick();
        Activity search = next();
        ListView results = (ListView) search.findViewById(R.id.search_list);
        tapFooter(results);
        settleUntil(() -> results.findViewById(R.id.more_loading).getVisibility() != View.VISIBLE);

        ((EditText) search.findViewById(R.id.edt_search)).setText("热血");
        search.findViewById(R.id.tv_search).performClick();
        assertTrue(settleUntil(() -> find(shown(results), "热血少年参赛作品") != null));
    }

    @Test
    public void searchFindsAWorkPublishedNowAndSaysWhenNothingMatches() {
        loginNewUser("13900000204", "pw1234");
        publish(AppSetting.getInstance().readSessionId(), "NewlyDubbed", "100000001", "0", "5", "0");
        Activity square = category(R.id.kuba_square_all);
        square.findViewById(R.id.kuba_activity_square_right_ib).performClick();
        Activity search = next();
        EditText box = (EditText) search.findViewById(R.id.edt_search);
        ListView results = (ListView) search.findViewById(R.id.search_list);

        search.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());

        box.setText("Newly");
        search.findViewById(R.id.tv_search).performClick();
        settleUntil(() -> find(shown(results), "NewlyDubbed") != null);

        box.setText("nothing-like-this");
        search.findViewById(R.id.tv_search).performClick();
        settleUntil(() -> "没有搜索到相关内容".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, results.getVisibility());
    }
}
