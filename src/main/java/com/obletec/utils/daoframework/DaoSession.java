package com.obletec.utils.daoframework;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * greenDAO 2 会话: 持有本包 (另一版本的数据库层) 的各个 DAO.
 * 传入的配置表须含每个 DAO 类的 DaoConfig; 缺少的 DAO 为 null.
 */
public class DaoSession extends AbstractDaoSession {

    private final BookChapterDao bookChapterDao;
    private final ChatSessionDao chatSessionDao;
    private final PromptDao promptDao;
    private final RadioDao radioDao;
    private final ShelfBookmarkDao shelfBookmarkDao;
    private final ShelfBookmarkSortDao shelfBookmarkSortDao;
    private final SystemBookmarkDao systemBookmarkDao;
    private final VideoDao videoDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        bookChapterDao = new BookChapterDao(config(daoConfigMap, BookChapterDao.class, type), this);
        chatSessionDao = new ChatSessionDao(config(daoConfigMap, ChatSessionDao.class, type), this);
        promptDao = new PromptDao(config(daoConfigMap, PromptDao.class, type), this);
        radioDao = new RadioDao(config(daoConfigMap, RadioDao.class, type), this);
        shelfBookmarkDao = new ShelfBookmarkDao(config(daoConfigMap, ShelfBookmarkDao.class, type), this);
        shelfBookmarkSortDao = new ShelfBookmarkSortDao(config(daoConfigMap, ShelfBookmarkSortDao.class, type), this);
        systemBookmarkDao = new SystemBookmarkDao(config(daoConfigMap, SystemBookmarkDao.class, type), this);
        videoDao = new VideoDao(config(daoConfigMap, VideoDao.class, type), this);
        registerDao(BookRecord.class, bookChapterDao);
        registerDao(ChatSession.class, chatSessionDao);
        registerDao(Prompt.class, promptDao);
        registerDao(Radio.class, radioDao);
        registerDao(ReadingRecord.class, shelfBookmarkDao);
        registerDao(ShelfBookmarkSort.class, shelfBookmarkSortDao);
        registerDao(SystemBookmark.class, systemBookmarkDao);
        registerDao(PlayRecord.class, videoDao);
    }

    /** 建一个只含本包各表的会话 (表须已存在, 见 {@link #createAllTables}) */
    public static DaoSession open(SQLiteDatabase db) {
        Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> map =
                new java.util.HashMap<Class<? extends AbstractDao<?, ?>>, DaoConfig>();
        map.put(BookChapterDao.class, new DaoConfig(db, BookChapterDao.class));
        map.put(ChatSessionDao.class, new DaoConfig(db, ChatSessionDao.class));
        map.put(PromptDao.class, new DaoConfig(db, PromptDao.class));
        map.put(RadioDao.class, new DaoConfig(db, RadioDao.class));
        map.put(ShelfBookmarkDao.class, new DaoConfig(db, ShelfBookmarkDao.class));
        map.put(ShelfBookmarkSortDao.class, new DaoConfig(db, ShelfBookmarkSortDao.class));
        map.put(SystemBookmarkDao.class, new DaoConfig(db, SystemBookmarkDao.class));
        map.put(VideoDao.class, new DaoConfig(db, VideoDao.class));
        return new DaoSession(db, IdentityScopeType.Session, map);
    }

    /** 建本包各表 (已有的不动) */
    public static void createAllTables(SQLiteDatabase db) {
        BookChapterDao.createTable(db, true);
        ChatSessionDao.createTable(db, true);
        PromptDao.createTable(db, true);
        RadioDao.createTable(db, true);
        ShelfBookmarkDao.createTable(db, true);
        ShelfBookmarkSortDao.createTable(db, true);
        SystemBookmarkDao.createTable(db, true);
        VideoDao.createTable(db, true);
    }

    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> map,
                                    Class<? extends AbstractDao<?, ?>> cls, IdentityScopeType type) {
        DaoConfig c = map.get(cls).clone();
        c.initIdentityScope(type);
        return c;
    }

    public BookChapterDao getBookChapterDao() {
        return bookChapterDao;
    }

    public ChatSessionDao getChatSessionDao() {
        return chatSessionDao;
    }

    public PromptDao getPromptDao() {
        return promptDao;
    }

    public RadioDao getRadioDao() {
        return radioDao;
    }

    public ShelfBookmarkDao getShelfBookmarkDao() {
        return shelfBookmarkDao;
    }

    public ShelfBookmarkSortDao getShelfBookmarkSortDao() {
        return shelfBookmarkSortDao;
    }

    public SystemBookmarkDao getSystemBookmarkDao() {
        return systemBookmarkDao;
    }

    public VideoDao getVideoDao() {
        return videoDao;
    }
}
