package it.com.sylalix.module.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;

import it.com.sylalix.module.RecordingTestBase;

import java.io.File;
import java.nio.file.Files;

import kuba.com.it.android_kuba.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/** A video from the gallery, picked on a 配形 materials list, published. */
public class LocalVideoScanActivityTest extends RecordingTestBase {

    @Test
    public void pickALocalVideoAndPublish() throws Exception {
        String uid = loginNewUser("13900000301", "secret3");
        Activity materials = materials(3);
        materials.findViewById(R.id.kuba_dubbing_bottom_local_tv).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(materials).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File clip = new File(materials.getExternalFilesDir(null), "holiday.mp4");
        Files.write(clip.toPath(), new byte[4096]);
        // the retriever's first frame (Robolectric asks for it at 1 us)
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 1, Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888));
        shadowOf(materials).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));

        Activity scan = next();
        assertTrue(scan instanceof LocalVideoScanActivity);
        describe(scan, "假期随拍", 1);
        scan.findViewById(R.id.scan_button).performClick();
        settleUntil(scan::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

        JSONObject work = worksOf(uid).getJSONObject(0);
        assertEquals("假期随拍", work.getString("content"));
        assertEquals("1", work.getString("differ"));
        assertEquals("2", work.getString("categoryid"));
        assertEquals(4096, download(work.getString("furl")).length);
    }
}
