/*
 * Wraps one writable SQLite database of tracking events. insert stores a bean with its boolean
 * flags as 1 or 0. The query methods read unuploaded rows newest first, or uploaded rows oldest
 * first. The update methods set Uploaded to 1, and delete removes rows by _logid. Rows move from
 * Uploaded 0 to 1 only through the update methods, and delete(int) picks only uploaded rows. When
 * the database could not be opened, every method returns an empty result or does nothing, and SQL
 * errors inside each method are swallowed.
 */
package com.base.trackingdata.storage.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DataBaseManager {

    public static DataBaseManager INSTANCE = null;
    public DatabaseHelper helper = null;
    public SQLiteDatabase database = null;
    public Context context;

    /**
     * If creating the helper or opening the database throws, database stays null, and every method
     * below returns early instead of failing.
     */
    public DataBaseManager(Context context) {
        try {
            this.context = context;
            helper = new DatabaseHelper(this.context);
            database = helper.getWritableDatabase();
        } catch (Throwable throwable) {

        }
    }

    /**
     * The context passed on the first call is the one used. Contexts passed on later calls are
     * ignored once INSTANCE exists.
     */
    public synchronized static DataBaseManager getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new DataBaseManager(context);
        }
        return INSTANCE;
    }

    /**
     * Values bind by position to the 17 listed columns, so bindArgs must keep exactly the order of
     * the column list. Booleans are stored as 1 or 0, and SQLite assigns _logid itself.
     */
    public void insert(BaseBean bean) {
        if (database == null) return;
        try {
            String sql = "insert into " +
                    DatabaseHelper.TB_NAME +
                    " ( " +
                    "eventId, " +
                    "trackDetail, " +
                    "pageName, " +
                    "logType, " +
                    "user_id, " + //5
                    " deviceInfo, " +
                    "logLevel, " +
                    "trace_id, " +
                    "server_id, " +
                    "game_id, " + //10
                    "sdk_ver, " +
                    "app_id, " +
                    "model_name, " +
                    "is_focus, " +
                    "Uploaded, " +
                    "logTime, " +
                    "trackSn" +
                    " ) values ( ? , ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
            Object[] bindArgs = {
                    bean.getEventId(),
                    bean.getTrackDetail(),
                    bean.getPageName(),
                    bean.getLogType(),
                    bean.user_id,
                    bean.getDeviceInfo(),
                    bean.getLogLevel(),
                    bean.getTrace_id(),
                    bean.getServer_id(),
                    bean.getGame_id(),
                    bean.getSdk_ver(),
                    bean.getApp_id(),
                    bean.getModel_name(),
                    bean.isIs_focus() ? 1 : 0,
                    bean.isUploaded() ? 1 : 0,
                    bean.getLogTime(),
                    bean.getTrackSn()
            };
            database.execSQL(sql, bindArgs);
        } catch (Exception e) {
        }
    }

    /**
     * Counts every row by loading them all into a cursor and reading its row count. Returns 0 when
     * the database is missing or the query throws.
     */
    public int queryCount() {
        if (database == null) return 0;
        int count = 0;
        Cursor cursor = null;
        try {
            String sql = "select * from " +
                    DatabaseHelper.TB_NAME;
            cursor = database.rawQuery(sql, null);
            if (cursor != null) {
                count = cursor.getCount();
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Counts the rows already sent (Uploaded = 1).
     */
    public int queryCountUploaded() {
        if (database == null) return 0;
        int count = 0;
        Cursor cursor = null;
        try {
            String sql = "select * from " +
                    DatabaseHelper.TB_NAME + " where Uploaded = 1 ";

            cursor = database.rawQuery(sql, null);
            if (cursor != null) {
                count = cursor.getCount();
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Returns up to num unuploaded rows, newest logTime first. The limit is bound as a string
     * argument. If reading throws part way, the rows already read are still returned.
     */
    public List<BaseBean> query(int num) {
        List<BaseBean> list = new ArrayList<>();
        if (database == null) return list;
        Cursor cursor = null;
        try {
            String sql = "select * from " +
                    DatabaseHelper.TB_NAME + " where Uploaded = 0 order by logTime desc limit ?";
            cursor = database.rawQuery(sql, new String[]{String.valueOf(num)});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    BaseBean bean = getBeanByCursor(cursor);
                    list.add(bean);
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Same as query(int), but only rows whose logLevel equals level. Both the level and the limit
     * are bound as arguments.
     */
    public List<BaseBean> query(int num, String level) {
        List<BaseBean> list = new ArrayList<>();
        if (database == null) return list;
        Cursor cursor = null;
        try {
            String sql = "select * from " +
                    DatabaseHelper.TB_NAME + " where Uploaded = 0 and logLevel = ? order by logTime desc limit ? ";

            cursor = database.rawQuery(sql, new String[]{level, String.valueOf(num)});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    BaseBean bean = getBeanByCursor(cursor);
                    list.add(bean);
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Reads columns by index, which relies on select * returning the creation order from
     * DatabaseHelper. Index 0 is _logid and indexes 1 to 17 follow the insert column list, so
     * adding or reordering columns shifts every field read here.
     */
    private BaseBean getBeanByCursor(Cursor cursor) {
        BaseBean bean = new BaseBean();
        bean.setLogid(cursor.getInt(0));
        bean.setEventId(cursor.getString(1));
        bean.setTrackDetail(cursor.getString(2));
        bean.setPageName(cursor.getString(3));
        bean.setLogType(cursor.getString(4));
        bean.user_id = cursor.getString(5);
        bean.setDeviceInfo(cursor.getString(6));
        bean.setLogLevel(cursor.getString(7));
        bean.setTrace_id(cursor.getString(8));
        bean.setServer_id(cursor.getString(9));
        bean.setGame_id(cursor.getString(10));
        bean.setSdk_ver(cursor.getString(11));
        bean.setApp_id(cursor.getString(12));
        bean.setModel_name(cursor.getString(13));
        bean.setIs_focus(cursor.getInt(14) == 1);
        bean.setUploaded(cursor.getInt(15) == 1);
        bean.setLogTime(cursor.getLong(16));
        bean.setTrackSn(cursor.getInt(17));
        return bean;
    }


    /**
     * Returns the newest row for eventId, whatever its upload state. Returns null if no row
     * matches, the database is missing, or the query throws.
     */
    public BaseBean queryLatestBean(String eventId) {
        if (database == null) return null;
        Cursor cursor = null;
        try {
            BaseBean bean;
            String sql = "select * from " +
                    DatabaseHelper.TB_NAME +
                    " where eventId = ? order by logTime desc limit 1";

            cursor = database.rawQuery(sql, new String[]{eventId});
            if (cursor != null && cursor.moveToNext()) {
                bean = getBeanByCursor(cursor);
            } else
                bean = null;
            return bean;
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Picks up to num rows that are already marked uploaded, oldest logTime first, so unsent rows
     * are never chosen here.
     */
    public List<BaseBean> queryOldest(int num) {
        List<BaseBean> list = new ArrayList<>();
        if (database == null) return list;
        Cursor cursor = null;
        try {

            String sql = "select * from " +
                    DatabaseHelper.TB_NAME + " where Uploaded = 1 order by logTime asc limit ?  ";

            cursor = database.rawQuery(sql, new String[]{String.valueOf(num)});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    BaseBean bean = getBeanByCursor(cursor);
                    list.add(bean);
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;

    }

    /**
     * Example: delete(10) removes the ten uploaded rows with the smallest logTime, or fewer if
     * fewer are marked uploaded.
     */
    public void delete(int num) {
        delete(queryOldest(num));
    }

    /**
     * Builds one placeholder per bean. For example, three beans with ids 4, 7 and 9 give "in
     * (?,?,?)" bound to "4", "7" and "9", and those rows are set to Uploaded = 1. updateList keeps
     * each call to at most 50 placeholders.
     */
    public void update(List<BaseBean> list) {
        if (list == null) return;
        if (database == null) return;
        try {
            String[] strAry = new String[list.size()];
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                strAry[i] = String.valueOf(list.get(i).getLogid());
                builder.append("?,");
            }
            if (builder.length() > 0)
                builder.deleteCharAt(builder.length() - 1);
            // The table name is written out here rather than taken from TB_NAME, so renaming the
            // table means changing this string as well.
            String sql = "update BaseBean set Uploaded = 1 where _logid in (" + builder.toString() + ")";
            database.execSQL(sql, strAry);
        } catch (Exception e) {
        }
    }

    /**
     * Marks every row with logTime below date as uploaded, whatever its state. Those rows then
     * stop appearing in query results and become candidates for delete(int).
     */
    public synchronized void updateExpired(long date) {
        try {
            if (database == null) return;
            String sql = "update BaseBean set Uploaded = ? where logTime < ?";
            Object[] obj = {1, date};
            database.execSQL(sql, obj);
        } catch (Exception e) {
        }
    }

    /**
     * Splits the list into chunks of 50 for update. For example, 120 beans give sublists 0 to 50,
     * 50 to 100 and 100 to 120, with i running from 0 to 2. With exactly 100 beans, i reaches 2
     * and the start check returns before an empty chunk is sent.
     */
    public void updateList(List<BaseBean> list) {
        try {
            if (list == null || list.isEmpty() || database == null) return;
            int batch = 50;
            if (list.size() < batch) {
                update(list);
                return;
            }
            for (int i = 0; i <= list.size() / batch; i++) {
                if (i * batch >= list.size()) {
                    return;
                }
                int upperSize;
                if (i * batch + batch > list.size()) {
                    upperSize = list.size() - (i * batch);
                } else {
                    upperSize = batch;
                }
                update(list.subList(i * batch, i * batch + upperSize));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Uses the same 50-row chunking as updateList. The null-database check is left to
     * deletePartData.
     */
    public void delete(List<BaseBean> list) {
        if (list == null) return;
        try {
            if (list.isEmpty()) return;
            int batch = 50;
            if (list.size() < batch) {
                deletePartData(list);
                return;
            }
            for (int i = 0; i <= list.size() / batch; i++) {
                if (i * batch >= list.size()) {
                    return;
                }
                int upperSize;
                if (i * batch + batch > list.size()) {
                    upperSize = list.size() - (i * batch);
                } else {
                    upperSize = batch;
                }
                deletePartData(list.subList(i * batch, i * batch + upperSize));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Deletes the given rows by _logid, using one bound placeholder per bean, just as update
     * builds its IN list.
     */
    private void deletePartData(List<BaseBean> list) {
        if (list == null) return;
        try {
            if (list.isEmpty() || database == null) return;
            String[] strAry = new String[list.size()];
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                strAry[i] = String.valueOf(list.get(i).getLogid());
                builder.append("?,");
            }
            if (builder.length() > 0)
                builder.deleteCharAt(builder.length() - 1);
            String sql = "delete from BaseBean " +
                    " where _logid in (" + builder.toString() + ")";
            database.execSQL(sql, strAry);
        } catch (Exception e) {
        }
    }

    /**
     * Matches rows by logTime and eventId instead of _logid, so every row that shares both values
     * is marked uploaded.
     */
    public synchronized void update(BaseBean bean) {
        if (bean == null) return;
        try {
            if (database == null) return;
            String sql = "update BaseBean set Uploaded = ? where logTime= ? and eventId = ? ";
            Object[] obj = {1, bean.getLogTime(), bean.eventId};
            database.execSQL(sql, obj);
        } catch (Exception e) {
        }
    }

}
