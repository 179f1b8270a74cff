/*
 * Keeps one shared data-access object for AppState rows. It is built from an ORMLite helper on the
 * first getInstance call, and later calls ignore their helper argument and return that same
 * object. Rows are inserted as given and deleted by their appId and apiADDR pair. Queries match
 * that pair, or return the whole table when either value is empty.
 */
package com.tortatix.push.db;

import android.text.TextUtils;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.tortatix.push.bean.AppState;

import java.sql.SQLException;
import java.util.List;

public final class AppStateDao {
    protected NoticeDBHelper helper;
    protected RuntimeExceptionDao<AppState, Long> dao;

    private static AppStateDao instance;

    private AppStateDao(NoticeDBHelper helper) {
        this.helper = helper;
        if (dao == null) {
            this.dao = helper.getRuntimeExceptionDao(AppState.class);
        }
    }

    public static AppStateDao getInstance(NoticeDBHelper helper) {
        if (instance == null) {
            instance = new AppStateDao(helper);
        }
        return instance;
    }

    /**
     * 插入一行信息
     *
     * @param appState
     * @return 插入的行数
     */
    public int insert(AppState appState) {
        // create returns the number of rows inserted; the runtime DAO reports SQL failures as
        // RuntimeException instead of SQLException.
        return this.dao.create(appState);
    }

    /**
     * 删除一行信息
     *
     * @return 修改的行数
     * @throws SQLException
     */
    public int delete(String appid, String apiADDR) throws SQLException {
        DeleteBuilder<AppState, Long> delBuilder = dao.deleteBuilder();
        delBuilder.where().eq("appId", appid).and().eq("apiADDR", apiADDR);
        // Only rows matching both appId and apiADDR are removed; the count is zero when no row has
        // that pair.
        return delBuilder.delete();
    }

    /**
     * 查找匹配的行
     *
     * @return 匹配的行
     * @throws SQLException
     */
    public List<AppState> query(String appId, String apiADDR) throws SQLException {
        QueryBuilder<AppState, Long> queryBuilder = this.dao.queryBuilder();
        //appId 与 apiADDR 都不为空时按条件查询，否则返回所有记录
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(apiADDR)) {
            queryBuilder.where().eq("appId", appId).and().eq("apiADDR", apiADDR);
        }
        return queryBuilder.query();
    }
}
