/*
 * Maps Prompt objects to rows of the SQLite table "prompt" by filling in the hooks of greenDAO's
 * AbstractDao, with a long id column and a text content column. createTable builds the table.
 * bindValues writes one entity into a prepared statement, and readKey and the two readEntity
 * methods turn cursor rows back into keys and entities. All of them rely on the column order given
 * by Properties, where a property's ordinal is its cursor column relative to the offset and its
 * statement parameter minus one.
 */
package com.obletec.utils.daoframework;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * <h1>PromptDao</h1>
 */
public class PromptDao extends AbstractDao<Prompt, Long> {

    public static final String TABLENAME = "prompt";

    /**
     * Properties of entity Prompt.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is read at offset + 0 and bound at parameter 1; the true flag marks this as
         * the primary key property.
         */
        public final static Property promptId = new Property(0, Long.class, "prompt_id", true, "PROMPT_ID");
        public final static Property promptContent = new Property(1, String.class, "prompt_content", false, "PROMPT_CONTENT");
    };

    /**
     * Kept from the constructor so attachEntity can hand the same session to every entity the base
     * class attaches.
     */
    private DaoSession daoSession;

    public PromptDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
    	try {
            // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS 'prompt' (...)
            // and does nothing when the table already exists.
            String constraint = ifNotExists? "IF NOT EXISTS ": "";
            db.execSQL("CREATE TABLE " + constraint + "'prompt' (" +
                    "'PROMPT_ID' INT PRIMARY KEY NOT NULL ," + // 0: promptId
                    "'PROMPT_CONTENT' TEXT);"); // 1: promptContent
        }
    	catch (Exception e) {
    		e.printStackTrace();
    		// The same exception is rethrown after its trace is printed, so a failed creation
    		// still reaches the caller.
    		throw e;
		}
        
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Prompt entity) {
        // The statement is reused between calls, so old values are cleared first; any parameter
        // not bound below is sent as NULL.
        stmt.clearBindings();
 
        // An id of 0 is left unbound
        long promptId = entity.getPromptId();
        if (promptId != 0L)
        {
            // Statement parameters are 1-based, so ordinal 0 goes to index 1. PROMPT_ID is
            // declared NOT NULL, so an unbound id reaches SQLite as NULL in that column.
            stmt.bindLong(1, promptId);
        }
        
        String promptContent = entity.getPromptContent();
        if (promptContent != null)
        {
            // A null content leaves parameter 2 unbound, which stores NULL in PROMPT_CONTENT.
            stmt.bindString(2, promptContent);
        }
        
    }

    @Override
    protected void attachEntity(Prompt entity) {
        super.attachEntity(entity);
        entity.setDaoSession(daoSession);
    }

    /** @inheritdoc*/
    @Override
    public Long readKey(Cursor cursor, int offset)
    {
        // A NULL key column reads as 0L, the same value bindValues treats as an unset id.
        return cursor.isNull(offset + 0) ? 0L : cursor.getLong(offset + 0);
    }
    
    /** @inheritdoc*/
    @Override
    public Prompt readEntity(Cursor cursor, int offset) 
    {
        Prompt entity = new Prompt(
            cursor.isNull(offset + 0) ? 0L : cursor.getLong(offset + 0), // promptId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // promptContent
        );
        return entity;
    }
     
    /** @inheritdoc*/
    @Override
    public void readEntity(Cursor cursor, Prompt entity, int offset) 
    {
        entity.setPromptId(cursor.isNull(offset + 0) ? 0L : cursor.getLong(offset + 0));
        entity.setPromptContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc*/
    @Override
    protected Long updateKeyAfterInsert(Prompt entity, long rowId) 
    {
        // The generated rowId is ignored; the key stays the id the entity already carries.
        return entity.getPromptId();
    }
    
    /** @inheritdoc*/
    @Override
    public Long getKey(Prompt entity) 
    {
        Long promptId = null;
        if (entity != null)
        {
            promptId = entity.getPromptId();
        }
        else
        {
            // A null entity yields the key 0L rather than null.
            promptId = 0L;
        }
        return promptId;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }


}
