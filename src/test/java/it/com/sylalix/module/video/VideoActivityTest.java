package it.com.sylalix.module.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import it.com.sylalix.module.RecordingTestBase;
import it.com.sylalix.module.main.MainActivity;
import it.com.sylalix.utils.FileUtils;

import java.io.File;
import java.lang.reflect.Field;

import kuba.com.it.android_kuba.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Video shape (配形): the camera recorder to a published work, and what publishing needs. */
public class VideoActivityTest extends RecordingTestBase {

    private static void camera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    @Test
    public void shapeAnEventMaterialDroppingAPartThenPublish() throws Exception {
        String uid = loginNewUser("13900000201", "secret2");
        camera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        camera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        MainActivity main = openSection(4);
        Activity event = tapRow(main, 0);
        event.findViewById(R.id.campaign_head_text).performClick();
        Activity video = tapRow(next(), 1);
        assertTrue(video instanceof VideoActivity);
        awaitReady(video);

        video.findViewById(R.id.kuba_activity_right_ib1).performClick();
        video.findViewById(R.id.kuba_activity_right_ib2).performClick();
        // countdown, a part, stop it, drop it
        video.findViewById(R.id.voice_bottom_v).performClick();
        settleUntil(() -> video.findViewById(R.id.view_count_down_content_rl).getVisibility() == View.GONE);
        settle(300);
        video.findViewById(R.id.voice_bottom_v).performClick();
        video.findViewById(R.id.voice_bottom_replace).performClick();
        // a new part runs to the material's length
        video.findViewById(R.id.voice_bottom_v).performClick();
        Activity scan = awaitNext();
        assertTrue(scan instanceof VideoScanActivity);
        describe(scan, "活动配形", 4);
        scan.findViewById(R.id.kuba_activity_right_ib).performClick();
        settleUntil(scan::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        shadowOf(video).receiveResult(shadowOf(video).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue(video.isFinishing());

        JSONObject work = worksOf(uid).getJSONObject(0);
        assertEquals("活动配形", work.getString("content"));
        assertEquals("1", work.getString("differ"));
        assertEquals("100000004", work.getString("vid"));
        assertEquals("1", work.getString("eventid"));
        assertEquals("6", work.getString("categoryid"));
        assertTrue(api("event/listvideo/eventid/1/page/1/count/10").getJSONArray("data").toString()
                .contains("\"id\":\"" + work.getString("id") + "\""));
        String published = new String(download(work.getString("furl")), "UTF-8");
        assertFalse(published, published.contains("part 0,"));
        assertTrue(published, published.contains("part 1,"));
    }

    @Test
    public void publishingNeedsALogin() {
        int works = api("weibo/listallweibo/categoryid/0/page/1/count/10").getJSONArray("data").size();
        Activity video = tapRow(materials(3), 0);
        awaitReady(video);
        video.findViewById(R.id.voice_bottom_v).performClick();
        Activity scan = awaitNext();
        describe(scan, "没登录的配形", 0);
        scan.findViewById(R.id.kuba_activity_right_ib).performClick();
        settle(300);
        assertEquals("你还没有登陆哟!", ShadowToast.getTextOfLatestToast());
        assertFalse(scan.isFinishing());
        assertEquals(works, api("weibo/listallweibo/categoryid/0/page/1/count/10").getJSONArray("data").size());
        // the lyric preview of the full take opens nothing more
        video.findViewById(R.id.voice_bottom_scan).performClick();
        settle(1500);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        video.findViewById(R.id.voice_bottom_scan).performClick(); // closing it stops the lyric thread
        assertNull(opened);
    }

    private static MediaPlayer player(Activity scan, String field) throws Exception {
        Field f = VideoScanActivity.class.getDeclaredField(field);
        f.setAccessible(true);
        return (MediaPlayer) f.get(scan);
    }

    /** The surface comes up, as the system reports it, and the preview prepares its players. */
    private static void surface(Activity scan) {
        SurfaceView view = (SurfaceView) scan.findViewById(R.id.voice_media);
        ((SurfaceHolder.Callback) scan).surfaceCreated(view.getHolder());
    }

    @Test
    public void thePreviewPlaysWithoutTheMaterialsTrackAndFreesItsPlayersOnLeaving() throws Exception {
        Activity video = tapRow(materials(3), 0);
        awaitReady(video);
        video.findViewById(R.id.voice_bottom_v).performClick();
        Activity scan = awaitNext();
        ActivityController<VideoScanActivity> left = Robolectric.buildActivity(VideoScanActivity.class, scan.getIntent()).setup();
        surface(left.get());
        MediaPlayer shown = player(left.get(), "mMediaPlayer");
        MediaPlayer track = player(left.get(), "mMp3MediaPlayer");
        left.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(shown).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(track).getState());

        // the material's track is gone: the video alone plays and pauses
        String vid = scan.getIntent().getStringExtra(VideoScanActivity.FILE_VID);
        assertTrue(new File(FileUtils.APP_SOURCE + File.separator + vid + File.separator + "sucai.mp3").delete());
        surface(scan);
        scan.findViewById(R.id.media_play).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player(scan, "mMediaPlayer")).getState());
        scan.findViewById(R.id.media_play).performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player(scan, "mMediaPlayer")).getState());
    }
}
