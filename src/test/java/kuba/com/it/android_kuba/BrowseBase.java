package kuba.com.it.android_kuba;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import it.com.sylalix.module.main.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

/** What the browse tests share: the way from the start to a menu section, and publishing a work. */
public abstract class BrowseBase extends AppTestBase {

    protected static Fragment content(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The intent of the next screen the app asked for, not started. */
    protected static Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The visible TextView under root whose text is the given one; null when none. */
    protected static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps what shows the text: the nearest view around it that takes taps. */
    protected static void tap(View root, String text) {
        View v = find(root, text);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        settle(100);
    }

    /** Taps the row of a list that shows the text, as the list passes a row tap on. */
    protected static void tapRow(ListView list, String text) {
        View row = find(shown(list), text);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        settle(100);
    }

    /** Taps the "more" footer at the end of a list. */
    protected static void tapFooter(ListView list) {
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        settle(100);
    }

    /** Forgets the answers the app keeps for five seconds, as if that time had passed. */
    protected static void forgetAnswers() {
        try {
            Field cache = Class.forName("com.lidroid.xutils.HttpUtils").getDeclaredField("CACHE");
            cache.setAccessible(true);
            synchronized (cache.get(null)) {
                ((Map<?, ?>) cache.get(null)).clear();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Lays a list out and has it build its rows, as a screen shows them. */
    protected static ListView shown(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /**
     * Publishes a work as another device does: uploads its file (weibo/uploadWeibo), then
     * weibo/sendWeibo2Tmpfile with the temp url; returns the new work's id.
     */
    protected String publish(String sid, String title, String vid, String differ, String categoryId, String eventId) {
        try {
            String boundary = "----browse";
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/index.php?s=/api/weibo/uploadWeibo&session_id="
                    + sid + "&vid=" + vid + "&differ=" + differ).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (OutputStream out = c.getOutputStream()) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"durl\"; filename=\"work.mp4\"\r\n"
                        + "Content-Type: application/octet-stream\r\n\r\nplaceholder\r\n--" + boundary + "--\r\n")
                        .getBytes(StandardCharsets.UTF_8));
            }
            String tmpurl;
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                tmpurl = JSON.parseObject(body.toString("UTF-8")).getString("tmpurl");
            }
            JSONObject sent = api("weibo/sendWeibo2Tmpfile/vid/" + vid + "/differ/" + differ + "/categoryid/" + categoryId
                    + "/eventid/" + eventId + "/content/" + title + "&tmpurl=" + tmpurl + "&session_id=" + sid);
            return sent.getString("weibo_id");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
