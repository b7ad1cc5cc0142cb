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
     * Each config and DAO pair is final and set once in the constructor, so a session's DAOs never
     * change.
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
     * daoConfigMap must hold a config for each of the sixteen DAO classes, keyed by DAO class. A
     * missing entry makes get return null, and the chained call throws NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Each config gets this session's identity scope type before any DAO is built from it.
        batchDownloadConfig = daoConfigMap.get(BatchDownloadDao.class).a();
        batchDownloadConfig.a(type);

        bookChapterConfig = daoConfigMap.get(BookChapterDao.class).a();
        bookChapterConfig.a(type);

        chatSessionConfig = daoConfigMap.get(ChatSessionDao.class).a();
        chatSessionConfig.a(type);

        downloadConfig = daoConfigMap.get(DownloadDao.class).a();
        downloadConfig.a(type);

        fascicleConfig = daoConfigMap.get(FascicleDao.class).a();
        fascicleConfig.a(type);

        folderConfig = daoConfigMap.get(FolderDao.class).a();
        folderConfig.a(type);

        gexinPushConfig = daoConfigMap.get(GexinPushDao.class).a();
        gexinPushConfig.a(type);

        interactionConfig = daoConfigMap.get(InteractionDao.class).a();
        interactionConfig.a(type);

        notificationConfig = daoConfigMap.get(NotificationDao.class).a();
        notificationConfig.a(type);

        promptConfig = daoConfigMap.get(PromptDao.class).a();
        promptConfig.a(type);

        scrawlCountConfig = daoConfigMap.get(ScrawlCountDao.class).a();
        scrawlCountConfig.a(type);

        shelfBookmarkConfig = daoConfigMap.get(ShelfBookmarkDao.class).a();
        shelfBookmarkConfig.a(type);

        shelfBookmarkSortConfig = daoConfigMap.get(ShelfBookmarkSortDao.class).a();
        shelfBookmarkSortConfig.a(type);

        systemBookmarkConfig = daoConfigMap.get(SystemBookmarkDao.class).a();
        systemBookmarkConfig.a(type);

        videoConfig = daoConfigMap.get(VideoDao.class).a();
        videoConfig.a(type);

        bookmarkFolderConfig = daoConfigMap.get(BookmarkFolderDao.class).a();
        bookmarkFolderConfig.a(type);

        // DAOs are built only after every config is set, so each sees its configured scope; each
        // also receives this session.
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

        // Entity classes are paired with DAOs whose names differ from them, for example CacheRow
        // with systemBookmarkDao, KeyValueRow with videoDao and ChapterInfo with downloadDao. Each
        // pairing must match the DAO's entity type parameter.
        a(BatchDownload.class, batchDownloadDao);
        a(BookChapter.class, bookChapterDao);
        a(ChatSession.class, chatSessionDao);
        a(ChapterInfo.class, downloadDao);
        a(FascicleEntity.class, fascicleDao);
        a(FolderEntity.class, folderDao);
        a(GexinPush.class, gexinPushDao);
        a(WideRow.class, interactionDao);
        a(MediumRow.class, notificationDao);
        a(IdNameRow.class, promptDao);
        a(ExtendedRow.class, scrawlCountDao);
        a(SyncRow.class, shelfBookmarkDao);
        a(StatRow.class, shelfBookmarkSortDao);
        a(CacheRow.class, systemBookmarkDao);
        a(KeyValueRow.class, videoDao);
        a(BookmarkFolder.class, bookmarkFolderDao);
    }
    
    /**
     * Getters return the instance built in the constructor; repeated calls give the same DAO for
     * this session.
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
