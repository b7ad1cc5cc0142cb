/*
 * Stores each user's recent chat sessions through a shared greenDAO dao. replaceRecentSessions
 * trims the incoming list to ten and runs ChatSessionSaveTask in one session transaction, which
 * calls back into removeSessions and insertSession. Those two rethrow errors while a transaction
 * is open and only print them otherwise, so inside a replace a failure rolls everything back while
 * direct calls just report it.
 */
package com.obletec.utils.database.repository;

import android.database.sqlite.SQLiteCantOpenDatabaseException;

import com.obletec.utils.database.DatabaseManager;
import com.obletec.utils.database.framework.dao.ChatSessionDao;
import com.obletec.utils.database.framework.entity.ChatSession;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * 聊天会话仓库，封装ChatSessionDao数据库操作。
 * 管理用户的聊天会话列表，支持限制最近会话数量（最多10条）。
 */
public class ChatSessionRepository {
    private static volatile ChatSessionRepository instance = null;
    private ChatSessionDao dao;

    public static ChatSessionRepository getInstance() {
        // A repository with a null dao is replaced on the next call, so a failed open is retried.
        if (instance == null || instance.dao == null) {
            synchronized (ChatSessionRepository.class) {
                if (instance == null || instance.dao == null) {
                    instance = new ChatSessionRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Only a database open failure is caught, leaving dao null. Other exceptions escape getInstance
     * with instance still null. Either way the next call retries.
     */
    private ChatSessionRepository() {
        try {
            dao = DatabaseManager.getDaoSession().getChatSessionDao();
        } catch (SQLiteCantOpenDatabaseException e) {
            e.printStackTrace();
        }
    }

    /** 按用户关键词查询会话列表，按Id排序 */
    public final List<ChatSession> querySessions(String userKeyword) {
        String userKey = userKeyword;
        List<ChatSession> list = new ArrayList<>();
        try {
            // Descending Id puts the highest Id first; a failed query returns the empty list set
            // above.
            list = QueryBuilder.internalCreate(dao)
                    .where(ChatSessionDao.Properties.UserKey.eq(userKey), new WhereCondition[0])
                    .orderDesc(ChatSessionDao.Properties.Id)
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /** 插入单条会话 */
    public final long insertSession(ChatSession session) {
        long id = -1L;
        try {
            id = dao.insert(session);
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrowing while a transaction is open lets runInTx roll back; outside one the error
            // is only printed and -1 returned. With a null dao the check fails first, so nothing
            // is rethrown.
            if (dao != null && dao.getDatabase().inTransaction()) throw e;
        }
        return id;
    }

    /** 替换最近会话列表（最多保留前10条） */
    public final void replaceRecentSessions(String userKeyword, List<ChatSession> sessions) {
        int maxSize = 10;
        String userKey = userKeyword;
        try {
            List<ChatSession> sublist;
            int size = sessions.size();
            // Caps the kept count at ten: 14 sessions keep indices 0 to 9, while 3 sessions keep
            // all 3.
            if (size < maxSize) maxSize = size;
            // subList is a view of the caller's list, read when the task runs inside runInTx
            // during this same call.
            sublist = sessions.subList(0, maxSize);
            DatabaseManager.getDaoSession().runInTx(new ChatSessionSaveTask(this, userKey, sublist));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /** 按主键删除会话 */
    public final void deleteSessionByKey(String key) {
        try {
            dao.deleteByKey(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 查询并删除指定用户的所有会话 */
    public final void removeSessions(String userKeyword) {
        try {
            // Its own query, so that a failed lookup is not taken for an empty list.
            List<ChatSession> list = QueryBuilder.internalCreate(dao)
                    .where(ChatSessionDao.Properties.UserKey.eq(userKeyword), new WhereCondition[0])
                    .list();
            dao.deleteInTx(list);
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrown only inside a transaction, so a failed clear in ChatSessionSaveTask aborts
            // the whole replace.
            if (dao != null && dao.getDatabase().inTransaction()) throw e;
        }
    }
}
