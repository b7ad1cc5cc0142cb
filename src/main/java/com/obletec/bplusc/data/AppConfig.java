package com.obletec.bplusc.data;

import com.obletec.bplusc.data.model.BookInfo;
import com.obletec.utils.database.DatabaseManager;
import com.obletec.utils.database.framework.entity.ChapterInfo;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;

/**
 * The download table as the download manager reads it.
 */
public class AppConfig {

    private static AppConfig instance;

    protected AppConfig() {
    }

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /**
     * The downloads matching the condition, whose "?" take the arguments in order.
     *
     * @param orderBy the column to sort by, or null
     */
    public List<BookInfo> query(String where, String[] args, String orderBy) {
        List<BookInfo> result = new ArrayList<BookInfo>();
        for (ChapterInfo record : queryRecords(where, args, orderBy)) {
            result.add(new BookInfo(record));
        }
        return result;
    }

    /** The download records matching the condition, whose "?" take the arguments. */
    public static List<ChapterInfo> queryRecords(String where, String[] args, String orderBy) {
        try {
            QueryBuilder<ChapterInfo> builder = QueryBuilder.internalCreate(DatabaseManager.getDaoSession().getDownloadDao());
            builder.where(new WhereCondition.StringCondition(where, (Object[]) args));
            if (orderBy != null) {
                builder.orderRaw(orderBy);
            }
            return builder.list();
        } catch (RuntimeException e) {
            e.printStackTrace();
            return new ArrayList<ChapterInfo>();
        }
    }
}
