/*
 * Lists the entity classes, Notice and AppState, whose tables NoticeDBHelper creates when the
 * database is first built.
 */
package com.tortatix.push.db;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;
import com.tortatix.push.bean.AppState;
import com.tortatix.push.bean.Notice;

public final class DatabaseConfig extends OrmLiteConfigUtil {

    // 以后修改数据库，在里面加上就好了
    public static Class<?>[] tables = new Class<?>[]{
            Notice.class, AppState.class
    };

}
