/*
 * All work goes through one open helper: query copies each row of the cursor into ContentValues,
 * and insert and update hand their arguments to the writable database. Every method is
 * synchronized on the store, so calls on one instance run one at a time.
 */
package plugin.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A small access layer over one SQLite database: rows come back as ContentValues.
 */
public class DbStore {
    private final SQLiteOpenHelper helper;

    private DbStore(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public static DbStore create(SQLiteOpenHelper helper) {
        return new DbStore(helper);
    }

    /**
     * The arguments pass unchanged to SQLiteDatabase.query; an empty result gives an empty list,
     * not null.
     */
    public synchronized List<ContentValues> query(boolean distinct, String table, String[] columns, String selection,
                                                  String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        List<ContentValues> rows = new ArrayList<>();
        // The cursor is closed by try-with-resources, so rows are fully copied before the list is
        // returned.
        try (Cursor cursor = helper.getReadableDatabase().query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit)) {
            while (cursor.moveToNext()) {
                ContentValues row = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, row);
                rows.add(row);
            }
        }
        return rows;
    }

    public synchronized long insert(String table, String nullColumnHack, ContentValues values) {
        // The row id or -1 comes straight from SQLiteDatabase.insert.
        return helper.getWritableDatabase().insert(table, nullColumnHack, values);
    }

    public synchronized int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return helper.getWritableDatabase().update(table, values, whereClause, whereArgs);
    }
}
