package kuba.com.it.android_kuba.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import it.com.sylalix.base.AppSetting;
import it.com.sylalix.module.main.LeftListFragment;
import it.com.sylalix.module.main.MainActivity;
import it.com.sylalix.module.main.SquareFragment;
import it.com.sylalix.module.personal.PersonalCenterActivity2;

import java.util.Map;

import kuba.com.it.android_kuba.BrowseBase;
import kuba.com.it.android_kuba.R;
import kuba.com.it.android_kuba.activity.PlayActivity;

import org.junit.Test;

/** Home: the works rankings and the charm ranking in four tabs. */
public class HomeTest extends BrowseBase {

    private static HomeChildFragment page(MainActivity main, int position) {
        for (Fragment f : content(main).getChildFragmentManager().getFragments()) {
            if (f instanceof HomeChildFragment && f.getArguments().getInt(HomeChildFragment.LIST_POSITION) == position) {
                return (HomeChildFragment) f;
            }
        }
        return null;
    }

    private static ListView list(HomeChildFragment page) {
        return shown((ListView) page.getView().findViewById(R.id.home_list_view));
    }

    @Test
    public void aShapeWorkPublishedNowShowsInTheShapeTabAndATapPlaysIt() {
        String uid = loginNewUser("13900000101", "pw1234");
        String wid = publish(AppSetting.getInstance().readSessionId(), "FreshShape", "100000003", "1", "7", "0");
        MainActivity main = openSection(0);
        main.findViewById(R.id.home_tab3).performClick();
        settleUntil(() -> page(main, 2) != null && find(list(page(main, 2)), "FreshShape") != null);
        assertTrue(main.findViewById(R.id.home_tab3).isSelected());
        assertFalse(main.findViewById(R.id.home_tab1).isSelected());
        ListView shapes = list(page(main, 2));
        assertNull(find(shapes, "海边的约定（示范）"));

        tap(shapes, "FreshShape");
        Intent play = nextIntent();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(wid, play.getStringExtra("voice_id"));
        assertEquals(uid, play.getStringExtra("voice_uid"));
        assertEquals("100000003", play.getStringExtra("voice_vid"));
        assertEquals("1", play.getStringExtra("differ"));
        assertEquals("配友0101", play.getStringExtra("voice_nikename"));
        assertTrue(play.getStringExtra("voice_mp4").startsWith(server.url() + "/files/upload/"));
    }

    @Test
    public void theCharmTabRanksUsersAndATapOpensTheProfile() {
        MainActivity main = openSection(0);
        main.findViewById(R.id.home_tab4).performClick();
        settleUntil(() -> page(main, 3) != null && find(list(page(main, 3)), "配吧小助手") != null);
        ListView users = list(page(main, 3));
        assertNotNull(find(users, "TOP.1"));
        tap(users, "配吧小助手");
        Intent profile = nextIntent();
        assertEquals(PersonalCenterActivity2.class.getName(), profile.getComponent().getClassName());
        assertEquals("1", profile.getStringExtra(PersonalCenterActivity2.UID));
    }

    @Test
    public void theCharmRankingPagesOnWhereItsFirstPageEnds() {
        for (int i = 0; i < 10; i++) {
            api("public/register/username/" + (13700000200L + i) + "/password/pw1234");
        }
        MainActivity main = openSection(0);
        main.findViewById(R.id.home_tab4).performClick();
        settleUntil(() -> page(main, 3) != null && find(list(page(main, 3)), "TOP.10") != null);
        ListView users = list(page(main, 3));
        assertEquals(1, users.getFooterViewsCount());

        tapFooter(users);
        settleUntil(() -> users.getFooterViewsCount() == 0);
        assertEquals(6, users.getAdapter().getCount());
        assertNotNull(find(list(page(main, 3)), "TOP.12"));
    }

    @Test
    public void aShortPageEndsPagingAndARefreshStartsOver() {
        loginNewUser("13900000102", "pw1234");
        String sid = AppSetting.getInstance().readSessionId();
        for (int i = 0; i < 10; i++) {
            publish(sid, "Work" + i, "100000001", "0", "5", "0");
        }
        MainActivity main = openSection(0);
        settleUntil(() -> page(main, 0) != null && list(page(main, 0)).getFooterViewsCount() == 1
                && find(list(page(main, 0)), "TOP.11") != null);
        ListView works = list(page(main, 0));
        assertEquals(7, works.getAdapter().getCount() - 1);

        tapFooter(works);
        settleUntil(() -> works.getFooterViewsCount() == 0);
        assertEquals(9, works.getAdapter().getCount());
        assertNotNull(find(list(page(main, 0)), "TOP.14"));

        SwipeRefreshLayout pull = (SwipeRefreshLayout) page(main, 0).getView().findViewById(R.id.home_refresh_layout);
        page(main, 0).onRefresh();
        settleUntil(() -> !pull.isRefreshing());
        assertEquals(1, works.getFooterViewsCount());
        assertEquals(7, works.getAdapter().getCount() - 1);
    }

    @Test
    public void leavingBeforeARefreshedListOrTheCategoriesArriveIsQuiet() throws Exception {
        MainActivity main = openSection(0);
        ((Map<?, ?>) serverState("mWorks")).clear(); // no works any more: the list comes back empty
        forgetAnswers();
        page(main, 0).onRefresh();
        main.findViewById(R.id.activity_main_left_ib_ll).performClick();
        ListView rows = ((LeftListFragment) main.getSupportFragmentManager().findFragmentById(R.id.menu_frame)).getListView();
        for (int section : new int[] {2, 1}) { // 配音 asks for its categories, then 作品广场 replaces it
            rows.performItemClick(rows.getChildAt(section), section, section);
            main.getSupportFragmentManager().executePendingTransactions();
        }
        settle(1000);
        assertTrue(content(main) instanceof SquareFragment);
    }
}
