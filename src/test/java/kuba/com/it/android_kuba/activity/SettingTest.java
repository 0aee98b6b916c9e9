package kuba.com.it.android_kuba.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lidroid.xutils.util.OtherUtils;

import it.com.sylalix.module.main.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import kuba.com.it.android_kuba.AppTestBase;
import kuba.com.it.android_kuba.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings, opened from the menu: the cache and the update check. */
public class SettingTest extends AppTestBase {

    private Activity openSettings() {
        Activity main = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.activity_main_left_ib_ll).performClick();
        main.findViewById(R.id.left_menu_setting).performClick();
        return next();
    }

    @Test
    public void theCacheShowsItsSizeAndClearsAfterTheConfirm() throws Exception {
        // the image loader's disk cache (SettingActivity keeps the media folder's path from the first test run)
        File image = new File(OtherUtils.getDiskCacheDir(RuntimeEnvironment.getApplication(), "xBitmapCache"), "a");
        image.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[3 * 1024 * 1024]);
        }
        Activity settings = openSettings();
        TextView size = (TextView) settings.findViewById(R.id.activity_setting_cache_tv);
        assertTrue(settleUntil(() -> "3.00M".equals(size.getText().toString())));

        settings.findViewById(R.id.activity_setting_clear_rl).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确定要清除所有缓存文件吗？"));
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_draft_ok_tv).performClick();
        assertTrue(settleUntil(() -> "清理完毕".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("0.0M", size.getText().toString());
        assertFalse(image.exists());
    }

    @Test
    public void theUpdateCheckSaysUpToDateOrOffersTheNewVersion() {
        Activity settings = openSettings();
        settings.findViewById(R.id.activity_setting_update_tv).performClick();
        assertTrue(settleUntil(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast())));

        shadowOf(settings.getPackageManager()).getInternalMutablePackageInfo(settings.getPackageName()).versionName = "1.3";
        settings.findViewById(R.id.activity_setting_update_tv).performClick();
        assertTrue(settleUntil(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("发现新版本")));
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_draft_ok_tv).performClick();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(server.url() + "/files/kuba-1.4.apk", download.getDataString());
    }
}
