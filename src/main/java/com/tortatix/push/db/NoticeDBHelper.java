/*
 * Opens the app's SQLite database at schema version 1, naming it with a storage prefix followed by
 * notice_1.db. On first creation it makes one table for each class in DatabaseConfig.tables. The
 * upgrade and downgrade hooks are empty, so a version change leaves the existing tables untouched.
 */
package com.tortatix.push.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.tortatix.push.common.StorageHelper;

import java.sql.SQLException;

public class NoticeDBHelper extends OrmLiteSqliteOpenHelper {

    public NoticeDBHelper(Context context) {
        super(context, StorageHelper.getDbPrefix(context) + "notice_1.db", null,
                1);
    }

    /**
     * 第一次创建数据库要执行这个onCreate方法
     */
    @Override
    public void onCreate(SQLiteDatabase database,
                         ConnectionSource connectionSource) {
        try {
            for (Class<?> c : DatabaseConfig.tables) {
                TableUtils.createTable(connectionSource, c);
            }
        } catch (SQLException e) {
            // onCreate cannot throw SQLException, so the failure is rethrown unchecked and
            // propagates out of the call that opened the database.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database,
                          ConnectionSource connectionSource, int oldVersion, int newVersion) {

    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
