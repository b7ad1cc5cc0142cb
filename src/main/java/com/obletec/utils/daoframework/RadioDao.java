/*
 * Maps Radio objects to rows of the SQLite table "radio" through greenDAO's AbstractDao, keyed by
 * a text radio id. The row holds thirteen further columns, all nullable; all are text except
 * UPDATE_ORDER, which holds a long. createTable builds the table; bindValues copies an entity into
 * a statement, and readKey and the two readEntity methods rebuild keys and entities from a cursor.
 * Every one of them walks the columns in the ordinal order of Properties: ordinal n is read at
 * cursor offset + n and bound at parameter n + 1. Changing a column means changing that order in
 * all of these places at once.
 */
package com.obletec.utils.daoframework;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * <h1>RadioDao</h1>
 */
public class RadioDao extends AbstractDao<Radio, String> {

    /**
     * Names the same table that createTable spells out as 'radio' in its SQL.
     */
    public static final String TABLENAME = "radio";

    /**
     * Properties of entity Radio.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Text primary key at ordinal 0, so it is bound at parameter 1 and readKey reads it at
         * offset + 0.
         */
        public final static Property radioId = new Property(0, String.class, "radio_id", true, "RADIO_ID");
        public final static Property radioName = new Property(1, String.class, "radio_name", false, "RADIO_NAME");
        public final static Property programId = new Property(2, String.class, "program_id", false, "PROGRAM_ID");
        public final static Property programName = new Property(3, String.class, "program_name", false, "PROGRAM_NAME");
        public final static Property liveAddress = new Property(4, String.class, "live_address", false, "LIVE_ADDRESS");
        public final static Property replayAddress = new Property(5, String.class, "replay_address", false, "REPLAY_ADDRESS");
        public final static Property date = new Property(6, String.class, "date", false, "DATE");
        /**
         * The only non-text property; its Long type lets the column hold NULL, which readEntity
         * maps back to null.
         */
        public final static Property updateOrder = new Property(7, Long.class, "update_order", false, "UPDATE_ORDER");
        public final static Property beginTime = new Property(8, String.class, "begin_time", false, "BEGIN_TIME");
        public final static Property endTime = new Property(9, String.class, "end_time", false, "END_TIME");
        public final static Property ext1 = new Property(10, String.class, "ext1", false, "EXT1");
        public final static Property ext2 = new Property(11, String.class, "ext2", false, "EXT2");
        public final static Property radioType = new Property(12, String.class, "radio_type", false, "RADIO_TYPE");
        /**
         * Last ordinal is 13, so a row spans 14 columns and bindValues uses parameters 1 through
         * 14.
         */
        public final static Property bigLogo = new Property(13, String.class, "big_logo", false, "BIG_LOGO");
    };

    /**
     * Kept from the constructor so attachEntity can pass the session on to each attached Radio.
     */
    private DaoSession daoSession;

    public RadioDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
    	// For example, ifNotExists true yields CREATE TABLE IF NOT EXISTS 'radio' (...), which
    	// leaves an existing table untouched.
    	String ifNotExistsStr = ifNotExists ? "IF NOT EXISTS " : "";
        // Any SQL error is printed and rethrown, including an existing table when ifNotExists is
        // false. Callers are told that the table was not created.
        try {
        	StringBuilder sqlBuilder = new StringBuilder();
        	String st = "CREATE TABLE " + ifNotExistsStr + "'radio' ("
					+ "'RADIO_ID' TEXT PRIMARY KEY NOT NULL ," // 0: radioId
					+ "'RADIO_NAME' TEXT," // 1: radioName
					+ "'PROGRAM_ID' TEXT," // 2: programId
					+ "'PROGRAM_NAME' TEXT," // 3: programName
					+ "'LIVE_ADDRESS' TEXT," // 4: liveAddress
					+ "'REPLAY_ADDRESS' TEXT," // 5: replayAddress
					+ "'DATE' TEXT," // 6: date
					+ "'UPDATE_ORDER' LONG," // 7: updateOrder
					+ "'BEGIN_TIME' TEXT," // 8: beginTime
					+ "'END_TIME' TEXT," // 9: endTime
					+ "'EXT1' TEXT," // 10: ext1
					+ "'EXT2' TEXT," // 11: ext2
					+ "'RADIO_TYPE' TEXT," // 12: radioType
					+ "'BIG_LOGO' TEXT);"; // 13: bigLogo
			sqlBuilder.append(st);
        	// Runs the single assembled CREATE TABLE statement; the builder holds nothing but the
        	// string st.
        	db.execSQL(sqlBuilder.toString());
		}
		catch (Exception e) {
			e.printStackTrace();
			// The original exception becomes the cause of the RuntimeException, so a caller can
			// reach the SQL error through getCause.
			throw new RuntimeException(e);
		}
	
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Radio entity) {
        // The statement is reused, so earlier values are cleared; every parameter skipped below
        // because its field is null is sent as NULL.
        stmt.clearBindings();
 
        String radioId = entity.getRadioId();
        if (radioId != null)
        {
            // A null radioId leaves parameter 1 as NULL, and RADIO_ID is declared NOT NULL, so
            // SQLite rejects such a row.
            stmt.bindString(1, radioId);
        }
        
        String radioName = entity.getRadioName();
        if (radioName != null)
        {
            stmt.bindString(2, radioName);
        }
        
        String programId = entity.getProgramId();
        if (programId != null)
        {
            stmt.bindString(3, programId);
        }
        
        String programName = entity.getProgramName();
        if (programName != null)
        {
            stmt.bindString(4, programName);
        }
        
        String liveAddress = entity.getLiveAddress();
        if (liveAddress != null)
        {
            stmt.bindString(5, liveAddress);
        }
        
        String replayAddress = entity.getReplayAddress();
        if (replayAddress != null)
        {
            stmt.bindString(6, replayAddress);
        }
        
        String date = entity.getDate();
        if (date != null)
        {
            stmt.bindString(7, date);
        }
        
        Long updateOrder = entity.getUpdateOrder();
        if (updateOrder != null)
        {
            // The Long is unboxed only after the null check, so a missing updateOrder becomes NULL
            // instead of throwing.
            stmt.bindLong(8, updateOrder);
        }
        
        String beginTime = entity.getBeginTime();
        if (beginTime != null)
        {
            stmt.bindString(9, beginTime);
        }
        
        String endTime = entity.getEndTime();
        if (endTime != null)
        {
            stmt.bindString(10, endTime);
        }
        
        String ext1 = entity.getExt1();
        if (ext1 != null)
        {
            stmt.bindString(11, ext1);
        }
        
        String ext2 = entity.getExt2();
        if (ext2 != null)
        {
            stmt.bindString(12, ext2);
        }
        
        String radioType = entity.getRadioType();
        if (radioType != null)
        {
            stmt.bindString(13, radioType);
        }
        
        String bigLogo = entity.getBigLogo();
        if (bigLogo != null)
        {
            // Parameter 14 holds bigLogo, ordinal 13; each index here is the property's ordinal
            // plus one.
            stmt.bindString(14, bigLogo);
        }
        
    }

    @Override
    protected void attachEntity(Radio entity) {
        // The base class attaches first, then the entity receives this DAO's session.
        super.attachEntity(entity);
        entity.setDaoSession(daoSession);
    }

    /** @inheritdoc*/
    @Override
    public String readKey(Cursor cursor, int offset)
    {
        // A NULL key reads as null, since the key type is String.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }
    
    /** @inheritdoc*/
    @Override
    public Radio readEntity(Cursor cursor, int offset) 
    {
        // Arguments must follow the constructor's parameter order, which is ordinal order. For
        // example, with offset 2 the radioId is read from column 2 and radioName from column 3.
        Radio entity = new Radio(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // radioId
	            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // radioName
	            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // programId
	            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // programName
	            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // liveAddress
	            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // replayAddress
	            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // date
	            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // updateOrder
	            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // beginTime
	            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // endTime
	            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // ext1
	            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // ext2
	            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // radioType
	            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // bigLogo
        );
        return entity;
    }
     
    /** @inheritdoc*/
    @Override
    public void readEntity(Cursor cursor, Radio entity, int offset) 
    {
        // Overwrites every field of an existing instance from the row, so NULL columns reset
        // fields to null instead of keeping old values.
        entity.setRadioId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setRadioName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setProgramId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setProgramName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLiveAddress(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setReplayAddress(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDate(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // getLong is boxed into the Long setter; a NULL column gives null.
        entity.setUpdateOrder(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setBeginTime(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setEndTime(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setExt1(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setExt2(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setRadioType(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setBigLogo(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }
    
    /** @inheritdoc*/
    @Override
    protected String updateKeyAfterInsert(Radio entity, long rowId) 
    {
        // The rowId is ignored because the key is the text radioId the entity already holds.
        return entity.getRadioId();
        
    }
    
    /** @inheritdoc*/
    @Override
    public String getKey(Radio entity) 
    {
        
        // A null entity yields a null key.
        if (entity != null)
        {
            return entity.getRadioId();
        }
        else
        {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Tells the base class that Radio instances can be updated by it.
        return true;
    }


}
