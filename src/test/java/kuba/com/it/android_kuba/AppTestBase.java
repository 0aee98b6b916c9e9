package kuba.com.it.android_kuba;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import it.com.sylalix.base.AppSetting;
import it.com.sylalix.module.main.LeftListFragment;
import it.com.sylalix.module.main.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import kuba.com.it.android_kuba.activity.GuideActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.KubaServer;

/**
 * Runs the app under Robolectric against the server replacement: each test gets a fresh server, and
 * the xUtils stand-in sends every request there (system property kuba.server).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected KubaServer server;

    @Before
    public void startServer() throws Exception {
        server = KubaServer.start(0);
        System.setProperty("kuba.server", server.url());
        // Robolectric makes a new application for each test but keeps the app's singletons: drop
        // those that hold the last test's preferences, listeners or answers.
        clear("it.com.sylalix.utils.TinyPref", "sInstance");
        clear("it.com.sylalix.base.AppSetting", "sInstance");
        clear("com.sydefen.framework.util.SpUtil", "instance");
        clear("com.sydefen.framework.share.PreferenceUtil", "sInstance");
        clear("com.sydefen.framework.share.ShareListenerManager", "sInstance");
        clear("de.greenrobot.event.EventBus", "defaultInstance");
        Field cache = Class.forName("com.lidroid.xutils.HttpUtils").getDeclaredField("CACHE");
        cache.setAccessible(true);
        synchronized (cache.get(null)) {
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        }
    }

    private static void clear(String className, String field) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A field of the server replacement's state (server.Api), read as the server holds it. */
    protected Object serverState(String field) throws Exception {
        Field f = server.getClass().getDeclaredField("mApi");
        f.setAccessible(true);
        Object api = f.get(server);
        Field state = api.getClass().getDeclaredField(field);
        state.setAccessible(true);
        return state.get(api);
    }

    /** Calls the server directly (GET index.php?s=/api/ + path), as a second device would. */
    protected JSONObject api(String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/index.php?s=/api/" + path).openConnection();
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                return JSON.parseObject(out.toString("UTF-8"));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Registers a new user on the server and keeps its session as the phone login does
     * (LoginActivity.phoneLogin); returns the uid.
     */
    protected String loginNewUser(String mobile, String password) {
        api("public/register/username/" + mobile + "/password/" + password);
        JSONObject login = api("public/login/username/" + mobile + "/password/" + password);
        AppSetting.getInstance().writeSessionId(login.getString("session_id"));
        AppSetting.getInstance().writeUid(login.getString("uid"));
        AppSetting.getInstance().setLoginType("phone");
        return login.getString("uid");
    }

    /** Lets the app's background requests finish and runs what they post, for about the given time. */
    protected static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Runs until the condition holds or a few seconds pass; returns whether it held. */
    protected static boolean settleUntil(java.util.concurrent.Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 8000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    return false;
                }
                settle(50);
            }
            return true;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The launcher's intent, as the home screen starts the app. */
    protected static Intent launcherIntent() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /** Starts the app as the launcher does and carries it through the guide on a first run, to MainActivity. */
    protected static MainActivity startToMain() {
        start(launcherIntent());
        settleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity screen = next();
        if (screen instanceof GuideActivity) {
            ViewPager pages = (ViewPager) screen.findViewById(R.id.activity_guide_vp);
            pages.setCurrentItem(pages.getAdapter().getCount() - 1);
            screen.findViewById(R.id.activity_guide_start_btn).performClick();
            screen = next();
        }
        return (MainActivity) screen;
    }

    /** From the start, picks a section in the left menu (0 home, 1 works, 2 配音, 3 配形, 4 events). */
    protected static MainActivity openSection(int section) {
        MainActivity main = startToMain();
        if (section != 0) {
            main.findViewById(R.id.activity_main_left_ib_ll).performClick();
            ListView rows = ((LeftListFragment) main.getSupportFragmentManager().findFragmentById(R.id.menu_frame)).getListView();
            rows.performItemClick(rows.getChildAt(section), section, section);
            settle(200);
        }
        return main;
    }

    /** Creates, starts and resumes the screen an intent names. */
    @SuppressWarnings("unchecked")
    protected static Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
            Activity a = c.setup().get();
            settle(300);
            return a;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** The next screen the app asked for, started; null when none. */
    protected static Activity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : start(intent);
    }

    /** The texts of the visible TextViews (buttons too) of a view tree, one per line. */
    protected static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                sb.append(t.toString().trim()).append('\n');
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }

    protected static String texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }
}
