package kuba.com.it.android_kuba.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ListView;

import de.greenrobot.event.EventBus;

import it.com.sylalix.base.AppSetting;
import it.com.sylalix.module.main.CampaignFragment;
import it.com.sylalix.module.main.DubbingShapeFragment;
import it.com.sylalix.module.main.LeftListFragment;
import it.com.sylalix.module.main.MainActivity;
import it.com.sylalix.module.main.SquareFragment;

import kuba.com.it.android_kuba.AppTestBase;
import kuba.com.it.android_kuba.R;
import kuba.com.it.android_kuba.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The start: SplashActivity, the guide on the first run, MainActivity with its menu. */
public class StartTest extends AppTestBase {

    private static Fragment content(Activity main) {
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void firstRunGoesThroughTheGuideToTheHomeSectionThenStraightToMain() {
        start(launcherIntent());
        settle(1000);
        Activity guide = next();
        assertTrue(guide instanceof GuideActivity);
        ViewPager pages = (ViewPager) guide.findViewById(R.id.activity_guide_vp);
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        guide.findViewById(R.id.activity_guide_start_btn).performClick();
        Activity main = next();
        assertTrue(main instanceof MainActivity);
        assertTrue(content(main) instanceof HomeFragment);
        settleUntil(() -> texts(main).contains("TOP.1"));
        assertTrue(texts(main).contains("TOP.1"));

        start(launcherIntent());
        settle(1000);
        assertTrue(next() instanceof MainActivity);
    }

    @Test
    public void aRefusedTokenCheckLogsOut() {
        AppSetting.getInstance().writeSessionId("no-such-session");
        assertTrue(AppSetting.getInstance().getAppIsLogin());
        start(launcherIntent());
        settleUntil(() -> !AppSetting.getInstance().getAppIsLogin());
        assertFalse(AppSetting.getInstance().getAppIsLogin());
    }

    @Test
    public void anUnreachableTokenCheckKeepsTheLogin() {
        loginNewUser("13900000031", "pw");
        System.setProperty("kuba.server", "http://127.0.0.1:1"); // the network is gone
        assertTrue(startToMain() instanceof MainActivity);
        assertTrue(AppSetting.getInstance().getAppIsLogin());
    }

    @Test
    public void theMenuSwitchesTheFiveSections() {
        MainActivity main = (MainActivity) startToMain();
        main.findViewById(R.id.activity_main_left_ib_ll).performClick();
        assertTrue(main.getSlidingMenu().isMenuShowing());
        LeftListFragment menu = (LeftListFragment) main.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
        ListView rows = menu.getListView();
        Class<?>[] sections = {HomeFragment.class, SquareFragment.class, DubbingShapeFragment.class,
                DubbingShapeFragment.class, CampaignFragment.class};
        for (int i = sections.length - 1; i >= 0; i--) {
            rows.performItemClick(rows.getChildAt(i), i, i);
            settle(200);
            assertTrue(sections[i].isInstance(content(main)));
            assertFalse(main.getSlidingMenu().isMenuShowing());
        }
    }

    @Test
    public void aClosedMainScreensMenuHearsNoMoreEvents() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Fragment menu = main.get().getSupportFragmentManager().findFragmentById(R.id.menu_frame);
        assertTrue(EventBus.getDefault().isRegistered(menu));
        main.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(menu));
    }

    @Test
    public void backTwiceExits() {
        Activity main = startToMain();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
