/*
 * Maps FolderEntity objects to rows of the "folder" table for greenDAO in the same pattern:
 * createTable builds the five-column schema, bindValues writes fields to statement positions 1 to
 * 5, and readKey and the readEntity methods read cursor columns 0 to 4 back. The key is the
 * caller-supplied text FOLDER_ID rather than a generated row id, so an entity must carry its
 * folderId before insert, and updateKeyAfterInsert only hands back that existing value. Ordinals
 * in Properties, the CREATE TABLE order, bind indices and cursor indices must stay aligned.
 */
package com.obletec.utils.database.framework.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.obletec.utils.database.framework.entity.FolderEntity;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The raw AbstractDao type means each override takes Object and casts to FolderEntity; any other
 * type throws ClassCastException.
 */
@NBSInstrumented
public class FolderDao extends AbstractDao {

    /**
     * The CREATE TABLE statement repeats this name as a literal, so a rename must change both.
     */
    public static final String TABLENAME = "folder";

    /** Column properties of the folder table */
    public static class Properties
    {
        /** FolderId */
        public final static Property folderId = new Property(0, String.class, "folder_id", true, "FOLDER_ID");
        /** FolderName */
        public final static Property folderName = new Property(1, String.class, "folder_name", false, "FOLDER_NAME");
        /** UpdateDate */
        public final static Property updateDate = new Property(2, Long.class, "update_date", false, "UPDATE_DATE");
        /** FirstCharClassfy */
        public final static Property firstCharClassfy = new Property(3, String.class, "first_char_classfy", false, "FIRST_CHAR_CLASSFY");
        /** FirstChar */
        public final static Property firstChar = new Property(4, String.class, "first_char", false, "FIRST_CHAR");
    }

    public FolderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the folder table.
     * @param db database to create the table in
     * @param ifNotExists whether to add "IF NOT EXISTS"
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // True gives CREATE TABLE IF NOT EXISTS "folder", which does nothing on an existing table;
        // false makes the statement fail if the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // FOLDER_ID is TEXT PRIMARY KEY NOT NULL, so SQLite rejects an insert with a null folderId
        // rather than generating a key, and rejects a second row with the same folderId unless the
        // insert replaces.
        String sql = "CREATE TABLE " + constraint + "\"folder\" (" +
                "\"FOLDER_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: FolderId
                "\"FOLDER_NAME\" TEXT," + // 1: FolderName
                "\"UPDATE_DATE\" INTEGER," + // 2: UpdateDate
                "\"FIRST_CHAR_CLASSFY\" TEXT," + // 3: FirstCharClassfy
                "\"FIRST_CHAR\" TEXT" + // 4: FirstChar
                ");";
        // A plain SQLiteDatabase goes through the NBS instrumentation
        if ((Object) db instanceof SQLiteDatabase) {
            // The cast through Object lets greenDAO's Database type be checked against and cast to
            // SQLiteDatabase, which the compiler would otherwise reject as unrelated types.
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        } else {
            db.execSQL(sql);
        }
    }

    /** Binds the entity's values to the statement. */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Object o) {
        FolderEntity entity = (FolderEntity) o;
        // Clearing first stops a reused statement from keeping the previous entity's values for
        // the fields skipped below.
        stmt.clearBindings();
 
        String folderId = entity.getFolderId();
        // A null folderId stays unbound, leaving NULL in the NOT NULL key column, so the insert
        // fails with a constraint error.
        if (folderId != null) {
            stmt.bindString(1, folderId);
        }
 
        String folderName = entity.getFolderName();
        if (folderName != null) {
            stmt.bindString(2, folderName);
        }
 
        Long updateDate = entity.getUpdateDate();
        if (updateDate != null) {
            // updateDate is stored as an INTEGER; a null value leaves the column NULL.
            stmt.bindLong(3, updateDate);
        }
 
        String firstCharClassfy = entity.getFirstCharClassfy();
        if (firstCharClassfy != null) {
            stmt.bindString(4, firstCharClassfy);
        }
 
        String firstChar = entity.getFirstChar();
        if (firstChar != null) {
            stmt.bindString(5, firstChar);
        }
    }

    /** Binds the entity's values to the statement. */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Object o) {
        FolderEntity entity = (FolderEntity) o;
        // Same bindings as the SQLiteStatement overload above, for greenDAO's statement type; keep
        // the two in step.
        stmt.clearBindings();
 
        String folderId = entity.getFolderId();
        if (folderId != null) {
            stmt.bindString(1, folderId);
        }
 
        String folderName = entity.getFolderName();
        if (folderName != null) {
            stmt.bindString(2, folderName);
        }
 
        Long updateDate = entity.getUpdateDate();
        if (updateDate != null) {
            stmt.bindLong(3, updateDate);
        }
 
        String firstCharClassfy = entity.getFirstCharClassfy();
        if (firstCharClassfy != null) {
            stmt.bindString(4, firstCharClassfy);
        }
 
        String firstChar = entity.getFirstChar();
        if (firstChar != null) {
            stmt.bindString(5, firstChar);
        }
    }

    /** Reads the key from the first column. */
    @Override
    public final Object readKey(Cursor cursor, int offset) {
        // The key is column 0 as a String, with NULL turned into a null key.
        return cursor.isNull(0) ? null : cursor.getString(0);
    }    

    /** Reads a new entity from the cursor. */
    @Override
    public final Object readEntity(Cursor cursor, int offset) {
        // Arguments follow column order 0 to 4, each checked with isNull so SQL NULL becomes Java
        // null.
        FolderEntity entity = new FolderEntity(
            cursor.isNull(0) ? null : cursor.getString(0), // FolderId
            cursor.isNull(1) ? null : cursor.getString(1), // FolderName
            cursor.isNull(2) ? null : cursor.getLong(2), // UpdateDate
            cursor.isNull(3) ? null : cursor.getString(3), // FirstCharClassfy
            cursor.isNull(4) ? null : cursor.getString(4) // FirstChar
        );
        return entity;
    }
     
    /** Reads the cursor's values into an existing entity. */
    @Override
    public final void readEntity(Cursor cursor, Object o, int offset) {
        FolderEntity entity = (FolderEntity) o;
        // The key is overwritten along with every other field, so the given instance matches the
        // row exactly.
        entity.setFolderId(cursor.isNull(0) ? null : cursor.getString(0));
        entity.setFolderName(cursor.isNull(1) ? null : cursor.getString(1));
        entity.setUpdateDate(cursor.isNull(2) ? null : cursor.getLong(2));
        entity.setFirstCharClassfy(cursor.isNull(3) ? null : cursor.getString(3));
        entity.setFirstChar(cursor.isNull(4) ? null : cursor.getString(4));
    }
     
    @Override
    protected final Object updateKeyAfterInsert(Object o, long rowId) {
        // FOLDER_ID is not the row id, so the rowId from the insert is ignored and the key
        // returned is the folderId already on the entity, which stays unchanged.
        return ((FolderEntity) o).getFolderId();
    }
    
    /** Returns the entity's key, or null for a null entity. */
    @Override
    public final Object getKey(Object o) {
        FolderEntity entity = (FolderEntity) o;
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getFolderId();
        } else {
            return null;
        }
    }

    /** Whether the entity has a key. */
    @Override    
    public final boolean hasKey(Object o) {
        // There is no null check here, so the entity must be non-null; a null folderId means no
        // key, and such an entity cannot be inserted as it stands because the column is NOT NULL.
        return ((FolderEntity) o).getFolderId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the three-argument readEntity refresh an existing FolderEntity in
        // place.
        return true;
    }
}
