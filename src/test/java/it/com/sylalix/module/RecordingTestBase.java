package it.com.sylalix.module;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import kuba.com.it.android_kuba.AppTestBase;
import kuba.com.it.android_kuba.R;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * What the recording and publishing tests share: the way from the start to a material, the
 * recorders, the publish screens and the server's view of a user's works.
 */
public abstract class RecordingTestBase extends AppTestBase {

    @Before
    public void media() {
        // Robolectric plays nothing: every clip and track lasts the 12 s the materials give, and
        // the microphone hands out silence at about the pace of a recording.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(12000, 0);
            }
        });
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }

    /** From the start to the materials of the first category of section 2 (配音) or 3 (配形). */
    protected static Activity materials(int section) {
        return tapRow(openSection(section), 0);
    }

    /** Taps a row of the screen's list once the list has it; returns the screen that opens. */
    protected static Activity tapRow(Activity screen, final int row) {
        settleUntil(() -> screen.findViewById(R.id.kuba_refresh_list_view) != null
                && ((ListView) screen.findViewById(R.id.kuba_refresh_list_view)).getCount() > row);
        ListView list = (ListView) screen.findViewById(R.id.kuba_refresh_list_view);
        list.performItemClick(list.getChildAt(row), row, row);
        return next();
    }

    /** Waits until a recorder has its material downloaded and unpacked. */
    protected static void awaitReady(Activity recorder) {
        settleUntil(() -> recorder.findViewById(R.id.voice_video_loading).getVisibility() == View.GONE);
    }

    /** Waits for the next screen the app starts (a recording runs meanwhile) and starts it. */
    protected static Activity awaitNext() {
        for (int i = 0; i < 3; i++) {
            if (settleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null)) {
                break;
            }
        }
        return next();
    }

    /** Types the work's title and picks a category (its place in the category grid). */
    protected static void describe(Activity scan, String title, int category) {
        ((EditText) scan.findViewById(R.id.scan_edit_text)).setText(title);
        scan.findViewById(R.id.scan_chose_list).performClick();
        GridView grid = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.pop_video_grid);
        grid.performItemClick(null, category, category);
    }

    /** A user's works, newest first, as the server lists them. */
    protected JSONArray worksOf(String uid) {
        return api("user/applist/page/1/uid/" + uid + "/count/10").getJSONArray("data");
    }

    /** The bytes of a file the server serves. */
    protected static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    protected static Intent intentOf(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }
}
