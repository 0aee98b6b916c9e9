package kuba.com.it.android_kuba;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.jpush.android.api.JPushInterface;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** What the account and profile tests share: the way to the menu, typing, resuming a screen. */
public abstract class AccountTestBase extends AppTestBase {

    /** The push service's stand-in keeps its tags across tests: start each with none. */
    @Before
    public void clearPushTags() {
        JPushInterface.setAliasAndTags(RuntimeEnvironment.getApplication(), null, null, null);
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Pauses and resumes a screen, as coming back to it from the one above does. */
    protected static void resume(Activity a) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(a);
        instrumentation.callActivityOnResume(a);
        settle(300);
    }

    /** The next screen the app asked for, not started. */
    protected static Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static boolean broadcastSent(String action) {
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }

    /** The tags the push service holds for this device. */
    @SuppressWarnings("unchecked")
    protected static Set<String> pushTags() throws Exception {
        Field f = JPushInterface.class.getDeclaredField("sTags");
        f.setAccessible(true);
        return (Set<String>) f.get(null);
    }

    /** The last verify code the server sent by SMS to a number. */
    @SuppressWarnings("unchecked")
    protected String smsCode(String mobile) throws Exception {
        return ((Map<String, String>) serverState("mVerify")).get(mobile);
    }
}
