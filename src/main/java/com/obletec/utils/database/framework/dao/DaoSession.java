/*
 * Builds one session's set of sixteen DAOs over the master's database. The constructor clones each
 * registered DaoConfig from the master's map and gives the clone an identity scope of the
 * requested type. It then builds each DAO on its clone with this session, and finally registers
 * every DAO under its entity class, so greenDAO's generic session methods can route an entity to
 * the DAO that stores it. The getters expose these instances, which stay fixed for the session's
 * lifetime.
 */
package com.obletec.utils.database.framework.dao;

import com.obletec.utils.database.framework.entity.BatchDownload;
import com.obletec.utils.database.framework.entity.BookChapter;
import com.obletec.utils.database.framework.entity.BookmarkFolder;
import com.obletec.utils.database.framework.entity.CacheRow;
import com.obletec.utils.database.framework.entity.ChapterInfo;
import com.obletec.utils.database.framework.entity.ChatSession;
import com.obletec.utils.database.framework.entity.ExtendedRow;
import com.obletec.utils.database.framework.entity.FascicleEntity;
import com.obletec.utils.database.framework.entity.FolderEntity;
import com.obletec.utils.database.framework.entity.GexinPush;
import com.obletec.utils.database.framework.entity.IdNameRow;
import com.obletec.utils.database.framework.entity.KeyValueRow;
import com.obletec.utils.database.framework.entity.MediumRow;
import com.obletec.utils.database.framework.entity.StatRow;
import com.obletec.utils.database.framework.entity.SyncRow;
import com.obletec.utils.database.framework.entity.WideRow;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds the DAOs of one session.
*/
public final class DaoSession extends AbstractDaoSession {

    /**
     * Each config and DAO pair below is assigned once in the constructor; the config is this
     * session's own clone, so its identity cache is never shared with another session.
     */
    private final DaoConfig batchDownloadConfig;
    private final BatchDownloadDao batchDownloadDao;

    private final DaoConfig bookChapterConfig;
    private final BookChapterDao bookChapterDao;

    private final DaoConfig chatSessionConfig;
    private final ChatSessionDao chatSessionDao;

    private final DaoConfig downloadConfig;
    private final DownloadDao downloadDao;

    private final DaoConfig fascicleConfig;
    private final FascicleDao fascicleDao;

    private final DaoConfig folderConfig;
    private final FolderDao folderDao;

    private final DaoConfig gexinPushConfig;
    private final GexinPushDao gexinPushDao;

    private final DaoConfig interactionConfig;
    private final InteractionDao interactionDao;

    private final DaoConfig notificationConfig;
    private final NotificationDao notificationDao;

    private final DaoConfig promptConfig;
    private final PromptDao promptDao;

    private final DaoConfig scrawlCountConfig;
    private final ScrawlCountDao scrawlCountDao;

    private final DaoConfig shelfBookmarkConfig;
    private final ShelfBookmarkDao shelfBookmarkDao;

    private final DaoConfig shelfBookmarkSortConfig;
    private final ShelfBookmarkSortDao shelfBookmarkSortDao;

    private final DaoConfig systemBookmarkConfig;
    private final SystemBookmarkDao systemBookmarkDao;

    private final DaoConfig videoConfig;
    private final VideoDao videoDao;

    private final DaoConfig bookmarkFolderConfig;
    private final BookmarkFolderDao bookmarkFolderDao;

