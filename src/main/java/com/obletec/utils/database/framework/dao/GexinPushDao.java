package com.obletec.utils.database.framework.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obletec.utils.database.framework.entity.GexinPush;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 个推推送消息的表.
 */
public class GexinPushDao extends AbstractDao<GexinPush, Long> {

    public static final String TABLENAME = "gexinpush";

    /** 列 */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property PushKey = new Property(1, String.class, "pushKey", false, "PUSH_KEY");
        public final static Property SortOrder = new Property(2, Long.class, "sortOrder", false, "SORT_ORDER");
        public final static Property ActionData = new Property(3, String.class, "actionData", false, "ACTION_DATA");
        public final static Property ActionExtra = new Property(4, String.class, "actionExtra", false, "ACTION_EXTRA");
        public final static Property BType = new Property(5, String.class, "bType", false, "B_TYPE");
        public final static Property Category = new Property(6, String.class, "category", false, "CATEGORY");
        public final static Property Content = new Property(7, String.class, "content", false, "CONTENT");
        public final static Property InteractType = new Property(8, String.class, "interactType", false, "INTERACT_TYPE");
        public final static Property LayoutType = new Property(9, String.class, "layoutType", false, "LAYOUT_TYPE");
        public final static Property LinkType = new Property(10, String.class, "linkType", false, "LINK_TYPE");
        public final static Property MessageType = new Property(11, String.class, "messageType", false, "MESSAGE_TYPE");
        public final static Property Msg = new Property(12, String.class, "msg", false, "MSG");
        public final static Property PicUrl = new Property(13, String.class, "picUrl", false, "PIC_URL");
        public final static Property Title = new Property(14, String.class, "title", false, "TITLE");
        public final static Property Url = new Property(15, String.class, "url", false, "URL");
        public final static Property ActivityContType = new Property(16, String.class, "activityContType", false, "ACTIVITY_CONT_TYPE");
        public final static Property CatalogId = new Property(17, String.class, "catalogId", false, "CATALOG_ID");
        public final static Property ChapterId = new Property(18, String.class, "chapterId", false, "CHAPTER_ID");
        public final static Property ContentId = new Property(19, String.class, "contentId", false, "CONTENT_ID");
        public final static Property ContentType = new Property(20, String.class, "contentType", false, "CONTENT_TYPE");
        public final static Property CoverImg = new Property(21, String.class, "coverImg", false, "COVER_IMG");
        public final static Property EffectId = new Property(22, String.class, "effectId", false, "EFFECT_ID");
        public final static Property Exp = new Property(23, String.class, "exp", false, "EXP");
        public final static Property IsUnFold = new Property(24, String.class, "isUnFold", false, "IS_UN_FOLD");
        public final static Property Level = new Property(25, String.class, "level", false, "LEVEL");
        public final static Property LevelId = new Property(26, String.class, "levelId", false, "LEVEL_ID");
        public final static Property LevelName = new Property(27, String.class, "levelName", false, "LEVEL_NAME");
        public final static Property PicType = new Property(28, String.class, "picType", false, "PIC_TYPE");
        public final static Property ReadFlag = new Property(29, String.class, "readFlag", false, "READ_FLAG");
        public final static Property ReceiveTime = new Property(30, String.class, "receiveTime", false, "RECEIVE_TIME");
        public final static Property RecommendId = new Property(31, String.class, "recommendId", false, "RECOMMEND_ID");
        public final static Property RemindType = new Property(32, String.class, "remindType", false, "REMIND_TYPE");
        public final static Property SnsSceneType = new Property(33, String.class, "snsSceneType", false, "SNS_SCENE_TYPE");
        public final static Property TaskPrize = new Property(34, String.class, "taskPrize", false, "TASK_PRIZE");
        public final static Property TaskPrizeAmount = new Property(35, String.class, "taskPrizeAmount", false, "TASK_PRIZE_AMOUNT");
        public final static Property TaskPrizeType = new Property(36, String.class, "taskPrizeType", false, "TASK_PRIZE_TYPE");
        public final static Property UseId = new Property(37, String.class, "useId", false, "USE_ID");
    }

    public GexinPushDao(DaoConfig config) {
        super(config);
    }

    public GexinPushDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** 建表 */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"gexinpush\" (" +
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"PUSH_KEY\" TEXT ," +
                "\"SORT_ORDER\" INTEGER ," +
                "\"ACTION_DATA\" TEXT ," +
                "\"ACTION_EXTRA\" TEXT ," +
                "\"B_TYPE\" TEXT ," +
                "\"CATEGORY\" TEXT ," +
                "\"CONTENT\" TEXT ," +
                "\"INTERACT_TYPE\" TEXT ," +
                "\"LAYOUT_TYPE\" TEXT ," +
                "\"LINK_TYPE\" TEXT ," +
                "\"MESSAGE_TYPE\" TEXT ," +
                "\"MSG\" TEXT ," +
                "\"PIC_URL\" TEXT ," +
                "\"TITLE\" TEXT ," +
                "\"URL\" TEXT ," +
                "\"ACTIVITY_CONT_TYPE\" TEXT ," +
                "\"CATALOG_ID\" TEXT ," +
                "\"CHAPTER_ID\" TEXT ," +
                "\"CONTENT_ID\" TEXT ," +
                "\"CONTENT_TYPE\" TEXT ," +
                "\"COVER_IMG\" TEXT ," +
                "\"EFFECT_ID\" TEXT ," +
                "\"EXP\" TEXT ," +
                "\"IS_UN_FOLD\" TEXT ," +
                "\"LEVEL\" TEXT ," +
                "\"LEVEL_ID\" TEXT ," +
                "\"LEVEL_NAME\" TEXT ," +
                "\"PIC_TYPE\" TEXT ," +
                "\"READ_FLAG\" TEXT ," +
                "\"RECEIVE_TIME\" TEXT ," +
                "\"RECOMMEND_ID\" TEXT ," +
                "\"REMIND_TYPE\" TEXT ," +
                "\"SNS_SCENE_TYPE\" TEXT ," +
                "\"TASK_PRIZE\" TEXT ," +
                "\"TASK_PRIZE_AMOUNT\" TEXT ," +
                "\"TASK_PRIZE_TYPE\" TEXT ," +
                "\"USE_ID\" TEXT" + ");");
    }

    /** 删表 */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"gexinpush\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GexinPush entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String pushKey = entity.getPushKey();
        if (pushKey != null) {
            stmt.bindString(2, pushKey);
        }
        Long sortOrder = entity.getSortOrder();
        if (sortOrder != null) {
            stmt.bindLong(3, sortOrder);
        }
        String actionData = entity.getActionData();
        if (actionData != null) {
            stmt.bindString(4, actionData);
        }
        String actionExtra = entity.getActionExtra();
        if (actionExtra != null) {
            stmt.bindString(5, actionExtra);
        }
        String bType = entity.getBType();
        if (bType != null) {
            stmt.bindString(6, bType);
        }
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(7, category);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(8, content);
        }
        String interactType = entity.getInteractType();
        if (interactType != null) {
            stmt.bindString(9, interactType);
        }
        String layoutType = entity.getLayoutType();
        if (layoutType != null) {
            stmt.bindString(10, layoutType);
        }
        String linkType = entity.getLinkType();
        if (linkType != null) {
            stmt.bindString(11, linkType);
        }
        String messageType = entity.getMessageType();
        if (messageType != null) {
            stmt.bindString(12, messageType);
        }
        String msg = entity.getMsg();
        if (msg != null) {
            stmt.bindString(13, msg);
        }
        String picUrl = entity.getPicUrl();
        if (picUrl != null) {
            stmt.bindString(14, picUrl);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(15, title);
        }
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(16, url);
        }
        String activityContType = entity.getActivityContType();
        if (activityContType != null) {
            stmt.bindString(17, activityContType);
        }
        String catalogId = entity.getCatalogId();
        if (catalogId != null) {
            stmt.bindString(18, catalogId);
        }
        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(19, chapterId);
        }
        String contentId = entity.getContentId();
        if (contentId != null) {
            stmt.bindString(20, contentId);
        }
        String contentType = entity.getContentType();
        if (contentType != null) {
            stmt.bindString(21, contentType);
        }
        String coverImg = entity.getCoverImg();
        if (coverImg != null) {
            stmt.bindString(22, coverImg);
        }
        String effectId = entity.getEffectId();
        if (effectId != null) {
            stmt.bindString(23, effectId);
        }
        String exp = entity.getExp();
        if (exp != null) {
            stmt.bindString(24, exp);
        }
        String isUnFold = entity.getIsUnFold();
        if (isUnFold != null) {
            stmt.bindString(25, isUnFold);
        }
        String level = entity.getLevel();
        if (level != null) {
            stmt.bindString(26, level);
        }
        String levelId = entity.getLevelId();
        if (levelId != null) {
            stmt.bindString(27, levelId);
        }
        String levelName = entity.getLevelName();
        if (levelName != null) {
            stmt.bindString(28, levelName);
        }
        String picType = entity.getPicType();
        if (picType != null) {
            stmt.bindString(29, picType);
        }
        String readFlag = entity.getReadFlag();
        if (readFlag != null) {
            stmt.bindString(30, readFlag);
        }
        String receiveTime = entity.getReceiveTime();
        if (receiveTime != null) {
            stmt.bindString(31, receiveTime);
        }
        String recommendId = entity.getRecommendId();
        if (recommendId != null) {
            stmt.bindString(32, recommendId);
        }
        String remindType = entity.getRemindType();
        if (remindType != null) {
            stmt.bindString(33, remindType);
        }
        String snsSceneType = entity.getSnsSceneType();
        if (snsSceneType != null) {
            stmt.bindString(34, snsSceneType);
        }
        String taskPrize = entity.getTaskPrize();
        if (taskPrize != null) {
            stmt.bindString(35, taskPrize);
        }
        String taskPrizeAmount = entity.getTaskPrizeAmount();
        if (taskPrizeAmount != null) {
            stmt.bindString(36, taskPrizeAmount);
        }
        String taskPrizeType = entity.getTaskPrizeType();
        if (taskPrizeType != null) {
            stmt.bindString(37, taskPrizeType);
        }
        String useId = entity.getUseId();
        if (useId != null) {
            stmt.bindString(38, useId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GexinPush entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String pushKey = entity.getPushKey();
        if (pushKey != null) {
            stmt.bindString(2, pushKey);
        }
        Long sortOrder = entity.getSortOrder();
        if (sortOrder != null) {
            stmt.bindLong(3, sortOrder);
        }
        String actionData = entity.getActionData();
        if (actionData != null) {
            stmt.bindString(4, actionData);
        }
        String actionExtra = entity.getActionExtra();
        if (actionExtra != null) {
            stmt.bindString(5, actionExtra);
        }
        String bType = entity.getBType();
        if (bType != null) {
            stmt.bindString(6, bType);
        }
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(7, category);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(8, content);
        }
        String interactType = entity.getInteractType();
        if (interactType != null) {
            stmt.bindString(9, interactType);
        }
        String layoutType = entity.getLayoutType();
        if (layoutType != null) {
            stmt.bindString(10, layoutType);
        }
        String linkType = entity.getLinkType();
        if (linkType != null) {
            stmt.bindString(11, linkType);
        }
        String messageType = entity.getMessageType();
        if (messageType != null) {
            stmt.bindString(12, messageType);
        }
        String msg = entity.getMsg();
        if (msg != null) {
            stmt.bindString(13, msg);
        }
        String picUrl = entity.getPicUrl();
        if (picUrl != null) {
            stmt.bindString(14, picUrl);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(15, title);
        }
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(16, url);
        }
        String activityContType = entity.getActivityContType();
        if (activityContType != null) {
            stmt.bindString(17, activityContType);
        }
        String catalogId = entity.getCatalogId();
        if (catalogId != null) {
            stmt.bindString(18, catalogId);
        }
        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(19, chapterId);
        }
        String contentId = entity.getContentId();
        if (contentId != null) {
            stmt.bindString(20, contentId);
        }
        String contentType = entity.getContentType();
        if (contentType != null) {
            stmt.bindString(21, contentType);
        }
        String coverImg = entity.getCoverImg();
        if (coverImg != null) {
            stmt.bindString(22, coverImg);
        }
        String effectId = entity.getEffectId();
        if (effectId != null) {
            stmt.bindString(23, effectId);
        }
        String exp = entity.getExp();
        if (exp != null) {
            stmt.bindString(24, exp);
        }
        String isUnFold = entity.getIsUnFold();
        if (isUnFold != null) {
            stmt.bindString(25, isUnFold);
        }
        String level = entity.getLevel();
        if (level != null) {
            stmt.bindString(26, level);
        }
        String levelId = entity.getLevelId();
        if (levelId != null) {
            stmt.bindString(27, levelId);
        }
        String levelName = entity.getLevelName();
        if (levelName != null) {
            stmt.bindString(28, levelName);
        }
        String picType = entity.getPicType();
        if (picType != null) {
            stmt.bindString(29, picType);
        }
        String readFlag = entity.getReadFlag();
        if (readFlag != null) {
            stmt.bindString(30, readFlag);
        }
        String receiveTime = entity.getReceiveTime();
        if (receiveTime != null) {
            stmt.bindString(31, receiveTime);
        }
        String recommendId = entity.getRecommendId();
        if (recommendId != null) {
            stmt.bindString(32, recommendId);
        }
        String remindType = entity.getRemindType();
        if (remindType != null) {
            stmt.bindString(33, remindType);
        }
        String snsSceneType = entity.getSnsSceneType();
        if (snsSceneType != null) {
            stmt.bindString(34, snsSceneType);
        }
        String taskPrize = entity.getTaskPrize();
        if (taskPrize != null) {
            stmt.bindString(35, taskPrize);
        }
        String taskPrizeAmount = entity.getTaskPrizeAmount();
        if (taskPrizeAmount != null) {
            stmt.bindString(36, taskPrizeAmount);
        }
        String taskPrizeType = entity.getTaskPrizeType();
        if (taskPrizeType != null) {
            stmt.bindString(37, taskPrizeType);
        }
        String useId = entity.getUseId();
        if (useId != null) {
            stmt.bindString(38, useId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GexinPush readEntity(Cursor cursor, int offset) {
        return new GexinPush(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9),
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10),
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11),
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12),
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13),
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14),
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15),
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16),
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17),
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18),
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19),
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20),
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21),
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22),
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23),
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24),
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25),
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26),
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27),
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28),
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29),
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30),
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31),
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32),
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33),
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34),
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35),
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36),
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
    }

    @Override
    public void readEntity(Cursor cursor, GexinPush entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPushKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSortOrder(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setActionData(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setActionExtra(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCategory(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setContent(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setInteractType(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLayoutType(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLinkType(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMessageType(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMsg(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setPicUrl(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setTitle(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setUrl(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setActivityContType(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setCatalogId(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setChapterId(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setContentId(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setContentType(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setCoverImg(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setEffectId(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setExp(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setIsUnFold(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setLevel(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setLevelId(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setLevelName(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setPicType(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setReadFlag(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setReceiveTime(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setRecommendId(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setRemindType(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setSnsSceneType(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setTaskPrize(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setTaskPrizeAmount(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setTaskPrizeType(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setUseId(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
    }

    @Override
    protected final Long updateKeyAfterInsert(GexinPush entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GexinPush entity) {
        return entity == null ? null : entity.getId();
    }

    @Override
    public boolean hasKey(GexinPush entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
