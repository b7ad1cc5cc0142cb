package com.obletec.utils.database.framework.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.obletec.utils.database.framework.entity.IdNameRow;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps IdNameRow to the prompt table. getId feeds PROMPT_ID and getName feeds PROMPT_CONTENT.
 */
@NBSInstrumented
public class PromptDao extends AbstractDao {

    public static final String TABLENAME = "prompt";

    /** Column properties of the prompt table */
    public static class Properties implements PropertyAliases
    {
        /** PromptId */
        public final static Property promptId = new Property(0, long.class, "promptId", true, "PROMPT_ID");
        /** PromptContent */
        public final static Property promptContent = new Property(1, String.class, "promptContent", false, "PROMPT_CONTENT");

        // the same columns under the names the repositories use
    }

    /**
     * The same column under the name the repositories use, in an interface so that greenDAO sees
     * each column of Properties once.
     */
    public interface PropertyAliases {
        Property Id = Properties.promptId;
    }

    public PromptDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the prompt table.
     * @param db database to create the table in
     * @param ifNotExists whether to add "IF NOT EXISTS"
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PROMPT_ID is NOT NULL and the entity id is a primitive, so every row carries an explicit
        // key. An id of 0 is stored as an ordinary key, not as "no key".
        String sql = "CREATE TABLE " + constraint + "\"prompt\" (" +
                "\"PROMPT_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: PromptId
                "\"PROMPT_CONTENT\" TEXT" + // 1: PromptContent
                ");";
        // A plain SQLiteDatabase goes through the NBS instrumentation
        if ((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        } else {
            db.execSQL(sql);
        }
    }

    /** Binds the entity's values to the statement. */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Object o) {
        IdNameRow entity = (IdNameRow) o;
        stmt.clearBindings();
 
        // Bound unconditionally with no null check, because getId yields a primitive.
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
    }

    /** Binds the entity's values to the statement. */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Object o) {
        IdNameRow entity = (IdNameRow) o;
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
    }

    /** Reads the key from the first column. */
    @Override
    public final Object readKey(Cursor cursor, int offset) {
        // There is no isNull check because the key column is declared NOT NULL.
        return cursor.getLong(0);
    }    

    /** Reads a new entity from the cursor. */
    @Override
    public final Object readEntity(Cursor cursor, int offset) {
        IdNameRow entity = new IdNameRow(
            cursor.getLong(0), // PromptId
            cursor.isNull(1) ? null : cursor.getString(1) // Name
        );
        return entity;
    }
     
    /** Reads the cursor's values into an existing entity. */
    @Override
    public final void readEntity(Cursor cursor, Object o, int offset) {
        IdNameRow entity = (IdNameRow) o;
        entity.setId(cursor.getLong(0));
        entity.setName(cursor.isNull(1) ? null : cursor.getString(1));
    }
     
    @Override
    protected final Object updateKeyAfterInsert(Object o, long rowId) {
        return ((IdNameRow) o).getId();
    }

    @Override    
    public final boolean hasKey(Object o) {
        // A primitive key cannot express "unset", so this question has no answer here, and every
        // call gets the exception.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** Returns the entity's key, or null for a null entity. */
    @Override
    public final Object getKey(Object o) {
        IdNameRow entity = (IdNameRow) o;
        // The primitive id is boxed to fit the Object return type.
        return entity != null ? Long.valueOf(entity.getId()) : null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
