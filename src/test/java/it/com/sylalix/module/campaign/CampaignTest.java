package it.com.sylalix.module.campaign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import it.com.sylalix.base.AppSetting;
import it.com.sylalix.module.main.MainActivity;
import it.com.sylalix.module.video.VideoActivity;
import it.com.sylalix.module.voice.VoiceActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import kuba.com.it.android_kuba.BrowseBase;
import kuba.com.it.android_kuba.R;
import kuba.com.it.android_kuba.activity.PlayActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Events: the list, an event's entries in its tabs, its rules, joining with one of its materials. */
public class CampaignTest extends BrowseBase {

    /** From the start: the events section, then a tap on the event; returns the event screen. */
    private Activity event(String title) {
        MainActivity main = openSection(4);
        ListView events = (ListView) main.findViewById(R.id.kuba_refresh_list_view);
        settleUntil(() -> find(shown(events), title) != null);
        tapRow(events, title);
        Activity event = next();
        assertTrue(event instanceof CampaignActivity);
        return event;
    }

    /** The entries page of the event screen of a type ("", "today", "total"), loaded. */
    private static CampaignGridFragment page(Activity event, String type) {
        for (Fragment f : ((FragmentActivity) event).getSupportFragmentManager().getFragments()) {
            if (f instanceof CampaignGridFragment && type.equals(f.getArguments().getString("type"))) {
                CampaignGridFragment page = (CampaignGridFragment) f;
                settleUntil(() -> ((SwipeRefreshLayout) page.getView().findViewById(R.id.home_refresh_layout)).isEnabled());
                return page;
            }
        }
        return null;
    }

    private static ListView entries(CampaignGridFragment page) {
        return shown((ListView) page.getView().findViewById(R.id.home_list_view));
    }

    /** Registers and logs in a user on the server as another phone would; returns its session. */
    private String otherPhone(String mobile) {
        api("public/register/username/" + mobile + "/password/pw1234");
        return api("public/login/username/" + mobile + "/password/pw1234").getString("session_id");
    }

    @Test
    public void anEntryPublishedNowShowsAmongTheLatestAndATapPlaysIt() {
        loginNewUser("13900000401", "pw1234");
        String wid = publish(AppSetting.getInstance().readSessionId(), "EventEntry", "100000002", "0", "9", "1");
        Activity event = event("夏日配音大赛");
        assertEquals("1", event.getIntent().getStringExtra(CampaignActivity.EVENT_ID));
        assertEquals(View.VISIBLE, event.findViewById(R.id.campaign_sliding_tab_strip).getVisibility());
        assertEquals(View.VISIBLE, event.findViewById(R.id.campaign_head_text).getVisibility());
        assertNotNull(find(event.findViewById(R.id.campaign_sliding_tab_strip), "今日排行"));

        ListView latest = entries(page(event, ""));
        assertEquals(1, latest.getAdapter().getCount());
        assertNotNull(find(latest, "热血少年参赛作品"));
        TextView entry = find(latest, "EventEntry");
        assertNotNull(find((View) entry.getParent().getParent(), "配友0401"));

        tap(latest, "EventEntry");
        Intent play = nextIntent();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(wid, play.getStringExtra("voice_id"));
        assertEquals("1", play.getStringExtra("eventid"));
        assertEquals("0", play.getStringExtra("differ"));
    }

    @Test
    public void theRankingTabsPutTheMostVotedEntryFirst() {
        loginNewUser("13900000402", "pw1234");
        publish(AppSetting.getInstance().readSessionId(), "NewEntry", "100000002", "0", "9", "1");
        api("event/voteforevent/weibo_id/3/eventid/1&session_id=" + otherPhone("13900000403"));
        Activity event = event("夏日配音大赛");
        assertNotNull(find(entries(page(event, "")).getChildAt(0).findViewById(R.id.campaign_layout1), "NewEntry"));
        assertNotNull(find(entries(page(event, "today")).getChildAt(0).findViewById(R.id.campaign_layout1), "热血少年参赛作品"));
        tap(event.findViewById(R.id.campaign_sliding_tab_strip), "总排行");
        View first = entries(page(event, "total")).getChildAt(0).findViewById(R.id.campaign_layout1);
        assertNotNull(find(first, "热血少年参赛作品"));
        assertNotNull(find(first, "1票"));
    }

    @Test
    public void anEndedEventShowsOnlyItsTotalRankingAndNoDataWhenEmpty() {
        Activity event = event("春季方言秀");
        assertEquals(View.GONE, event.findViewById(R.id.campaign_sliding_tab_strip).getVisibility());
        assertEquals(View.GONE, event.findViewById(R.id.campaign_head_text).getVisibility());
        assertEquals(View.VISIBLE, event.findViewById(R.id.kuba_activity_end_tv).getVisibility());
        CampaignGridFragment total = page(event, "total");
        assertNotNull(total);
        assertEquals(View.VISIBLE, total.getView().findViewById(R.id.empty_view).getVisibility());

        server.stop();
        forgetAnswers();
        total.onRefresh();
        settleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("网络连接失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertTrue(((SwipeRefreshLayout) total.getView().findViewById(R.id.home_refresh_layout)).isEnabled());
    }

    @Test
    public void theRulesShowTheEventsDetails() {
        Activity event = event("夏日配音大赛");
        event.findViewById(R.id.kuba_activity_right_ib).performClick();
        Activity rules = next();
        assertTrue(rules instanceof CampaignDetailActivity);
        String shown = texts(rules);
        assertTrue(shown.contains("夏日配音大赛"));
        assertTrue(shown.contains("用活动素材配音并发布作品，票数最高者获奖。"));
        assertTrue(shown.contains("一等奖：1000酷币"));
        assertTrue(shown.contains("选择活动素材，录制后发布即可参赛。"));
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        long now = System.currentTimeMillis();
        assertTrue(shown.contains(day.format(new Date(now - 5 * 86400000L)) + "--" + day.format(new Date(now + 25 * 86400000L))));
    }

    @Test
    public void joiningListsTheEventsMaterialsAndATapRecordsForTheEvent() {
        Activity event = event("夏日配音大赛");
        event.findViewById(R.id.campaign_head_text).performClick();
        Activity join = next();
        assertTrue(join instanceof JoinEventActivity);
        ListView materials = (ListView) join.findViewById(R.id.kuba_refresh_list_view);
        settleUntil(() -> find(shown(materials), "综艺搞笑片段") != null);
        assertEquals(2, materials.getAdapter().getCount());

        tapRow(materials, "综艺搞笑片段");
        Intent record = nextIntent();
        assertEquals(VideoActivity.class.getName(), record.getComponent().getClassName());
        assertEquals("100000004", record.getStringExtra("_id"));
        assertEquals("1", record.getStringExtra(JoinEventActivity.INTENT_KEY_EVENTID));

        tapRow(materials, "热血少年");
        record = nextIntent();
        assertEquals(VoiceActivity.class.getName(), record.getComponent().getClassName());
        assertEquals("1", record.getStringExtra(JoinEventActivity.INTENT_KEY_EVENTID));
    }

    @Test
    public void aFailedJoinListCanBePulledAgain() {
        Activity event = event("夏日配音大赛");
        server.stop();
        forgetAnswers();
        event.findViewById(R.id.campaign_head_text).performClick();
        Activity join = next();
        assertTrue(settleUntil(() -> ((SwipeRefreshLayout) join.findViewById(R.id.kuba_refresh_layout)).isEnabled()));
    }
}
