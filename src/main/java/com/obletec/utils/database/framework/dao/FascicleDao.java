/*
 * Maps FascicleEntity objects to rows of the "fascicle" table for greenDAO. createTable builds the
 * ten-column schema, the two bindValues overloads copy an entity's fields into a prepared
 * statement by position, and readKey and the readEntity methods turn cursor columns back into
 * entity values. The ordinals 0 to 9 in Properties, the CREATE TABLE column order, the 1-based
 * bind indices and the cursor indices must stay in step, so adding or reordering a column means
 * changing all four. The key is a nullable Long in _ID, which SQLite fills on insert when it is
 * left unbound, and updateKeyAfterInsert copies that new row id back into the entity.
 */
package com.obletec.utils.database.framework.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.obletec.utils.database.framework.entity.FascicleEntity;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The class extends the raw AbstractDao type, so every override takes Object and casts it to
 * FascicleEntity; passing any other type throws ClassCastException.
 */
@NBSInstrumented
public class FascicleDao extends AbstractDao {

    /**
     * The CREATE TABLE statement below repeats this name as a literal, so renaming the table means
     * changing both.
     */
    public static final String TABLENAME = "fascicle";

    /** Column properties of the fascicle table */
    public static class Properties
    {
        /** Id */
        public final static Property id = new Property(0, Long.class, "_id", true, "_ID");
        /** ContentId */
        public final static Property contentId = new Property(1, String.class, "content_id", false, "CONTENT_ID");
        /** FascicleId */
        public final static Property fascicleId = new Property(2, String.class, "fascicle_id", false, "FASCICLE_ID");
        /** FascicleName */
        public final static Property fascicleName = new Property(3, String.class, "fascicle_name", false, "FASCICLE_NAME");
        /** Path */
        public final static Property path = new Property(4, String.class, "path", false, "PATH");
        /** Url */
        public final static Property url = new Property(5, String.class, "url", false, "URL");
        /** Size */
        public final static Property size = new Property(6, Long.class, "size", false, "SIZE");
        /** DownloadSize */
        public final static Property downloadSize = new Property(7, Long.class, "download_size", false, "DOWNLOAD_SIZE");
        /** Status */
        public final static Property status = new Property(8, String.class, "status", false, "STATUS");
        /** MimeType */
        public final static Property mimeType = new Property(9, String.class, "mime_type", false, "MIME_TYPE");
    }

