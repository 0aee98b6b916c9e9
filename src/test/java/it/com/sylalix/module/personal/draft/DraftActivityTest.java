package it.com.sylalix.module.personal.draft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import it.com.sylalix.module.RecordingTestBase;
import it.com.sylalix.module.video.VideoScanActivity;
import it.com.sylalix.module.voice.VoiceScanActivity;

import kuba.com.it.android_kuba.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Drafts: saved on leaving a publish screen, listed, continued, deleted; publishing removes them. */
public class DraftActivityTest extends RecordingTestBase {

    /** Records the first material of a section to its end and returns the publish screen. */
    private static Activity record(int section) {
        Activity recorder = tapRow(materials(section), 0);
        awaitReady(recorder);
        recorder.findViewById(R.id.voice_bottom_v).performClick();
        return awaitNext();
    }

    /** Leaves a publish screen, saving the draft it offers. */
    private static void saveOnBack(Activity scan) {
        scan.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof DraftPopupWindow && ask.isShowing());
        ask.findViewById(R.id.popup_draft_save_tv).performClick();
        assertEquals("草稿保存成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(scan.isFinishing());
    }

    /** The drafts screen as the personal page's drafts button opens it, once its list is loaded. */
    private static ListView drafts(int count) {
        final ListView list = (ListView) start(intentOf(DraftActivity.class)).findViewById(R.id.activity_draft_content_lv);
        settleUntil(() -> list.getCount() == count);
        assertEquals(count, list.getCount());
        return list;
    }

    @Test
    public void aVoiceDraftIsSavedThenContinuedAndPublished() {
        String uid = loginNewUser("13900000401", "secret4");
        Activity scan = record(2);
        ((EditText) scan.findViewById(R.id.scan_edit_text)).setText("先存草稿");
        saveOnBack(scan);

        final ListView list = drafts(1);
        list.performItemClick(null, 0, 0);
        Activity again = next();
        assertTrue(again instanceof VoiceScanActivity);
        assertEquals("先存草稿", ((EditText) again.findViewById(R.id.scan_edit_text)).getText().toString());
        describe(again, "先存草稿", 0);
        again.findViewById(R.id.scan_push).performClick();
        settleUntil(again::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // the list reloads on action_update_draft
        settleUntil(() -> list.getCount() == 0);
        assertEquals(0, list.getCount());
        assertEquals(0, new DraftManager(list.getContext()).query().size());
        assertEquals("先存草稿", worksOf(uid).getJSONObject(0).getString("content"));
    }

    @Test
    public void aLongPressDeletesADraft() {
        saveOnBack(record(3));
        ListView list = drafts(1);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("确认删除这个草稿吗？"));
        confirm.findViewById(R.id.popup_draft_ok_tv).performClick();
        assertEquals(0, list.getCount());
        drafts(0);
    }

    @Test
    public void aDraftWhoseUploadFailsStays() {
        loginNewUser("13900000402", "secret4");
        Activity scan = record(3);
        describe(scan, "网络不好", 2);
        saveOnBack(scan);

        System.setProperty("kuba.server", "http://127.0.0.1:1"); // the network is gone
        ListView list = drafts(1);
        list.performItemClick(null, 0, 0);
        Activity again = next();
        assertTrue(again instanceof VideoScanActivity);
        settle(1000);
        again.findViewById(R.id.kuba_activity_right_ib).performClick();
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
        // nothing changed: leaving asks nothing and keeps the draft
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertEquals(1, new DraftManager(list.getContext()).query().size());
    }

    @Test
    public void savingTheSameMaterialTwiceKeepsOneDraft() {
        saveOnBack(record(3));
        saveOnBack(record(3));
        drafts(1);
    }
}
