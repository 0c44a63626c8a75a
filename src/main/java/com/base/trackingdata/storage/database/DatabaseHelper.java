/*
 * Opens or creates the tracking database file with a single BaseBean table. The table holds an
 * autoincrement _logid followed by seventeen event columns, in the order DataBaseManager reads
 * them by index. The version is 1 and the upgrade and downgrade hooks are empty, so schema changes
 * here do not reach a database file that already exists.
 */
package com.base.trackingdata.storage.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "trackDatabase.db";

    public static final int DB_VER = 1;

    public static final String TB_NAME = "BaseBean";

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VER);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS BaseBean(_logid INTEGER " +//int类型 主键 自增
                "PRIMARY KEY AUTOINCREMENT, " +//设置为自增主键
                "eventId VARCHAR," + //1
                "trackDetail VARCHAR, " + //2
                "pageName VARCHAR, " + //3
                "logType VARCHAR, " + //4
                "user_id VARCHAR, " + //5
                "deviceInfo VARCHAR, "+ //6
                "logLevel VARCHAR, "+ //7
                "trace_id VARCHAR, "+ //8
                "server_id VARCHAR, "+ //9
                "game_id VARCHAR, "+ //10
                "sdk_ver VARCHAR, "+ //11
                "app_id VARCHAR, "+ //12
                "model_name VARCHAR, "+ //13
                "is_focus INTAGER, "+ //14
                "Uploaded INTAGER, " + //15 0为未上传 1为已上传
                "logTime LONG, " + // 16  埋点生成时间戳
                "trackSn INTAGER" +  // 17
                ")");

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
