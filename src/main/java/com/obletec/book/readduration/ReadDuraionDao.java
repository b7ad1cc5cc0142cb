/*
 * Maps ReadDuration entities to a SQLite table of reading sessions through greenDAO's AbstractDao,
 * with a Long primary key. createTable and dropTable manage the schema. bindValues writes an
 * entity into an insert or update statement. The two readEntity methods and readKey turn a cursor
 * row back into an entity or a key. The column order in createTable, the bind indexes 1 to 7, the
 * cursor offsets 0 to 6 and the ordinals in Properties must all agree, so a column change has to
 * be made in all four places. Page order and the start and stop times are stored as text, and the
 * online flag as 0 or 1.
 */
package com.obletec.book.readduration;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class ReadDuraionDao
  extends AbstractDao<ReadDuration, Long>
{
  public static final String TABLENAME = "READ_DURAION";

  public ReadDuraionDao(DaoConfig paramDaoConfig, DaoSession paramDaoSession)
  {
    super(paramDaoConfig, paramDaoSession);
  }

  public static void createTable(SQLiteDatabase paramSQLiteDatabase)
  {
    // Builds a single CREATE TABLE statement. Because _id is INTEGER PRIMARY KEY, SQLite assigns
    // it when no id is bound. There is no IF NOT EXISTS clause, so execSQL throws if the table
    // already exists.
    paramSQLiteDatabase.execSQL(new StringBuilder("CREATE TABLE ").append("").append("'READ_DURAION' (").append("'_id' INTEGER PRIMARY KEY ,").append("'BOOK_ID' TEXT,").append("'CHAPTER_ID' TEXT,").append("'PAGE_ORDER' TEXT,").append("'START_TIME' TEXT,").append("'STOP_TIME' TEXT,").append("'IS_ONLINE' INTEGER);").toString());
  }

  public static void dropTable(SQLiteDatabase paramSQLiteDatabase)
  {
    paramSQLiteDatabase.execSQL("DROP TABLE IF EXISTS 'READ_DURAION'");
  }

  protected void bindValues(SQLiteStatement paramSQLiteStatement, ReadDuration paramReadDuration)
  {
    // Clearing first means a field left null below stays unbound, which SQLite stores as NULL,
    // instead of keeping a value bound for the previous entity on this reused statement.
    paramSQLiteStatement.clearBindings();
    Long localLong = paramReadDuration.getId();
    if (localLong != null)
      paramSQLiteStatement.bindLong(1, localLong.longValue());
    String str1 = paramReadDuration.getBookId();
    if (str1 != null)
      paramSQLiteStatement.bindString(2, str1);
    String str2 = paramReadDuration.getChapterId();
    if (str2 != null)
      paramSQLiteStatement.bindString(3, str2);
    String str3 = paramReadDuration.getPageOrder();
    if (str3 != null)
      paramSQLiteStatement.bindString(4, str3);
    String str4 = paramReadDuration.getStartTime();
    if (str4 != null)
      paramSQLiteStatement.bindString(5, str4);
    String str5 = paramReadDuration.getStopTime();
    if (str5 != null)
      paramSQLiteStatement.bindString(6, str5);
    // The Boolean is stored as an integer: true binds 1, false binds 0, and null binds nothing, so
    // the column is NULL.
    Boolean localBoolean = paramReadDuration.getIsOnline();
    if (localBoolean != null)
    {
      long l = 0;
      if (localBoolean.booleanValue())
        l = 1;
      paramSQLiteStatement.bindLong(7, l);
    }
  }

  /**
   * Returns null both for a null entity and for one whose id was never set.
   */
  public Long getKey(ReadDuration paramReadDuration)
  {
    if (paramReadDuration != null)
      return paramReadDuration.getId();
    return null;
  }

  protected boolean isEntityUpdateable()
  {
    return true;
  }

  /**
   * Builds a new entity from the row, with columns counted from offset paramInt. Each column is
   * checked with isNull so that SQL NULL becomes a Java null rather than 0. For example, with
   * paramInt 3 the id is read from column 3 and the online flag from column 9.
   */
  public ReadDuration readEntity(Cursor paramCursor, int paramInt)
  {
    Long localLong;
    boolean bool = paramCursor.isNull(0 + paramInt);
    String str1 = null;
    if (!bool)
      localLong = Long.valueOf(paramCursor.getLong(0 + paramInt));
    else
      localLong = null;
    if (!paramCursor.isNull(1 + paramInt))
      str1 = paramCursor.getString(1 + paramInt);
    String str2 = null;
    if (!paramCursor.isNull(2 + paramInt))
      str2 = paramCursor.getString(2 + paramInt);
    String str3 = null;
    if (!paramCursor.isNull(3 + paramInt))
      str3 = paramCursor.getString(3 + paramInt);
    String str4 = null;
    if (!paramCursor.isNull(4 + paramInt))
      str4 = paramCursor.getString(4 + paramInt);
    String str5 = null;
    if (!paramCursor.isNull(5 + paramInt))
      str5 = paramCursor.getString(5 + paramInt);
    boolean bool1 = paramCursor.isNull(6 + paramInt);
    Boolean localBoolean = null;
    if (!bool1)
    {
      // Any nonzero stored value reads back as true, so the 1 and 0 written by bindValues come
      // back as true and false.
      short s = paramCursor.getShort(6 + paramInt);
      boolean bool2 = false;
      if (s != 0)
        bool2 = true;
      localBoolean = Boolean.valueOf(bool2);
    }
    return new ReadDuration(localLong, str1, str2, str3, str4, str5, localBoolean);
  }

  /**
   * Uses the same column mapping as the other readEntity but fills an existing entity through its
   * setters, overwriting all seven fields, nulls included.
   */
  public void readEntity(Cursor paramCursor, ReadDuration paramReadDuration, int paramInt)
  {
    Long localLong;
    boolean bool = paramCursor.isNull(0 + paramInt);
    String str1 = null;
    if (!bool)
      localLong = Long.valueOf(paramCursor.getLong(0 + paramInt));
    else
      localLong = null;
    paramReadDuration.setId(localLong);
    if (paramCursor.isNull(1 + paramInt))
      str1 = null;
    else
      str1 = paramCursor.getString(1 + paramInt);
    paramReadDuration.setBookId(str1);
    String str2;
    if (paramCursor.isNull(2 + paramInt))
      str2 = null;
    else
      str2 = paramCursor.getString(2 + paramInt);
    paramReadDuration.setChapterId(str2);
    String str3;
    if (paramCursor.isNull(3 + paramInt))
      str3 = null;
    else
      str3 = paramCursor.getString(3 + paramInt);
    paramReadDuration.setPageOrder(str3);
    String str4;
    if (paramCursor.isNull(4 + paramInt))
      str4 = null;
    else
      str4 = paramCursor.getString(4 + paramInt);
    paramReadDuration.setStartTime(str4);
    String str5;
    if (paramCursor.isNull(5 + paramInt))
      str5 = null;
    else
      str5 = paramCursor.getString(5 + paramInt);
    paramReadDuration.setStopTime(str5);
    Boolean localBoolean = null;
    if (!paramCursor.isNull(6 + paramInt))
    {
      short s = paramCursor.getShort(6 + paramInt);
      boolean bool1 = false;
      if (s != 0)
        bool1 = true;
      localBoolean = Boolean.valueOf(bool1);
    }
    paramReadDuration.setIsOnline(localBoolean);
  }

  /**
   * Reads only the key column at the offset and returns null when _id is NULL.
   */
  public Long readKey(Cursor paramCursor, int paramInt)
  {
    if (paramCursor.isNull(paramInt + 0))
      return null;
    return Long.valueOf(paramCursor.getLong(paramInt + 0));
  }

  /**
   * Copies the row id that SQLite generated on insert into the entity, so that getKey and later
   * updates see it, and returns the same value as the key.
   */
  protected Long updateKeyAfterInsert(ReadDuration paramReadDuration, long paramLong)
  {
    paramReadDuration.setId(Long.valueOf(paramLong));
    return Long.valueOf(paramLong);
  }

  /**
   * Column metadata used for queries. Each ordinal equals the cursor offset used in readEntity and
   * is one less than the bind index in bindValues. Only Id is flagged as the primary key.
   */
  public static class Properties
  {
    public static final Property Id = new Property(0, Long.class, "id", true, "_id");
    public static final Property BookId = new Property(1, String.class, "bookId", false, "BOOK_ID");
    public static final Property ChapterId = new Property(2, String.class, "chapterId", false, "CHAPTER_ID");
    public static final Property PageOrder = new Property(3, String.class, "pageOrder", false, "PAGE_ORDER");
    public static final Property StartTime = new Property(4, String.class, "startTime", false, "START_TIME");
    public static final Property StopTime = new Property(5, String.class, "stopTime", false, "STOP_TIME");
    public static final Property IsOnline = new Property(6, Boolean.class, "isOnline", false, "IS_ONLINE");
  }
}
