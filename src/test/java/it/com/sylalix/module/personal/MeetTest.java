package it.com.sylalix.module.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.view.View;

import kuba.com.it.android_kuba.AccountTestBase;
import kuba.com.it.android_kuba.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** People you may know: the phone contacts who use the app, and following them. */
public class MeetTest extends AccountTestBase {

    /** The phone's address book, holding one friend. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"Friend", "f", "1", "139 0000 0052"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void followAContactWhoUsesTheApp() {
        String friend = api("public/register/username/13900000052/password/pw").getString("uid");
        loginNewUser("13900000051", "pw");
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        Activity meet = start(new Intent(RuntimeEnvironment.getApplication(), MeetActivity.class));
        ViewPager tabs = (ViewPager) meet.findViewById(R.id.kuba_dubbing_viewpager);
        tabs.setCurrentItem(1);
        settleUntil(() -> texts(meet).contains("配友0052"));
        assertTrue(texts(meet).contains("配友0052"));

        View follow = meet.findViewById(R.id.imb_fans_addfollow);
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();
        settleUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", api("user/getprofile/uid/" + friend).getString("fans"));
    }
}
