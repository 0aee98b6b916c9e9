package kuba.com.it.android_kuba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import cn.jpush.android.api.JPushInterface;
import it.com.sylalix.module.main.MainActivity;
import it.com.sylalix.module.personal.MessageActivity;

import kuba.com.it.android_kuba.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Pushes as the push service broadcasts them to the receiver the manifest declares. */
public class PushReceiverTest extends AppTestBase {

    private static void push(String action, int type) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(action).addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":" + type + "}"));
        settle(200);
    }

    @Test
    public void aPushLightsTheDotOpensItsTabAndKicksOut() {
        loginNewUser("13900000041", "pw");
        MainActivity main = startToMain();
        View dot = main.findViewById(R.id.left_menu_message_dot_tv);
        assertEquals(View.GONE, dot.getVisibility());
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, 1);
        assertEquals(View.VISIBLE, dot.getVisibility());

        for (int type = 1; type <= 2; type++) {
            push(JPushInterface.ACTION_NOTIFICATION_OPENED, type);
            assertTrue(next() instanceof MainActivity);
            Activity messages = next();
            assertTrue(messages instanceof MessageActivity);
            int tab = type == 1 ? R.id.kuba_toolbar_radio_voice : R.id.kuba_toolbar_radio_shape;
            assertTrue(((RadioButton) messages.findViewById(tab)).isChecked());
        }

        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, 3);
        assertEquals(SplashActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