    public FascicleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the fascicle table.
     * @param db database to create the table in
     * @param ifNotExists whether to add "IF NOT EXISTS"
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL begins CREATE TABLE IF NOT EXISTS "fascicle", so running
        // it against an existing table does nothing; with false it fails if the table is already
        // there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _ID declared as INTEGER PRIMARY KEY is SQLite's row id, so an insert that leaves it NULL
        // gets a fresh id; no other column is NOT NULL, so every other field may be stored as
        // NULL.
        String sql = "CREATE TABLE " + constraint + "\"fascicle\" (" +
                "\"_ID\" INTEGER PRIMARY KEY ," + // 0: Id
                "\"CONTENT_ID\" TEXT," + // 1: ContentId
                "\"FASCICLE_ID\" TEXT," + // 2: FascicleId
                "\"FASCICLE_NAME\" TEXT," + // 3: FascicleName
                "\"PATH\" TEXT," + // 4: Path
                "\"URL\" TEXT," + // 5: Url
                "\"SIZE\" INTEGER," + // 6: Size
                "\"DOWNLOAD_SIZE\" INTEGER," + // 7: DownloadSize
                "\"STATUS\" TEXT," + // 8: Status
                "\"MIME_TYPE\" TEXT" + // 9: MimeType
                ");";
        // A plain SQLiteDatabase goes through the NBS instrumentation
        if ((Object) db instanceof SQLiteDatabase) {
            // The double cast through Object is what lets greenDAO's Database type be tested
            // against and cast to SQLiteDatabase, which the compiler would otherwise reject as
            // unrelated types.
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        } else {
            // Any other Database implementation runs the same SQL itself.
            db.execSQL(sql);
        }
    }

    /** Binds the entity's values to the statement. */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Object o) {
        FascicleEntity entity = (FascicleEntity) o;
        // Statements are reused from one entity to the next, so clearing first makes every field
        // skipped below bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, so _ID gets NULL and SQLite assigns the next row id on insert.
        if (id != null) {
            // Bind indices are 1-based, one above the Property ordinal: id is ordinal 0 and index
            // 1, mimeType ordinal 9 and index 10.
            stmt.bindLong(1, id);
        }
 
        String contentId = entity.getContentId();
        if (contentId != null) {
            stmt.bindString(2, contentId);
        }
 
        String fascicleId = entity.getFascicleId();
        if (fascicleId != null) {
            stmt.bindString(3, fascicleId);
        }
 
        String fascicleName = entity.getFascicleName();
        if (fascicleName != null) {
            stmt.bindString(4, fascicleName);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(5, path);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(6, url);
        }
 
        Long size = entity.getSize();
        if (size != null) {
            stmt.bindLong(7, size);
        }
 
        Long downloadSize = entity.getDownloadSize();
        if (downloadSize != null) {
            stmt.bindLong(8, downloadSize);
        }
 
        // The status column is read from getStatusText, and the three-argument readEntity writes
        // it back through setStatusText, so both must change together.
        String status = entity.getStatusText();
        if (status != null) {
            stmt.bindString(9, status);
        }
 
        String mimeType = entity.getMimeType();
        if (mimeType != null) {
            stmt.bindString(10, mimeType);
        }
    }

    /** Binds the entity's values to the statement. */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Object o) {
        FascicleEntity entity = (FascicleEntity) o;
        // Same bindings as the SQLiteStatement overload above, through greenDAO's statement type;
        // the two must be edited together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String contentId = entity.getContentId();
        if (contentId != null) {
            stmt.bindString(2, contentId);
        }
 
        String fascicleId = entity.getFascicleId();
        if (fascicleId != null) {
            stmt.bindString(3, fascicleId);
        }
 
        String fascicleName = entity.getFascicleName();
        if (fascicleName != null) {
            stmt.bindString(4, fascicleName);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(5, path);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(6, url);
        }
 
        Long size = entity.getSize();
        if (size != null) {
            stmt.bindLong(7, size);
        }
 
        Long downloadSize = entity.getDownloadSize();
        if (downloadSize != null) {
            stmt.bindLong(8, downloadSize);
        }
 
        String status = entity.getStatusText();
        if (status != null) {
            stmt.bindString(9, status);
        }
 
        String mimeType = entity.getMimeType();
        if (mimeType != null) {
            stmt.bindString(10, mimeType);
        }
    }

    /** Reads the key from the first column. */
    @Override
    public final Object readKey(Cursor cursor, int offset) {
        // The key is column 0 as a Long; testing isNull first keeps a NULL _ID as a null key
        // instead of whatever getLong yields for NULL.
        return cursor.isNull(0) ? null : cursor.getLong(0);
    }    

    /** Reads a new entity from the cursor. */
    @Override
    public final Object readEntity(Cursor cursor, int offset) {
        // Arguments follow column order 0 to 9, and each column is checked with isNull so SQL NULL
        // becomes Java null for both the Long and the String fields.
        FascicleEntity entity = new FascicleEntity(
            cursor.isNull(0) ? null : cursor.getLong(0), // Id
            cursor.isNull(1) ? null : cursor.getString(1), // ContentId
            cursor.isNull(2) ? null : cursor.getString(2), // FascicleId
            cursor.isNull(3) ? null : cursor.getString(3), // FascicleName
            cursor.isNull(4) ? null : cursor.getString(4), // Path
            cursor.isNull(5) ? null : cursor.getString(5), // Url
            cursor.isNull(6) ? null : cursor.getLong(6), // Size
            cursor.isNull(7) ? null : cursor.getLong(7), // DownloadSize
            cursor.isNull(8) ? null : cursor.getString(8), // Status
            cursor.isNull(9) ? null : cursor.getString(9) // MimeType
        );
        return entity;
    }
     
    /** Reads the cursor's values into an existing entity. */
    @Override
    public final void readEntity(Cursor cursor, Object o, int offset) {
        FascicleEntity entity = (FascicleEntity) o;
        // Every field is overwritten from the current row, including the id, so the given instance
        // ends up matching the row exactly.
        entity.setId(cursor.isNull(0) ? null : cursor.getLong(0));
        entity.setContentId(cursor.isNull(1) ? null : cursor.getString(1));
        entity.setFascicleId(cursor.isNull(2) ? null : cursor.getString(2));
        entity.setFascicleName(cursor.isNull(3) ? null : cursor.getString(3));
        entity.setPath(cursor.isNull(4) ? null : cursor.getString(4));
        entity.setUrl(cursor.isNull(5) ? null : cursor.getString(5));
        entity.setSize(cursor.isNull(6) ? null : cursor.getLong(6));
        entity.setDownloadSize(cursor.isNull(7) ? null : cursor.getLong(7));
        entity.setStatusText(cursor.isNull(8) ? null : cursor.getString(8));
        entity.setMimeType(cursor.isNull(9) ? null : cursor.getString(9));
    }
     
    /**
     * _ID aliases the row id, so the rowId returned by the insert is the new key; it is stored on
     * the entity and returned boxed as a Long. Example: inserting an entity with a null id when
     * the largest _ID is 41 usually gives rowId 42, after which getId returns 42.
     */
    @Override
    protected final Object updateKeyAfterInsert(Object o, long rowId) {
        ((FascicleEntity) o).setId(rowId);
        return rowId;
    }
    
    /** Returns the entity's key, or null for a null entity. */
    @Override
    public final Object getKey(Object o) {
        FascicleEntity entity = (FascicleEntity) o;
        // The null check makes a null entity yield a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** Whether the entity has a key. */
    @Override    
    public final boolean hasKey(Object o) {
        // Unlike getKey this has no null check, so the entity must be non-null; an entity whose id
        // is still null, such as one not yet inserted, counts as having no key.
        return ((FascicleEntity) o).getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true marks entities as changeable in place, which is how the three-argument
        // readEntity refreshes an existing object instead of building a new one.
        return true;
    }
}
