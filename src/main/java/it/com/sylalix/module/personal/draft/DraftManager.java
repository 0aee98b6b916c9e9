/*
 * Stores editing drafts in the draft table through DraftHelper, using vid together with differ as
 * the key for matching rows. insert checks for an existing row with that pair. It then either
 * updates that row and broadcasts ACTION_UPDATE_DRAFT so DraftActivity reloads, or inserts a new
 * row. delete and update match on the same pair, and query reads every row back into DraftBean
 * objects. getValues is the one mapping from bean to columns, and both insert and update use it.
 */
package it.com.sylalix.module.personal.draft;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DraftManager {

    public static final String TABLE_NAME = "draft";
    public static final String COLUMN_VID = "vid";
    public static final String COLUMN_MP4PATH = "mp4path";
    public static final String COLUMN_MP3PATH = "mp3path";//声音配音的时候有效

    public static final String COLUMN_CATEGORY = "category";
    public static final String COLUMN_FILENAME = "filename";
    public static final String COLUMN_EVENTID = "eventid";

    public static final String COLUMN_MP3PATH_SOURCE = "mp3path_source";//记录原来mp3的路径

    public static final String COLUMN_DIFFER = "differ";

    /**
     * Kept so insert can send the update broadcast.
     */
    private Context context;
    private DraftHelper mHelper = null;

    public DraftManager(Context context) {
        this.context = context;
        mHelper = new DraftHelper(context);
    }

    /**
     * 插入草稿数据
     * 如果已经存在，就执行更新操作并发送更新广播，否则就执行插入操作
     */
    public void insert(DraftBean draft) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        Cursor cursor = null;

        // An existing draft is matched on vid and differ, so the same vid with a new media path
        // updates the existing row.
        if ("0".equals(draft.getDiffer())) {
            String sql = "select vid from " + TABLE_NAME
                    + " where " + COLUMN_VID + "=?"
                    + " and "+ COLUMN_DIFFER + "=?";
            cursor = db.rawQuery(sql, new String[]{draft.getVid(), draft.getDiffer()});
        } else {
            String sql = "select vid from " + TABLE_NAME
                    + " where " + COLUMN_VID + "=?"
                    + " and "+ COLUMN_DIFFER + "=?";
            cursor = db.rawQuery(sql, new String[]{draft.getVid(), draft.getDiffer()});
        }
        // When a row with the same vid and differ exists, it is overwritten and a broadcast is
        // sent. A fresh insert sends none, so DraftActivity only reloads after updates.
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                update(draft);
                Intent intent = new Intent(DraftActivity.ACTION_UPDATE_DRAFT);
                context.sendBroadcast(intent);
            } else {
                // COLUMN_DIFFER is the nullColumnHack argument, which SQLiteDatabase uses only
                // when the values are empty.
                db.insert(TABLE_NAME, COLUMN_DIFFER, getValues(draft));
            }
            // Closed after the count is read, whichever branch ran.
            cursor.close();
        } else {
            db.insert(TABLE_NAME, COLUMN_DIFFER, getValues(draft));
        }
    }

    /**
     * Puts all eight columns, nulls included, so an update replaces every stored field with the
     * bean's current values.
     */
    private ContentValues getValues(DraftBean draft) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_VID, draft.getVid());
        values.put(COLUMN_MP4PATH, draft.getMp4Path());
        values.put(COLUMN_MP3PATH, draft.getMp3Path());
        values.put(COLUMN_DIFFER, draft.getDiffer());
        values.put(COLUMN_EVENTID, draft.getEventid());
        values.put(COLUMN_FILENAME, draft.getFilename());
        values.put(COLUMN_CATEGORY, draft.getCategory());
        values.put(COLUMN_MP3PATH_SOURCE, draft.getMp3PathSource());
        return values;
    }

    /**
     * Deletes every row matching both vid and differ. Any exception is printed and swallowed, so
     * the caller cannot tell whether the delete happened.
     */
    public void delete(String vid, String differ) {
        try {
            SQLiteDatabase db = mHelper.getWritableDatabase();
            db.delete(TABLE_NAME, COLUMN_VID + "=? and " + COLUMN_DIFFER + "=?", new String[]{vid, differ});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites all columns of rows with the same vid and differ, and leaves rows with another
     * differ for the same vid alone. It sends no broadcast itself.
     */
    public void update(DraftBean draft) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.update(TABLE_NAME, getValues(draft), COLUMN_VID + "=? and " + COLUMN_DIFFER + "=?",
                new String[]{draft.getVid(), draft.getDiffer()});
    }

    public List<DraftBean> query() {
        SQLiteDatabase db = mHelper.getReadableDatabase();
        // Reads every column of every row with no filter and no sort order, so the list order is
        // whatever SQLite returns.
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
        List<DraftBean> beans = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                DraftBean bean = new DraftBean();
                // Columns are looked up by name, so this mapping does not depend on the column
                // order in the CREATE TABLE statement.
                bean.setDiffer(cursor.getString(cursor.getColumnIndex(COLUMN_DIFFER)));
                bean.setVid(cursor.getString(cursor.getColumnIndex(COLUMN_VID)));
                bean.setMp3Path(cursor.getString(cursor.getColumnIndex(COLUMN_MP3PATH)));
                bean.setMp4Path(cursor.getString(cursor.getColumnIndex(COLUMN_MP4PATH)));
                bean.setFilename(cursor.getString(cursor.getColumnIndex(COLUMN_FILENAME)));
                bean.setEventid(cursor.getString(cursor.getColumnIndex(COLUMN_EVENTID)));
                bean.setCategory(cursor.getInt(cursor.getColumnIndex(COLUMN_CATEGORY)));
                bean.setMp3PathSource(cursor.getString(cursor.getColumnIndex(COLUMN_MP3PATH_SOURCE)));
                beans.add(bean);
            }
            cursor.close();
        }
        return beans;
    }
}
