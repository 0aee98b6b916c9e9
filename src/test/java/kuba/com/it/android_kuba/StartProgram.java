package kuba.com.it.android_kuba;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import it.com.sylalix.module.main.MainActivity;

import kuba.com.it.android_kuba.activity.GuideActivity;

import org.junit.Test;

/**
 * The start command (see README): launches the app as the launcher does, against the server
 * replacement, follows each screen it opens and prints what shows.
 */
public class StartProgram extends AppTestBase {

    @Test
    public void start() {
        System.out.println("server replacement at " + server.url());
        Activity screen = start(launcherIntent());
        while (screen != null) {
            settle(1500);
            System.out.println("== " + screen.getClass().getName());
            System.out.print(texts(screen));
            if (screen instanceof GuideActivity) {
                // first run: page to the end of the guide and tap its start button
                ViewPager pages = (ViewPager) screen.findViewById(R.id.activity_guide_vp);
                pages.setCurrentItem(pages.getAdapter().getCount() - 1);
                settle(300);
                System.out.println("-- tap: " + ((TextView) screen.findViewById(R.id.activity_guide_start_btn)).getText());
                screen.findViewById(R.id.activity_guide_start_btn).performClick();
            }
            if (screen instanceof MainActivity) {
                screen.findViewById(R.id.activity_main_left_ib_ll).performClick();
                settle(300);
                System.out.println("-- menu (drawer button)");
                System.out.print(texts(screen.findViewById(R.id.menu_frame)));
            }
            screen = next();
        }
    }
}
