/*
 * Opens the local SQLite draft database and, when it is first created, builds the single draft
 * table whose column names match DraftManager's constants; category is INTEGER and every other
 * column is TEXT.
 */
package it.com.sylalix.module.personal.draft;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DraftHelper extends SQLiteOpenHelper {

    public DraftHelper(Context context) {
        super(context, "peiba_draft.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE draft (filename TEXT, differ TEXT, mp3path TEXT, mp4path TEXT, " +
                "eventid TEXT, mp3path_source TEXT, category INTEGER, vid TEXT );";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
