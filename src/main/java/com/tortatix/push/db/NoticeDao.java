/*
 * Keeps one shared data-access object for Notice rows. It is created from the helper on the first
 * getInstance call and reused afterward, whatever helper is passed later. Notices are inserted as
 * given and deleted by their msgId and apiADDR pair. Lookups match that pair, or return every
 * notice when either value is empty.
 */
package com.tortatix.push.db;

import android.text.TextUtils;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.tortatix.push.bean.Notice;

import java.sql.SQLException;
import java.util.List;

public final class NoticeDao {
	protected NoticeDBHelper helper;
	protected RuntimeExceptionDao<Notice, Long> dao;
	
	private static NoticeDao instance;

	private NoticeDao(NoticeDBHelper helper) {
		this.helper = helper;
		if(dao == null){
			this.dao = helper.getRuntimeExceptionDao(Notice.class);
		}
	}

	public static NoticeDao getInstance(NoticeDBHelper helper){
		if(instance == null){
			instance = new NoticeDao(helper);
		}
		return instance;
	}

	/**
	 * 插入一行信息
	 * @param notice
	 * @return 插入的行数
	 */
	public int insert(Notice notice) {
		// Insert failures surface as RuntimeException from the runtime DAO rather than as
		// SQLException.
		return this.dao.create(notice);
	}

	/**
	 * 删除一行信息
	 * 
	 * @return 修改的行数
	 * @throws SQLException
	 */
	public int delete(String msgId, String apiADDR) throws SQLException {
		DeleteBuilder<Notice, Long> delBuilder = dao.deleteBuilder();
		delBuilder.where().eq("msgId", msgId).and().eq("apiADDR", apiADDR);
		// Returns how many rows were deleted; zero if no notice matches both msgId and apiADDR.
		return delBuilder.delete();
	}

	/**
	 * 查找匹配的行
	 * 
	 * @return 匹配的行
	 * @throws SQLException
	 */
	public List<Notice> query(String msgId ,String apiADDR) throws SQLException {
		QueryBuilder<Notice, Long> queryBuilder = this.dao.queryBuilder();
		//两个参数都不为空时按 msgId 与 apiADDR 查询，否则返回所有消息
		if(!TextUtils.isEmpty(msgId) && !TextUtils.isEmpty(apiADDR)){
			queryBuilder.where().eq("msgId", msgId).and().eq("apiADDR", apiADDR);
		}
		return queryBuilder.query();
	}
}
