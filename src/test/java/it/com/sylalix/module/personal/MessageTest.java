package it.com.sylalix.module.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;

import it.com.sylalix.base.AppSetting;
import it.com.sylalix.module.main.MainActivity;

import kuba.com.it.android_kuba.AppTestBase;
import kuba.com.it.android_kuba.R;
import kuba.com.it.android_kuba.activity.PlayActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Messages: the personal and system lists, delete, reply, a notice opening its work. */
public class MessageTest extends AppTestBase {

    /** Registers and logs in a second user as another device does; returns its session. */
    private String otherUser(String mobile) {
        api("public/register/username/" + mobile + "/password/pw2222");
        return api("public/login/username/" + mobile + "/password/pw2222").getString("session_id");
    }

    private JSONArray listOf(String sid) {
        return api("msg/personalmsglist/page/1/count/20&session_id=" + sid).getJSONArray("data");
    }

    private static ListView list(Activity messages) {
        return (ListView) messages.findViewById(R.id.message_listview);
    }

    /** The row the list shows at a position, as its adapter makes it. */
    private static View row(Activity messages, int position) {
        ListView list = list(messages);
        return list.getAdapter().getView(position, null, list);
    }

    private static Activity openMessages() {
        return start(new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class));
    }

    @Test
    public void theMenuOpensTheListsWhichPageAndALongPressDeletes() {
        String me = loginNewUser("13900000011", "pw1111");
        String other = otherUser("13900000012");
        for (int i = 1; i <= 12; i++) {
            api("msg/msgsend/msgcontent/hello" + i + "/fid/" + me + "&session_id=" + other);
        }
        AppSetting.getInstance().writeMsgUnRead(true);
        Activity main = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.activity_main_left_ib_ll).performClick();
        View dot = main.findViewById(R.id.left_menu_message_dot_tv);
        assertEquals(View.VISIBLE, dot.getVisibility());
        main.findViewById(R.id.left_menu_message).performClick();
        assertEquals(View.GONE, dot.getVisibility());
        assertFalse(AppSetting.getInstance().readMsgUnRead());

        final Activity messages = next();
        final ListView list = list(messages);
        assertTrue(settleUntil(() -> list.getAdapter().getCount() == 11)); // a page of 10 and the "more" row
        assertTrue(texts(row(messages, 0)).contains("hello12"));
        list.getAdapter().getView(10, null, list).performClick();
        assertTrue(settleUntil(() -> list.getAdapter().getCount() == 12)); // 12 messages, no more row
        assertTrue(texts(row(messages, 11)).contains("hello1\n"));

        list.getOnItemLongClickListener().onItemLongClick(list, row(messages, 0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_draft_ok_tv).performClick();
        assertTrue(settleUntil(() -> list.getAdapter().getCount() == 11));
        assertEquals("刪除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(row(messages, 0)).contains("hello11"));
        assertEquals(11, listOf(AppSetting.getInstance().readSessionId()).size());

        messages.findViewById(R.id.kuba_toolbar_radio_shape).performClick();
        assertTrue(settleUntil(() -> texts(row(messages, 0)).contains("夏日配音大赛开始啦")));
        assertEquals(2, list(messages).getAdapter().getCount());
        assertFalse(texts(row(messages, 0)).contains("回复"));
    }

    @Test
    public void aReplyReachesTheSendersList() {
        String me = loginNewUser("13900000021", "pw1111");
        String other = otherUser("13900000022");
        api("msg/msgsend/msgcontent/hi/fid/" + me + "&session_id=" + other);
        Activity messages = openMessages();
        assertTrue(settleUntil(() -> list(messages).getAdapter().getCount() == 1));
        row(messages, 0).findViewById(R.id.message_item_reback).performClick();
        Activity reply = next();
        assertTrue(reply instanceof ReplyMessageActivity);
        ((EditText) reply.findViewById(R.id.voice_info_feedback_et)).setText("thanks");
        reply.findViewById(R.id.kuba_feedback_btn).performClick();
        assertTrue(settleUntil(reply::isFinishing));
        assertEquals("私信发送成功", ShadowToast.getTextOfLatestToast());
        JSONArray got = listOf(other);
        assertEquals(1, got.size());
        assertEquals("thanks", got.getJSONObject(0).getString("content"));
        assertEquals(me, got.getJSONObject(0).getString("senderid"));
    }

    @Test
    public void aNoticeAboutAWorkOpensTheWork() {
        loginNewUser("13900000031", "pw1111");
        String sid = AppSetting.getInstance().readSessionId();
        String furl = server.url() + "/files/x.mp4";
        String wid = api("weibo/sendWeibo2Tmpfile/content/mywork/differ/0&tmpurl=" + furl + "&session_id=" + sid)
                .getString("weibo_id");
        String other = otherUser("13900000032");
        api("weibo/addcomment/weibo_id/" + wid + "/pid/0/content/nice&session_id=" + other);
        Activity messages = openMessages();
        ListView list = list(messages);
        assertTrue(settleUntil(() -> list.getAdapter().getCount() == 1));
        assertFalse(texts(row(messages, 0)).contains("回复"));
        list.performItemClick(row(messages, 0), 0, 0);
        settleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(wid, play.getStringExtra("voice_id"));
        assertEquals(furl, play.getStringExtra("voice_mp4"));

        // a tap, then the system tab before the work's details arrive: nothing opens
        list.performItemClick(row(messages, 0), 0, 0);
        messages.findViewById(R.id.kuba_toolbar_radio_shape).performClick();
        ((FragmentActivity) messages).getSupportFragmentManager().executePendingTransactions();
        settle(1000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