    /**
     * daoConfigMap must hold an entry for every DAO class used below, as DaoMaster's constructor
     * fills it; a missing entry makes get return null and the following clone call throw a
     * NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope leaves the master's template config without a cache, so
        // two sessions opened with IdentityScopeType.Session each build a separate entity cache,
        // while IdentityScopeType.None gives the clone no cache at all.
        batchDownloadConfig = daoConfigMap.get(BatchDownloadDao.class).clone();
        batchDownloadConfig.initIdentityScope(type);

        bookChapterConfig = daoConfigMap.get(BookChapterDao.class).clone();
        bookChapterConfig.initIdentityScope(type);

        chatSessionConfig = daoConfigMap.get(ChatSessionDao.class).clone();
        chatSessionConfig.initIdentityScope(type);

        downloadConfig = daoConfigMap.get(DownloadDao.class).clone();
        downloadConfig.initIdentityScope(type);

        fascicleConfig = daoConfigMap.get(FascicleDao.class).clone();
        fascicleConfig.initIdentityScope(type);

        folderConfig = daoConfigMap.get(FolderDao.class).clone();
        folderConfig.initIdentityScope(type);

        gexinPushConfig = daoConfigMap.get(GexinPushDao.class).clone();
        gexinPushConfig.initIdentityScope(type);

        interactionConfig = daoConfigMap.get(InteractionDao.class).clone();
        interactionConfig.initIdentityScope(type);

        notificationConfig = daoConfigMap.get(NotificationDao.class).clone();
        notificationConfig.initIdentityScope(type);

        promptConfig = daoConfigMap.get(PromptDao.class).clone();
        promptConfig.initIdentityScope(type);

        scrawlCountConfig = daoConfigMap.get(ScrawlCountDao.class).clone();
        scrawlCountConfig.initIdentityScope(type);

        shelfBookmarkConfig = daoConfigMap.get(ShelfBookmarkDao.class).clone();
        shelfBookmarkConfig.initIdentityScope(type);

        shelfBookmarkSortConfig = daoConfigMap.get(ShelfBookmarkSortDao.class).clone();
        shelfBookmarkSortConfig.initIdentityScope(type);

        systemBookmarkConfig = daoConfigMap.get(SystemBookmarkDao.class).clone();
        systemBookmarkConfig.initIdentityScope(type);

        videoConfig = daoConfigMap.get(VideoDao.class).clone();
        videoConfig.initIdentityScope(type);

        bookmarkFolderConfig = daoConfigMap.get(BookmarkFolderDao.class).clone();
        bookmarkFolderConfig.initIdentityScope(type);

        // DAOs are built only after every config has its identity scope, because each DAO takes
        // its cache from the config it is handed at construction.
        batchDownloadDao = new BatchDownloadDao(batchDownloadConfig, this);
        bookChapterDao = new BookChapterDao(bookChapterConfig, this);
        chatSessionDao = new ChatSessionDao(chatSessionConfig, this);
        downloadDao = new DownloadDao(downloadConfig, this);
        fascicleDao = new FascicleDao(fascicleConfig, this);
        folderDao = new FolderDao(folderConfig, this);
        gexinPushDao = new GexinPushDao(gexinPushConfig, this);
        interactionDao = new InteractionDao(interactionConfig, this);
        notificationDao = new NotificationDao(notificationConfig, this);
        promptDao = new PromptDao(promptConfig, this);
        scrawlCountDao = new ScrawlCountDao(scrawlCountConfig, this);
        shelfBookmarkDao = new ShelfBookmarkDao(shelfBookmarkConfig, this);
        shelfBookmarkSortDao = new ShelfBookmarkSortDao(shelfBookmarkSortConfig, this);
        systemBookmarkDao = new SystemBookmarkDao(systemBookmarkConfig, this);
        videoDao = new VideoDao(videoConfig, this);
        bookmarkFolderDao = new BookmarkFolderDao(bookmarkFolderConfig, this);

        // Maps each entity class to the DAO that persists it. Entity and DAO names differ, for
        // example ChapterInfo goes through downloadDao and CacheRow through systemBookmarkDao. All
        // sixteen entity classes here are distinct, so no registration replaces another.
        registerDao(BatchDownload.class, batchDownloadDao);
        registerDao(BookChapter.class, bookChapterDao);
        registerDao(ChatSession.class, chatSessionDao);
        registerDao(ChapterInfo.class, downloadDao);
        registerDao(FascicleEntity.class, fascicleDao);
        registerDao(FolderEntity.class, folderDao);
        registerDao(GexinPush.class, gexinPushDao);
        registerDao(WideRow.class, interactionDao);
        registerDao(MediumRow.class, notificationDao);
        registerDao(IdNameRow.class, promptDao);
        registerDao(ExtendedRow.class, scrawlCountDao);
        registerDao(SyncRow.class, shelfBookmarkDao);
        registerDao(StatRow.class, shelfBookmarkSortDao);
        registerDao(CacheRow.class, systemBookmarkDao);
        registerDao(KeyValueRow.class, videoDao);
        registerDao(BookmarkFolder.class, bookmarkFolderDao);
    }
    
    /**
     * Each getter returns the instance built in the constructor, so repeated calls within one
     * session share the same DAO and the same identity cache.
     */
    public BatchDownloadDao getBatchDownloadDao() {
        return batchDownloadDao;
    }

    public BookChapterDao getBookChapterDao() {
        return bookChapterDao;
    }

    public ChatSessionDao getChatSessionDao() {
        return chatSessionDao;
    }

    public DownloadDao getDownloadDao() {
        return downloadDao;
    }

    public FascicleDao getFascicleDao() {
        return fascicleDao;
    }

    public FolderDao getFolderDao() {
        return folderDao;
    }

    public GexinPushDao getGexinPushDao() {
        return gexinPushDao;
    }

    public InteractionDao getInteractionDao() {
        return interactionDao;
    }

    public NotificationDao getNotificationDao() {
        return notificationDao;
    }

    public PromptDao getPromptDao() {
        return promptDao;
    }

    public ScrawlCountDao getScrawlCountDao() {
        return scrawlCountDao;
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

    public BookmarkFolderDao getBookmarkFolderDao() {
        return bookmarkFolderDao;
    }

}
