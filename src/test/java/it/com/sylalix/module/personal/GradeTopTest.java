package it.com.sylalix.module.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import it.com.sylalix.base.AppSetting;
import it.com.sylalix.bean.UserBean;
import it.com.sylalix.module.main.MainActivity;

import kuba.com.it.android_kuba.BrowseBase;
import kuba.com.it.android_kuba.R;

import org.junit.Test;

/** Level ranking: the top 100 by charm, paged, with the own rank; the level help page. */
public class GradeTopTest extends BrowseBase {

    /**
     * A logged-in user whose profile the app has kept (as its own profile page does after the
     * login) taps the level star in the menu; returns the ranking screen.
     */
    private Activity ranking(String mobile) {
        String uid = loginNewUser(mobile, "pw1234");
        String profile = api("user/getprofile/uid/" + uid + "&session_id=" + AppSetting.getInstance().readSessionId()).toJSONString();
        AppSetting.getInstance().writeUserInfo(UserBean.getUserBean(profile));
        MainActivity main = openSection(0);
        main.findViewById(R.id.activity_main_left_ib_ll).performClick();
        main.findViewById(R.id.left_menu_user_star).performClick();
        Activity ranking = next();
        assertTrue(ranking instanceof GradeTopActivity);
        settleUntil(() -> ((SwipeRefreshLayout) ranking.findViewById(R.id.kuba_refresh_layout)).isEnabled());
        return ranking;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theLevelStarOpensTheRankingWithTheOwnRankAndARowOpensAProfile() {
        Activity ranking = ranking("13900000501");
        ListView rows = shown((ListView) ranking.findViewById(R.id.listview));
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals("配吧小助手", ((TextView) rows.getChildAt(0).findViewById(R.id.nickname_tv)).getText().toString());
        assertEquals("配友0501", text(ranking, R.id.nickname_tv));
        assertEquals("3", text(ranking, R.id.my_grade_top_tv));
        assertEquals("(魅力值:0)", text(ranking, R.id.usercp_tv));

        rows.getChildAt(1).findViewById(R.id.user_avatar_iv).performClick();
        Intent profile = nextIntent();
        assertEquals(PersonalCenterActivity2.class.getName(), profile.getComponent().getClassName());
        assertEquals("2", profile.getStringExtra(PersonalCenterActivity2.UID));
    }

    @Test
    public void helpOpensTheLevelPage() {
        Activity ranking = ranking("13900000502");
        ranking.findViewById(R.id.right_iv).performClick();
        Intent help = nextIntent();
        assertEquals(WebActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("等级说明", help.getStringExtra(WebActivity.EXTRA_TITLE));
        assertTrue(help.getStringExtra(WebActivity.EXTRA_URL).endsWith("index.php?s=/api/weibo/grade"));
    }

    @Test
    public void pagingEndsAtTheTop100() {
        for (int i = 0; i < 110; i++) {
            api("public/register/username/" + (13700000100L + i) + "/password/pw1234");
        }
        Activity ranking = ranking("13900000503");
        ListView rows = (ListView) ranking.findViewById(R.id.listview);
        int pages = 1;
        while (rows.getFooterViewsCount() == 1 && pages < 15) {
            View footer = rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows);
            footer.performClick();
            pages++;
            settleUntil(() -> footer.findViewById(R.id.more_loading).getVisibility() != View.VISIBLE);
        }
        assertEquals(11, pages);
        assertTrue(rows.getAdapter().getCount() <= 100);
    }
}
