package it.com.sylalix.module.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;

import it.com.sylalix.module.RecordingTestBase;
import it.com.sylalix.module.feedback.VoiceInfoFeedback;
import it.com.sylalix.ui.VoiceProgressBar;
import it.com.sylalix.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kuba.com.it.android_kuba.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Voice dubbing: from a material of the 配音 section through the recorder to a published work. */
public class VoiceActivityTest extends RecordingTestBase {

    /** Sizes of the recorder's raw voice parts on storage. */
    private static List<Long> rawParts() {
        List<Long> sizes = new ArrayList<>();
        for (File work : new File(FileUtils.APP_VOICE).listFiles()) {
            File[] parts = new File(work, "raw").listFiles();
            for (int i = 0; parts != null && i < parts.length; i++) {
                sizes.add(parts[i].length());
            }
        }
        return sizes;
    }

    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void dubAMaterialRedoingALineThenPublish() throws Exception {
        String uid = loginNewUser("13900000101", "secret1");
        // the app's folders outlive a test: drop other tests' recordings
        FileUtils.deleteFile(FileUtils.APP_VOICE);
        Activity voice = tapRow(materials(2), 0);
        assertTrue(voice instanceof VoiceActivity);
        awaitReady(voice);
        final VoiceProgressBar bar = (VoiceProgressBar) voice.findViewById(R.id.voice_media_bar);
        voice.findViewById(R.id.voice_bottom_v).performClick();
        assertEquals(View.VISIBLE, voice.findViewById(R.id.view_count_down_content_rl).getVisibility());
        // into the second line (3.5 s to 5.8 s), then pause
        settleUntil(() -> bar.getProgress() > 4500);
        voice.findViewById(R.id.voice_bottom_v).performClick();
        final int pausedAt = bar.getProgress();
        settle(200);
        final long recorded = rawParts().get(0);
        // redo: the voice is cut back to the start of the line, the clip goes back with it
        voice.findViewById(R.id.voice_replace_linear).performClick();
        settleUntil(() -> rawParts().size() == 1 && rawParts().get(0) < recorded);
        long kept = rawParts().get(0);
        assertTrue(kept > 0 && kept < recorded);
        voice.findViewById(R.id.voice_bottom_v).performClick();
        assertTrue(settleUntil(() -> bar.getProgress() < pausedAt));

        Activity scan = awaitNext();
        assertTrue(scan instanceof VoiceScanActivity);
        describe(scan, "海边的配音", 3);
        scan.findViewById(R.id.scan_push).performClick();
        settleUntil(scan::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        shadowOf(voice).receiveResult(shadowOf(voice).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue(voice.isFinishing());

        JSONObject work = worksOf(uid).getJSONObject(0);
        assertEquals("海边的配音", work.getString("content"));
        assertEquals("0", work.getString("differ"));
        assertEquals("100000001", work.getString("vid"));
        assertEquals("5", work.getString("categoryid"));
        assertTrue(api("weibo/listallweibo/categoryid/5/page/1/count/10").getJSONArray("data").toString()
                .contains("\"id\":\"" + work.getString("id") + "\""));
        byte[] uploaded = download(work.getString("furl"));
        assertEquals("RIFF", new String(uploaded, 0, 4, "US-ASCII"));
        assertTrue(uploaded.length > 44);
    }

    @Test
    public void aMaterialThatCannotBeHadClosesTheRecorder() {
        Activity materials = materials(2);
        // the download has nowhere to go (the app's folders outlive a test: put things back)
        File zip = new File(FileUtils.APP_SOURCE, "100000001.zip");
        zip.delete();
        assertTrue(zip.mkdirs());
        try {
            Activity voice = tapRow(materials, 0);
            assertTrue(settleUntil(voice::isFinishing));
            assertEquals(voice.getString(R.string.http_fail), ShadowToast.getTextOfLatestToast());
        } finally {
            zip.delete();
        }

        Activity unknown = start(intentOf(VoiceActivity.class).putExtra("_id", "999").putExtra("title", "无"));
        assertTrue(settleUntil(unknown::isFinishing));
        assertEquals("配音资源不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theOriginalTrackIsMonitoredOnlyThroughAHeadset() {
        Activity voice = tapRow(materials(2), 0);
        awaitReady(voice);
        ImageView listen = (ImageView) voice.findViewById(R.id.voice_listen);
        View listenButton = voice.findViewById(R.id.voice_bottom_listen);
        listenButton.performClick();
        assertEquals(voice.getString(R.string.listen_toast), ShadowToast.getTextOfLatestToast());

        voice.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        settle(100);
        assertEquals(R.drawable.voice_listen_new, icon(listen));
        voice.findViewById(R.id.voice_bottom_v).performClick();
        final VoiceProgressBar bar = (VoiceProgressBar) voice.findViewById(R.id.voice_media_bar);
        settleUntil(() -> bar.getProgress() > 500);
        listenButton.performClick();
        assertEquals(R.drawable.voice_bottom_not_listen, icon(listen));
        listenButton.performClick();
        assertEquals(R.drawable.voice_listen, icon(listen));

        voice.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        settle(100);
        assertEquals(R.drawable.voice_bottom_not_listen, icon(listen));
        ShadowToast.reset();
        listenButton.performClick();
        assertEquals(voice.getString(R.string.listen_toast), ShadowToast.getTextOfLatestToast());
        voice.findViewById(R.id.voice_bottom_v).performClick();
    }

    @Test
    public void theRecorderPreviewsTheOriginalAndTakesFeedback() {
        Activity voice = tapRow(materials(2), 0);
        awaitReady(voice);
        voice.findViewById(R.id.voice_bottom_scan).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VoiceVideoScanActivity.class.getName(), intent.getComponent().getClassName());
        // as on a device, the player gets its surface when the screen shows
        ActivityController<VoiceVideoScanActivity> controller =
                Robolectric.buildActivity(VoiceVideoScanActivity.class, intent).create();
        SurfaceView surface = (SurfaceView) controller.get().findViewById(R.id.voice_media);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        Activity preview = controller.start().resume().visible().get();
        settle(300);
        String shown = texts(preview);
        assertTrue(shown, shown.contains("海边的约定") && shown.contains("《海边》") && shown.contains("配吧"));
        // leave it as the back button does: its lyric thread must not outlive the test
        controller.pause().stop().destroy();

        voice.findViewById(R.id.kuba_activity_right_ib).performClick();
        assertTrue(next() instanceof VoiceInfoFeedback);
    }
}
