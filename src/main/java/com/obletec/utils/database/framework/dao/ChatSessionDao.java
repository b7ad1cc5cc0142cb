/*
 * Maps ChatSession objects to and from the SQLite table chatSession through greenDAO, keyed by a
 * TEXT msgId that the caller supplies. Properties gives each of the twelve columns an ordinal, a
 * Java type and a column name, and createTable builds the table in that order. Both bindValues
 * overloads write the fields into statement parameters at ordinal plus one, and readKey and the
 * two readEntity methods read them back by ordinal. updateKeyAfterInsert, getKey and hasKey all
 * take msgId from the entity, never from SQLite's row id. A column that is added, removed or moved
 * has to change at the same position in each of these places.
 */
package com.obletec.utils.database.framework.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.obletec.utils.database.framework.entity.ChatSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

@NBSInstrumented
public class ChatSessionDao extends AbstractDao<ChatSession, String> {

    /**
     * DaoConfig reads this by reflection for the SQL greenDAO builds, so it has to match the
     * mixed-case name quoted in createTable.
     */
    public static final String TABLENAME = "chatSession";

    /**
     * Properties of entity ChatSession.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties implements PropertyAliases {
        /**
         * msgId is the only property flagged as primary key, and its String type matches the DAO's
         * key type. Ordinals 0 to 11 are also the cursor indexes that readEntity reads.
         */
        public final static Property msgId = new Property(0, String.class, "msgId", true, "MSG_ID");
        /**
         * The column is NICKNAME with no underscore, and createTable uses the same spelling. The
         * Property's column name and the schema must agree for queries on this property to work.
         */
        public final static Property nickName = new Property(1, String.class, "nickName", false, "NICKNAME");
        public final static Property avatar = new Property(2, String.class, "avatar", false, "AVATAR");
        public final static Property message = new Property(3, String.class, "message", false, "MESSAGE");
        public final static Property time = new Property(4, String.class, "time", false, "TIME");
        /**
         * The only Integer column: it maps to INTEGER in the schema, is bound with bindLong and is
         * read with getInt.
         */
        public final static Property unReadNum = new Property(5, Integer.class, "unReadNum", false, "UNREAD_NUM");
        public final static Property isRead = new Property(6, String.class, "isRead", false, "IS_READ");
        public final static Property sendMsisdn = new Property(7, String.class, "sendMsisdn", false, "SEND_MSISDN");
        public final static Property recMsisdn = new Property(8, String.class, "recMsisdn", false, "REC_MSISDN");
        public final static Property userId = new Property(9, String.class, "userId", false, "USER_ID");
        public final static Property shield = new Property(10, String.class, "shield", false, "SHIELD");
        public final static Property homePageUrl = new Property(11, String.class, "homePageUrl", false, "HOME_PAGE_URL");
    };

    /**
     * The same columns under the names the repositories use. They stand in an interface so that
     * greenDAO, which reads every public static Property declared in Properties, sees each column
     * once; the interface is initialised only when one of these names is used.
     */
    public interface PropertyAliases {
        /**
         * Id and UserKey are other names for msgId and userId, so queries on them filter MSG_ID
         * and USER_ID.
         */
        Property Id = Properties.msgId;
        Property UserKey = Properties.userId;
    }


    /**
     * The config carries the table metadata and the session is the owning DaoSession; both are
     * passed up to AbstractDao.
     */
    public ChatSessionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL begins CREATE TABLE IF NOT EXISTS "chatSession", which
        // does nothing on a database that already has the table. With false it is a plain CREATE
        // TABLE, which SQLite rejects if the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        String sql = "CREATE TABLE " + constraint + "\"chatSession\" (" +
                "\"MSG_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: msgId
                "\"NICKNAME\" TEXT," + // 1: nickName
                "\"AVATAR\" TEXT," + // 2: avatar
                "\"MESSAGE\" TEXT," + // 3: message
                "\"TIME\" TEXT," + // 4: time
                "\"UNREAD_NUM\" INTEGER," + // 5: unReadNum
                "\"IS_READ\" TEXT," + // 6: isRead
                "\"SEND_MSISDN\" TEXT," + // 7: sendMsisdn
                "\"REC_MSISDN\" TEXT," + // 8: recMsisdn
                "\"USER_ID\" TEXT," + // 9: userId
                "\"SHIELD\" TEXT," + // 10: shield
                "\"HOME_PAGE_URL\" TEXT);"; // 11: homePageUrl
        // Casting to Object first is required because SQLiteDatabase is final and Database is an
        // interface, so a direct instanceof would not compile. An SQLiteDatabase is passed to
        // NBSSQLiteInstrumentation.execSQL, and any other implementation runs its own execSQL.
        if ((Object) db instanceof SQLiteDatabase){
        	NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }else{
        	db.execSQL(sql);
        }
    }

    /** Binds the entity's values to the insert/update statement. */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatSession entity) {
        // greenDAO keeps and reuses compiled statements, so clearing first leaves each skipped
        // null field as NULL instead of a value bound for an earlier row.
        stmt.clearBindings();
 
        // The bind index is the Property ordinal plus one: msgId at ordinal 0 binds to 1, and
        // homePageUrl at ordinal 11 binds to 12, following the column order of createTable. Null
        // fields are skipped and stay NULL.
        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(1, msgId);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(2, nickName);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(3, avatar);
        }
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(4, message);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(5, time);
        }
 
        Integer unReadNum = entity.getUnReadNum();
        if (unReadNum != null) {
            // unReadNum auto-unboxes to int and widens to long. A null count is skipped, since
            // unboxing it would throw a NullPointerException.
            stmt.bindLong(6, unReadNum);
        }
 
        String isRead = entity.getIsRead();
        if (isRead != null) {
            stmt.bindString(7, isRead);
        }
 
        String sendMsisdn = entity.getSendMsisdn();
        if (sendMsisdn != null) {
            stmt.bindString(8, sendMsisdn);
        }
 
        String recMsisdn = entity.getRecMsisdn();
        if (recMsisdn != null) {
            stmt.bindString(9, recMsisdn);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(10, userId);
        }
 
        String shield = entity.getShield();
        if (shield != null) {
            stmt.bindString(11, shield);
        }
 
        String homePageUrl = entity.getHomePageUrl();
        if (homePageUrl != null) {
            stmt.bindString(12, homePageUrl);
        }
    }

    /** Binds the entity's values to the insert/update statement. */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatSession entity) {
        // Mirrors the SQLiteStatement overload for greenDAO's DatabaseStatement type. Both
        // overloads have to bind the same value to the same index for each field.
        stmt.clearBindings();
 
        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(1, msgId);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(2, nickName);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(3, avatar);
        }
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(4, message);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(5, time);
        }
 
        Integer unReadNum = entity.getUnReadNum();
        if (unReadNum != null) {
            // intValue() unboxes explicitly, so the bound number matches the other overload: for
            // example, 3 unread messages bind as 3.
            stmt.bindLong(6, unReadNum.intValue());
        }
 
        String isRead = entity.getIsRead();
        if (isRead != null) {
            stmt.bindString(7, isRead);
        }
 
        String sendMsisdn = entity.getSendMsisdn();
        if (sendMsisdn != null) {
            stmt.bindString(8, sendMsisdn);
        }
 
        String recMsisdn = entity.getRecMsisdn();
        if (recMsisdn != null) {
            stmt.bindString(9, recMsisdn);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(10, userId);
        }
 
        String shield = entity.getShield();
        if (shield != null) {
            stmt.bindString(11, shield);
        }
 
        String homePageUrl = entity.getHomePageUrl();
        if (homePageUrl != null) {
            stmt.bindString(12, homePageUrl);
        }
    }

    /** Reads the primary key from the first column. */
    @Override
    public final String readKey(Cursor cursor, int offset) {
        // Index 0 is MSG_ID, and a NULL there gives a null key.
        return cursor.isNull(0) ? null : cursor.getString(0);
    }
    
    /** Creates a new entity from the cursor's current row. */
    @Override
    public final ChatSession readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow Property ordinal order. At index 5 the ternary's type
        // is Integer because the other branch is null, so NULL stays null, while a stored 7
        // becomes Integer 7 rather than 0.
        ChatSession entity = new ChatSession(
            cursor.isNull(0) ? null : cursor.getString(0), // msgId
            cursor.isNull(1) ? null : cursor.getString(1), // nickName
            cursor.isNull(2) ? null : cursor.getString(2), // avatar
            cursor.isNull(3) ? null : cursor.getString(3), // message
            cursor.isNull(4) ? null : cursor.getString(4), // time
            cursor.isNull(5) ? null : cursor.getInt(5), // unReadNum
            cursor.isNull(6) ? null : cursor.getString(6), // isRead
            cursor.isNull(7) ? null : cursor.getString(7), // sendMsisdn
            cursor.isNull(8) ? null : cursor.getString(8), // recMsisdn
            cursor.isNull(9) ? null : cursor.getString(9), // userId
            cursor.isNull(10) ? null : cursor.getString(10), // shield
            cursor.isNull(11) ? null : cursor.getString(11) // homePageUrl
        );
        return entity;
    }
     
    /** Fills an existing entity from the cursor's current row. */
    @Override
    public final void readEntity(Cursor cursor, ChatSession entity, int offset) {
        // Every setter is called, so a NULL column clears the matching field instead of leaving
        // the entity's old value in place.
        entity.setMsgId(cursor.isNull(0) ? null : cursor.getString(0));
        entity.setNickName(cursor.isNull(1) ? null : cursor.getString(1));
        entity.setAvatar(cursor.isNull(2) ? null : cursor.getString(2));
        entity.setMessage(cursor.isNull(3) ? null : cursor.getString(3));
        entity.setTime(cursor.isNull(4) ? null : cursor.getString(4));
        entity.setUnReadNum(cursor.isNull(5) ? null : cursor.getInt(5));
        entity.setIsRead(cursor.isNull(6) ? null : cursor.getString(6));
        entity.setSendMsisdn(cursor.isNull(7) ? null : cursor.getString(7));
        entity.setRecMsisdn(cursor.isNull(8) ? null : cursor.getString(8));
        entity.setUserId(cursor.isNull(9) ? null : cursor.getString(9));
        entity.setShield(cursor.isNull(10) ? null : cursor.getString(10));
        entity.setHomePageUrl(cursor.isNull(11) ? null : cursor.getString(11));
     }
    
    /** Returns the key after an insert; the key is not generated by the database. */
    @Override
    protected final String updateKeyAfterInsert(ChatSession entity, long rowId) {
        // SQLite's rowId is not used; msgId is set by the caller before the insert and is returned
        // as the key.
        return entity.getMsgId();
    }
    
    /** Returns the entity's key, or null for a null entity. */
    @Override
    public final String getKey(ChatSession entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getMsgId();
        } else {
            return null;
        }
    }

    /** Tells whether the entity has a key. */
    @Override    
    public final boolean hasKey(ChatSession entity) {
        // There is no null check here, so callers must pass a non-null entity; a session whose
        // msgId is null counts as having no key.
        return entity.getMsgId() != null;
    }

    /**
     * Always returns true; the three-argument readEntity relies on the setters to refill an
     * existing ChatSession.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
