package kuba.com.it.android_kuba.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import it.com.sylalix.base.AppSetting;
import it.com.sylalix.bean.CommentBean;
import it.com.sylalix.module.main.SquareSearchAct;
import it.com.sylalix.module.personal.PersonalCenterActivity2;
import it.com.sylalix.module.video.VideoActivity;
import it.com.sylalix.module.voice.VoiceScreenActivity;
import it.com.sylalix.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kuba.com.it.android_kuba.AppTestBase;
import kuba.com.it.android_kuba.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/** Watching a work (PlayActivity), opened from a row of the home list. */
public class PlayActivityTest extends AppTestBase {

    private static final String SEA = "海边的约定（示范）"; // work 1 of author 1, dubbing, 25 plays
    private static final String SUMMER = "夏日流行曲翻唱"; // work 2 of author 2, shape (differ 1)

    @Before
    public void videoFrames() {
        // The downloaded placeholder mp4 has no picture: give the retriever a first frame for each.
        for (int w = 1; w <= 3; w++) {
            ShadowMediaMetadataRetriever.addFrame(FileUtils.APP_VOICE_TEMP + "/" + w + ".mp4", 1,
                    Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888));
        }
    }

    /** Starts the app, taps the work with this title on the home list, lets the video download and get ready. */
    private PlayActivity openFromHome(String title) {
        Activity main = startToMain();
        final ListView list = (ListView) main.findViewById(R.id.home_list_view);
        settleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (tap(row, title)) {
                break;
            }
        }
        return prepared((PlayActivity) next());
    }

    /** Lets the work's video download and get ready to play. */
    private static PlayActivity prepared(PlayActivity play) {
        final VideoView video = (VideoView) play.findViewById(R.id.voice_video);
        assertTrue(settleUntil(() -> shadowOf(video).getOnPreparedListener() != null));
        shadowOf(video).setDuration(12000);
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        return play;
    }

    /** Taps the clickable view around the TextView showing this text; false when there is none. */
    private static boolean tap(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                if (p.hasOnClickListeners()) {
                    return p.performClick();
                }
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (tap(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A user of another phone: registers, logs in, returns the session. */
    private String otherUser(String mobile) {
        api("public/register/username/" + mobile + "/password/123456");
        return api("public/login/username/" + mobile + "/password/123456").getString("session_id");
    }

    /** The name the server shows for the user of this phone number. */
    private String nickname(String mobile) {
        String uid = api("public/login/username/" + mobile + "/password/123456").getString("uid");
        return api("user/getprofile/uid/" + uid).getString("nickname");
    }

    private String sid() {
        return "&session_id=" + AppSetting.getInstance().readSessionId();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static int resId(Drawable d) {
        return shadowOf(d).getCreatedFromResId();
    }

    @Test
    public void playsTheDownloadedWorkWithControlsFullScreenAndReportsThePlay() {
        PlayActivity play = openFromHome(SEA);
        VideoView video = (VideoView) play.findViewById(R.id.voice_video);
        View controls = play.findViewById(R.id.voice_video_cont);
        assertTrue(new File(shadowOf(video).getVideoPath()).isFile());
        assertTrue(video.isPlaying());
        assertEquals(View.VISIBLE, controls.getVisibility());
        assertTrue(settleUntil(() -> controls.getVisibility() == View.GONE));

        play.findViewById(R.id.media_play).performClick();
        assertFalse(video.isPlaying());
        play.findViewById(R.id.media_play).performClick();
        assertTrue(video.isPlaying());

        SeekBar bar = (SeekBar) play.findViewById(R.id.media_progress);
        bar.setProgress(4000);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(4000, video.getCurrentPosition());

        play.findViewById(R.id.media_screen).performClick();
        Intent request = shadowOf(play).peekNextStartedActivityForResult().intent;
        VoiceScreenActivity screen = (VoiceScreenActivity) next();
        assertEquals(shadowOf(video).getVideoPath(), screen.getIntent().getStringExtra("path"));
        assertEquals(4000, screen.getIntent().getIntExtra("position", -1));
        VideoView full = (VideoView) screen.findViewById(R.id.voice_video);
        full.seekTo(9000);
        screen.finish();
        shadowOf(play).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals(9000, video.getCurrentPosition());

        assertEquals("26", api("weibo/getWeiboDetail/weibo_id/1").getJSONObject("weibo").getString("ttp"));
    }

    @Test
    public void commentsComeInPagesAndANewCommentShowsFirst() {
        String other = otherUser("13900000021");
        for (int i = 1; i <= 11; i++) {
            api("weibo/addcomment/weibo_id/1/pid/0/content/c" + i + "&session_id=" + other);
        }
        loginNewUser("13900000022", "123456");
        PlayActivity play = openFromHome(SEA);
        ListView list = (ListView) play.findViewById(R.id.activity_play_content_lv);
        assertTrue(settleUntil(() -> comments(list).size() == 10));
        assertEquals("c11", comments(list).get(0));

        ListAdapter rows = list.getAdapter();
        rows.getView(rows.getCount() - 1, null, list).performClick(); // the "more" footer
        assertTrue(settleUntil(() -> comments(list).contains("c1")));

        play.findViewById(R.id.voice_bottom_bar_talk).performClick();
        PopupWindow bar = popup();
        ((EditText) bar.getContentView().findViewById(R.id.pop_reply_et)).setText("真好听");
        bar.getContentView().findViewById(R.id.pop_reply_send).performClick();
        assertTrue(settleUntil(() -> !bar.isShowing()));
        assertEquals("真好听", comments(list).get(0));
        JSONArray onServer = api("weibo/listcomment/weibo_id/1/page/1/count/10").getJSONArray("data");
        assertEquals("真好听", onServer.getJSONObject(0).getString("content"));

        play.findViewById(R.id.voice_bottom_bar_talk).performClick();
        PopupWindow again = popup();
        ((EditText) again.getContentView().findViewById(R.id.pop_reply_et)).setText("好听&好看");
        again.getContentView().findViewById(R.id.pop_reply_send).performClick();
        assertTrue(settleUntil(() -> !again.isShowing()));
        onServer = api("weibo/listcomment/weibo_id/1/page/1/count/10").getJSONArray("data");
        assertEquals("好听&好看", onServer.getJSONObject(0).getString("content"));
    }

    /** The contents of the comments the list holds, in order. */
    private static List<String> comments(ListView list) {
        List<String> out = new ArrayList<String>();
        ListAdapter rows = list.getAdapter();
        for (int i = list.getHeaderViewsCount(); i < rows.getCount() - list.getFooterViewsCount(); i++) {
            out.add(((CommentBean) rows.getItem(i)).getContent());
        }
        return out;
    }

    @Test
    public void aReplyGoesUnderItsCommentNotAsANewComment() {
        String other = otherUser("13900000031");
        api("weibo/addcomment/weibo_id/1/pid/0/content/first&session_id=" + other);
        loginNewUser("13900000032", "123456");
        PlayActivity play = openFromHome(SEA);
        ListView list = (ListView) play.findViewById(R.id.activity_play_content_lv);
        assertTrue(settleUntil(() -> comments(list).size() == 1));

        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        row.findViewById(R.id.gift_item_reback).performClick();
        PopupWindow bar = popup();
        ((EditText) bar.getContentView().findViewById(R.id.pop_reply_et)).setText("谢谢");
        bar.getContentView().findViewById(R.id.pop_reply_send).performClick();
        assertTrue(settleUntil(() -> !bar.isShowing()));

        assertEquals(Arrays.asList("first"), comments(list));
        row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertTrue(texts(row).contains(nickname("13900000032") + " 回复 " + nickname("13900000031") + " 谢谢"));
        JSONArray onServer = api("weibo/listcomment/weibo_id/1/page/1/count/10").getJSONArray("data");
        assertEquals(1, onServer.size());
        assertEquals("谢谢", onServer.getJSONObject(0).getJSONArray("child_comments").getJSONObject(0).getString("content"));
    }

    @Test
    public void aGiftShowsInTheRankingAddsItsCoinsToTheWorkAndTakesThemFromTheSender() {
        String other = otherUser("13900000041");
        api("user/zfbcallback/trade_no/T41/tb/100&session_id=" + other);
        api("gift/sendgift/weibo_id/1/giftid/1/num/3&session_id=" + other);
        String uid = loginNewUser("13900000042", "123456");
        PlayActivity play = openFromHome(SEA);
        TextView counter = (TextView) play.findViewById(R.id.voice_bottom_bar_rick);
        assertEquals("3", counter.getText().toString());

        play.findViewById(R.id.voice_bottom_bar_rick).performClick();
        assertTrue(settleUntil(() -> popup() != null && popup().isShowing()));
        ListView list = (ListView) play.findViewById(R.id.activity_play_content_lv);
        assertTrue(settleUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()));
        View ranked = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertTrue(texts(ranked).contains(nickname("13900000041")));
        popup().getContentView().findViewById(R.id.pop_gift_send).performClick();
        settle(500);
        assertEquals("酷币不足，请先充值", ShadowToast.getTextOfLatestToast()); // a new user has no coins
        assertEquals("3", counter.getText().toString());

        api("user/zfbcallback/trade_no/T42/tb/100" + sid());
        View pop = popup().getContentView();
        GridView gifts = (GridView) pop.findViewById(R.id.pop_gift_grid);
        gifts.performItemClick(null, 1, 1); // 掌声, 5 coins
        pop.findViewById(R.id.pop_gift_plus).performClick();
        pop.findViewById(R.id.pop_gift_send).performClick();
        assertTrue(settleUntil(() -> "13".equals(counter.getText().toString())));

        play.findViewById(R.id.voice_bottom_bar_rick).performClick();
        popup().getContentView().findViewById(R.id.pop_gift_send).performClick(); // 鲜花, 1 coin
        assertTrue(settleUntil(() -> "14".equals(counter.getText().toString())));
        assertEquals("14", api("weibo/getWeiboDetail/weibo_id/1").getJSONObject("weibo").getString("tb"));
        assertEquals("89", api("user/getprofile/uid/" + uid).getString("tb"));
    }

    @Test
    public void followThenUnfollowTheAuthorAndTheNextTapFollowsAgain() {
        loginNewUser("13900000051", "123456");
        PlayActivity play = openFromHome(SEA);
        ImageButton follow = (ImageButton) play.findViewById(R.id.voice_info_follow);
        String followed = "user/getprofile/uid/1" + sid();

        follow.performClick();
        assertTrue(settleUntil(() -> resId(follow.getDrawable()) == R.drawable.voice_info_concern_cancel));
        assertEquals("1", api(followed).getString("followed"));

        follow.performClick();
        assertTrue(settleUntil(() -> resId(follow.getDrawable()) == R.drawable.voice_info_concern));
        assertEquals("0", api(followed).getString("followed"));

        follow.performClick();
        assertTrue(settleUntil(() -> "1".equals(api(followed).getString("followed"))));

        play.findViewById(R.id.info_user_rl).performClick();
        Intent author = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PersonalCenterActivity2.class.getName(), author.getComponent().getClassName());
        assertEquals("1", author.getStringExtra(PersonalCenterActivity2.UID));
    }

    @Test
    public void onOwnWorkThereIsNoFollowButton() {
        loginNewUser("13900000061", "123456");
        JSONObject sent = api("weibo/sendWeibo2Tmpfile/vid/100000001/differ/0/content/MyWork" + sid()
                + "&tmpurl=" + server.url() + "/files/works/1.mp4");
        assertEquals(1, sent.getIntValue("success"));
        PlayActivity play = openFromHome("MyWork");
        assertEquals(View.GONE, play.findViewById(R.id.voice_info_follow).getVisibility());
    }

    @Test
    public void collectingMarksTheWorkCollected() {
        String uid = loginNewUser("13900000071", "123456");
        PlayActivity play = openFromHome(SEA);
        TextView love = (TextView) play.findViewById(R.id.voice_bottom_bar_love);
        love.performClick();
        assertTrue(settleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(R.drawable.voice_info_love_s, resId(love.getCompoundDrawables()[1]));
        JSONArray collected = api("user/collectinglist/uid/" + uid + sid()).getJSONArray("data");
        assertEquals("1", collected.getJSONObject(0).getString("weibo_id"));
    }

    @Test
    public void aWorkAlreadyCollectedShowsAsCollected() {
        loginNewUser("13900000081", "123456");
        api("user/collecting/type/add/weibo_id/1" + sid());
        PlayActivity play = openFromHome(SEA);
        TextView love = (TextView) play.findViewById(R.id.voice_bottom_bar_love);
        love.performClick();
        assertTrue(settleUntil(() -> "你已收藏过该作品".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(R.drawable.voice_info_love_s, resId(love.getCompoundDrawables()[1]));
    }

    @Test
    public void useThisMaterialOpensTheShapeRecorderForAShapeWork() {
        useThisMaterialOpensTheShapeRecorder(openFromHome(SUMMER));
    }

    @Test
    public void aWorkFoundByTheSquareSearchAlsoOpensItsRecorder() {
        Activity search = start(new Intent(RuntimeEnvironment.getApplication(), SquareSearchAct.class));
        ((EditText) search.findViewById(R.id.edt_search)).setText("流行");
        search.findViewById(R.id.tv_search).performClick();
        ListView found = (ListView) search.findViewById(R.id.search_list);
        assertTrue(settleUntil(() -> texts(found).contains(SUMMER)));
        found.performItemClick(null, 0, 0);
        useThisMaterialOpensTheShapeRecorder(prepared((PlayActivity) next()));
    }

    private static void useThisMaterialOpensTheShapeRecorder(PlayActivity play) {
        play.findViewById(R.id.voice_bottom_bar_video).performClick();
        Intent recorder = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(recorder);
        assertEquals(VideoActivity.class.getName(), recorder.getComponent().getClassName());
        assertEquals("100000003", recorder.getStringExtra("_id"));
    }
}
