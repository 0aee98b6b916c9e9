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
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import it.com.sylalix.module.RecordingTestBase;
import it.com.sylalix.module.main.MainActivity;

import kuba.com.it.android_kuba.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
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
}
