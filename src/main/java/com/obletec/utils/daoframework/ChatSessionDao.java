/*
 * Maps ChatSession entities to the chatSession SQLite table for greenDAO's AbstractDao, keyed by
 * the message id string. As in the other DAO, each column's ordinal sets both its bind parameter
 * (ordinal plus one) and its cursor position (offset plus ordinal). Writes store null text fields
 * as SQL NULL, while reads turn NULL text columns into empty strings, so a null written comes back
 * as "". The message id and unread count are bound and read with no null check, so every entity
 * must supply both. attachEntity passes this DAO's session on to each loaded entity.
 */
package com.obletec.utils.daoframework;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table chatSession。
 * */ 
public class ChatSessionDao extends AbstractDao<ChatSession, String> {
	/**
	 * Given to each entity in attachEntity; set once in the constructor.
	 */
	private DaoSession daoSession;
	
	public static final String TABLENAME = "chatSession";
    /**
     * Properties of entity ChatSession.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
	public static class Properties {
		/**
		 * The true flag marks MSG_ID as primary key; getKey, readKey and updateKeyAfterInsert
		 * return this value.
		 */
		public final static Property msgId = new Property(0, String.class, "msgID", true, "MSG_ID");
		public final static Property nickName = new Property(1, String.class, "nickName", false, "NICKNAME");
		public final static Property avatar = new Property(2, String.class, "avatar", false, "AVATAR");
		public final static Property message = new Property(3, String.class, "message", false, "MESSAGE");
		public final static Property time = new Property(4, String.class, "time", false, "TIME");
		public final static Property unreadNum = new Property(5, Integer.class, "unReadNum", false, "UNREAD_NUM"); //注意：这里不要把datatype写成String.class！！
		public final static Property isRead = new Property(6, String.class, "isRead", false, "IS_READ");
		public final static Property sendMsisdn = new Property(7, String.class, "sendMsisdn", false, "SEND_MSISDN");
		public final static Property recMsisdn = new Property(8, String.class, "recMsisdn", false, "REC_MSISDN");
		public final static Property userId = new Property(9, String.class, "userId", false, "USER_ID");
	}
	
	public ChatSessionDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	    this.daoSession = daoSession;
	}
	
	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
	    String constraint = ifNotExists? "IF NOT EXISTS ": "";
	    try {
	        // Column order in this single string must follow the Properties ordinals, since
	        // bindValues and readEntity use those positions; with ifNotExists false an existing
	        // table makes execSQL throw, and the error is printed and rethrown.
	        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' ('MSG_ID' TEXT PRIMARY KEY NOT NULL,'NICKNAME' TEXT,'AVATAR' TEXT,'MESSAGE' TEXT,'TIME' TEXT,'UNREAD_NUM' INTEGER,'IS_READ' TEXT,'SEND_MSISDN' TEXT,'REC_MSISDN' TEXT,'USER_ID' TEXT);");
	    } catch (Exception err) {
	    	err.printStackTrace();
	    	throw err;
	    }
	}
	
	
	@Override
	protected void bindValues(SQLiteStatement stmt, ChatSession entity) {
	    // Clearing makes every parameter skipped for a null field bind as SQL NULL rather than
	    // keep a value from an earlier entity.
	    stmt.clearBindings();
	 
	    // Bound without a null check, so the entity must carry a message id.
	    stmt.bindString(1, entity.getMsgId());
	 
	    String nickName = entity.getNickName();
	    if(nickName != null) {
	        stmt.bindString(2, nickName);
	    }
	 
	    String avatar = entity.getAvatar();
	    if(avatar != null) {
	        stmt.bindString(3, avatar);
	    }
	 
	    String message = entity.getMessage();
	    if(message != null) {
	        stmt.bindString(4, message);
	    }
	 
	    String time = entity.getTime();
	    if(time != null) {
	        stmt.bindString(5, time);
	    }
	 
	    stmt.bindLong(6, entity.getUnreadNum());  //默认不为空，不用判断
	 
	    String isRead = entity.getIsRead();
	    if(isRead != null) {
	        stmt.bindString(7, isRead);
	    }
	 
	    String sendMsisdn = entity.getSendMsisdn();
	    if(sendMsisdn != null) {
	        stmt.bindString(8, sendMsisdn);
	    }
	 
	    String recMsisdn = entity.getRecMsisdn();
	    if(recMsisdn != null) {
	        stmt.bindString(9, recMsisdn);
	    }
		
	    String userId = entity.getUserId();
	    if(userId != null) {
	        // userId, ordinal 9, is the tenth and last parameter.
	        stmt.bindString(10, userId);
	    }
	}
	
	/** @inheritdoc */
	@Override
	public String readKey(Cursor cursor, int offset) {
	    // Reads the key with no isNull check, relying on the NOT NULL constraint on MSG_ID.
	    String msgId = cursor.getString(offset + 0);
	    return msgId;
	}
	
	/** @inheritdoc */
	@Override
	public ChatSession readEntity(Cursor cursor, int offset) {
	    // Arguments follow ordinals 0 to 9; NULL text columns become "", so a field saved as null
	    // is read back as an empty string. The unread count at offset plus 5 is read with getInt
	    // and no null check.
	    ChatSession entity = new ChatSession(
	        cursor.getString(offset + 0), // msgId
	        cursor.isNull(offset + 1) ? "" : cursor.getString(offset + 1), // nickName
	        cursor.isNull(offset + 2) ? "" : cursor.getString(offset + 2), // avatar
	        cursor.isNull(offset + 3) ? "" : cursor.getString(offset + 3), // message
	        cursor.isNull(offset + 4) ? "" : cursor.getString(offset + 4), // time
	        cursor.getInt(offset + 5), // unReadNum
	        cursor.isNull(offset + 6) ? "" : cursor.getString(offset + 6), // isRead
	        cursor.isNull(offset + 7) ? "" : cursor.getString(offset + 7), // sendMsisdn
	        cursor.isNull(offset + 8) ? "" : cursor.getString(offset + 8),  // recMsisdn
			cursor.isNull(offset + 9) ? "" : cursor.getString(offset + 9)  // userid
	    );
		 
	    return entity;
	}
	     
	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, ChatSession entity, int offset) {
	    // Same mapping as the constructor, including the empty-string default, applied to an
	    // existing entity in place.
	    entity.setMsgId(cursor.getString(offset + 0));
	    entity.setNickName(cursor.isNull(offset + 1) ? "" : cursor.getString(offset + 1));
	    entity.setAvatar(cursor.isNull(offset + 2) ? "" : cursor.getString(offset + 2));
	    entity.setMessage(cursor.isNull(offset + 3) ? "" : cursor.getString(offset + 3));
	    entity.setTime(cursor.isNull(offset + 4) ? "" : cursor.getString(offset + 4));
	    entity.setUnreadNum(cursor.getInt(offset + 5));
	    entity.setIsRead(cursor.isNull(offset + 6) ? "" : cursor.getString(offset + 6));
	    entity.setSendMsisdn(cursor.isNull(offset + 7)? "" : cursor.getString(offset + 7));
	    entity.setRecMsisdn(cursor.isNull(offset + 8)? "" : cursor.getString(offset + 8));
		entity.setUserId(cursor.isNull(offset + 9)? "" : cursor.getString(offset + 9));
	}
	    
	/** @inheritdoc */
	@Override
	protected String updateKeyAfterInsert(ChatSession entity, long rowId) {
	    // The string message id is the key, so the rowId returned by the insert is not used.
	    return entity.getMsgId();
	}
	    
	/** @inheritdoc */
	@Override
	public String getKey(ChatSession entity) {
	    // A null entity gives a null key instead of an exception.
	    if(entity != null) {
	        return entity.getMsgId();
	    } else {
	        return null;
	    }
	}

	@Override    
	protected boolean isEntityUpdateable() {
	    return true;
	}
	
	@Override
	protected void attachEntity(ChatSession entity) {
		// Base attach handling runs first, then the entity gets this DAO's session.
		super.attachEntity(entity);
        entity.setDaoSession(daoSession);
	}

}
