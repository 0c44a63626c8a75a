/*
 * Lazily created singleton that passes each call on to DataBaseManager.getInstance(context) with
 * the given context. It keeps no state of its own, so every call depends on the context that is
 * passed in.
 */
package com.base.trackingdata.storage.database;

import android.content.Context;

import java.util.List;

/**
 * Entry point of the tracking code to the table; hands on to DataBaseManager.
 */
public class DbDataHelper {
    private static DbDataHelper instance;

    public static synchronized DbDataHelper getInstance() {
        if (instance == null) {
            instance = new DbDataHelper();
        }
        return instance;
    }

    public void insert(Context context, BaseBean bean) {
        DataBaseManager.getInstance(context).insert(bean);
    }

    public BaseBean queryLatestBean(Context context, String eventId) {
        return DataBaseManager.getInstance(context).queryLatestBean(eventId);
    }

    /**
     * Pending rows of one log level, at most count.
     */
    public List<BaseBean> queryCountBean(Context context, String level, int count) {
        // The manager's query takes count first and level second, the reverse of this method's
        // parameters.
        return DataBaseManager.getInstance(context).query(count, level);
    }

    public List<BaseBean> queryCountBean(Context context, int count) {
        return DataBaseManager.getInstance(context).query(count);
    }

    public int queryUnUploadCount(Context context) {
        DataBaseManager manager = DataBaseManager.getInstance(context);
        // Pending rows are all rows minus uploaded rows, worked out from two separate counts.
        // Example: 120 rows with 100 uploaded gives 20.
        return manager.queryCount() - manager.queryCountUploaded();
    }
}
