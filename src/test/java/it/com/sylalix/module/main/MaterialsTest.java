package it.com.sylalix.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import it.com.sylalix.module.video.LocalVideoScanActivity;
import it.com.sylalix.module.video.VideoActivity;
import it.com.sylalix.module.voice.VoiceActivity;

import java.io.File;
import java.io.RandomAccessFile;

import kuba.com.it.android_kuba.BrowseBase;
import kuba.com.it.android_kuba.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Materials: categories as tabs, sub-categories, the materials of one, search, local video upload. */
public class MaterialsTest extends BrowseBase {

    /** The sub-category list of the tab of a top category. */
    private static ListView subCategories(MainActivity main, String topCategoryId) {
        for (Fragment f : content(main).getChildFragmentManager().getFragments()) {
            if (f instanceof CategoryListFragment && topCategoryId.equals(f.getArguments().getString("topCategoryId"))) {
                return shown((ListView) f.getView().findViewById(R.id.kuba_refresh_list_view));
            }
        }
        return null;
    }

    /** From the start: the materials section, a tab, a sub-category; returns the materials screen. */
    private Activity materials(int section, String tab, String topCategoryId, String subCategory) {
        MainActivity main = openSection(section);
        settleUntil(() -> find(main.findViewById(R.id.kuba_dubbing_pager_sliding_tab_strip), tab) != null);
        tap(main.findViewById(R.id.kuba_dubbing_pager_sliding_tab_strip), tab);
        settleUntil(() -> subCategories(main, topCategoryId) != null && find(subCategories(main, topCategoryId), subCategory) != null);
        tapRow(subCategories(main, topCategoryId), subCategory);
        Activity list = next();
        assertTrue(list instanceof RefreshListActivity);
        settleUntil(() -> ((SwipeRefreshLayout) list.findViewById(R.id.kuba_refresh_layout)).isEnabled());
        return list;
    }

    private static ListView rows(Activity a, int id) {
        return shown((ListView) a.findViewById(id));
    }

    @Test
    public void aDubbingMaterialOfASubCategoryOpensTheVoiceRecorder() {
        Activity list = materials(2, "电影", "101", "经典对白");
        Intent shown = list.getIntent();
        assertEquals("0", shown.getStringExtra("intent_key_differ"));
        assertEquals("111", shown.getStringExtra("intent_key_sub_category_id"));
        assertEquals("经典对白", texts(list.findViewById(R.id.kuba_activity_refresh_list_title_tv)).trim());
        assertEquals(View.GONE, list.findViewById(R.id.kuba_dubbing_bottom_ll).getVisibility());
        ListView materials = rows(list, R.id.kuba_refresh_list_view);
        assertEquals(1, materials.getAdapter().getCount());

        tapRow(materials, "海边的约定");
        Intent record = nextIntent();
        assertEquals(VoiceActivity.class.getName(), record.getComponent().getClassName());
        assertEquals("100000001", record.getStringExtra("_id"));
        assertEquals(12.0, record.getDoubleExtra("length", -1), 0);
        assertEquals("海边的约定", record.getStringExtra("title"));
    }

    @Test
    public void aShapeMaterialOpensTheCameraAndARefreshReplacesTheList() {
        Activity list = materials(3, "推荐", "recom", "流行");
        ListView materials = rows(list, R.id.kuba_refresh_list_view);
        assertEquals(0, materials.getFooterViewsCount());
        SwipeRefreshLayout pull = (SwipeRefreshLayout) list.findViewById(R.id.kuba_refresh_layout);
        pull.setRefreshing(true);
        ((RefreshListActivity) list).onRefresh();
        settleUntil(() -> !pull.isRefreshing());
        assertEquals(1, rows(list, R.id.kuba_refresh_list_view).getAdapter().getCount());

        tapRow(materials, "夏日流行曲");
        Intent record = nextIntent();
        assertEquals(VideoActivity.class.getName(), record.getComponent().getClassName());
        assertEquals("100000003", record.getStringExtra("_id"));
    }

    @Test
    public void aPickedLocalVideoGoesToItsUploadScreen() throws Exception {
        Activity list = materials(3, "综艺", "202", "搞笑综艺");
        list.findViewById(R.id.kuba_dubbing_bottom_local_tv).performClick();
        Intent pick = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "mine.mp4");
        new RandomAccessFile(video, "rw").setLength(1024);
        shadowOf(list).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        Intent upload = nextIntent();
        assertEquals(LocalVideoScanActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals(video.getPath(), upload.getStringExtra("mp4_path"));
        assertTrue(upload.getStringExtra("file_vid").length() > 10);

        File spaced = new File(video.getParent(), "my clip.mp4");
        assertTrue(video.renameTo(spaced));
        list.findViewById(R.id.kuba_dubbing_bottom_local_tv).performClick();
        pick = shadowOf(list).getNextStartedActivityForResult().intent;
        shadowOf(list).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(spaced)));
        assertEquals(spaced.getPath(), nextIntent().getStringExtra("mp4_path"));
    }

    @Test
    public void aLocalVideoOver20MbOrGoneIsRefused() throws Exception {
        Activity list = materials(3, "综艺", "202", "搞笑综艺");
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "big.mp4");
        new RandomAccessFile(video, "rw").setLength(20 * 1024 * 1024 + 1);
        list.findViewById(R.id.kuba_dubbing_bottom_local_tv).performClick();
        Intent pick = shadowOf(list).getNextStartedActivityForResult().intent;
        shadowOf(list).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        assertEquals("请选择小于20M的视频", ShadowToast.getTextOfLatestToast());

        video.delete();
        list.findViewById(R.id.kuba_dubbing_bottom_local_tv).performClick();
        pick = shadowOf(list).getNextStartedActivityForResult().intent;
        shadowOf(list).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        assertEquals("视频文件不存在或已被删除", ShadowToast.getTextOfLatestToast());
        for (Intent started; (started = nextIntent()) != null; ) {
            assertEquals(Intent.ACTION_PICK, started.getAction());
        }
    }

    @Test
    public void searchKeepsToTheKindOfMaterialAndATapOpensItsRecorder() {
        Activity list = materials(3, "音乐", "201", "流行");
        list.findViewById(R.id.kuba_activity_refresh_list_search_ib).performClick();
        Activity search = next();
        assertTrue(search instanceof SearchActivity);
        settleUntil(() -> find(search.getWindow().getDecorView(), "综艺") != null);
        tap(search.getWindow().getDecorView(), "综艺");
        settleUntil(() -> find(rows(search, R.id.search_list), "综艺搞笑片段") != null);
        tapRow(rows(search, R.id.search_list), "综艺搞笑片段");
        Intent record = nextIntent();
        assertEquals(VideoActivity.class.getName(), record.getComponent().getClassName());
        assertEquals("100000004", record.getStringExtra("_id"));

        ((EditText) search.findViewById(R.id.edt_search)).setText("海边");
        search.findViewById(R.id.tv_search).performClick();
        settleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("没有搜索到相关内容", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, search.findViewById(R.id.search_list).getVisibility());
    }

    @Test
    public void categoriesThatFailToLoadSaySo() {
        MainActivity main = openSection(0);
        server.stop();
        main.findViewById(R.id.activity_main_left_ib_ll).performClick();
        ListView menu = ((LeftListFragment) main.getSupportFragmentManager().findFragmentById(R.id.menu_frame)).getListView();
        menu.performItemClick(menu.getChildAt(2), 2, 2);
        settleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("分类加载失败", ShadowToast.getTextOfLatestToast());
        assertNotNull(content(main));
    }
}
