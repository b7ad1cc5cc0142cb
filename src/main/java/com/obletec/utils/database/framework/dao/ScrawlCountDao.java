package com.obletec.utils.database.framework.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obletec.utils.database.framework.entity.ExtendedRow;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 涂鸦引导计数 (ExtendedRow) 的表.
 */
public class ScrawlCountDao extends AbstractDao<ExtendedRow, Long> {

    public static final String TABLENAME = "scrawlcount";

    /** 列 */
    public static class Properties {
        public final static Property Key = new Property(0, Long.class, "key", true, "KEY");
        public final static Property Attr1 = new Property(1, String.class, "attr1", false, "ATTR1");
        public final static Property Attr2 = new Property(2, String.class, "attr2", false, "ATTR2");
        public final static Property Attr3 = new Property(3, String.class, "attr3", false, "ATTR3");
        public final static Property Attr4 = new Property(4, String.class, "attr4", false, "ATTR4");
        public final static Property Attr5 = new Property(5, String.class, "attr5", false, "ATTR5");
        public final static Property Attr6 = new Property(6, String.class, "attr6", false, "ATTR6");
        public final static Property Attr7 = new Property(7, String.class, "attr7", false, "ATTR7");
        public final static Property Attr8 = new Property(8, String.class, "attr8", false, "ATTR8");
        public final static Property Attr9 = new Property(9, String.class, "attr9", false, "ATTR9");
        public final static Property Attr10 = new Property(10, String.class, "attr10", false, "ATTR10");
        public final static Property Attr11 = new Property(11, String.class, "attr11", false, "ATTR11");
        public final static Property Attr12 = new Property(12, String.class, "attr12", false, "ATTR12");
        public final static Property Attr13 = new Property(13, String.class, "attr13", false, "ATTR13");
        public final static Property Attr14 = new Property(14, String.class, "attr14", false, "ATTR14");
        public final static Property Attr15 = new Property(15, String.class, "attr15", false, "ATTR15");
        public final static Property Attr16 = new Property(16, String.class, "attr16", false, "ATTR16");
        public final static Property Attr17 = new Property(17, String.class, "attr17", false, "ATTR17");
        public final static Property Attr18 = new Property(18, String.class, "attr18", false, "ATTR18");
        public final static Property Attr19 = new Property(19, String.class, "attr19", false, "ATTR19");
        public final static Property Attr20 = new Property(20, String.class, "attr20", false, "ATTR20");
        public final static Property Attr21 = new Property(21, String.class, "attr21", false, "ATTR21");
    }

    public ScrawlCountDao(DaoConfig config) {
        super(config);
    }

    public ScrawlCountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** 建表 */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"scrawlcount\" (" +
                "\"KEY\" INTEGER PRIMARY KEY ," +
                "\"ATTR1\" TEXT ," +
                "\"ATTR2\" TEXT ," +
                "\"ATTR3\" TEXT ," +
                "\"ATTR4\" TEXT ," +
                "\"ATTR5\" TEXT ," +
                "\"ATTR6\" TEXT ," +
                "\"ATTR7\" TEXT ," +
                "\"ATTR8\" TEXT ," +
                "\"ATTR9\" TEXT ," +
                "\"ATTR10\" TEXT ," +
                "\"ATTR11\" TEXT ," +
                "\"ATTR12\" TEXT ," +
                "\"ATTR13\" TEXT ," +
                "\"ATTR14\" TEXT ," +
                "\"ATTR15\" TEXT ," +
                "\"ATTR16\" TEXT ," +
                "\"ATTR17\" TEXT ," +
                "\"ATTR18\" TEXT ," +
                "\"ATTR19\" TEXT ," +
                "\"ATTR20\" TEXT ," +
                "\"ATTR21\" TEXT" + ");");
    }

    /** 删表 */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"scrawlcount\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ExtendedRow entity) {
        stmt.clearBindings();
        Long key = entity.getKey();
        if (key != null) {
            stmt.bindLong(1, key);
        }
        String attr1 = entity.getAttr1();
        if (attr1 != null) {
            stmt.bindString(2, attr1);
        }
        String attr2 = entity.getAttr2();
        if (attr2 != null) {
            stmt.bindString(3, attr2);
        }
        String attr3 = entity.getAttr3();
        if (attr3 != null) {
            stmt.bindString(4, attr3);
        }
        String attr4 = entity.getAttr4();
        if (attr4 != null) {
            stmt.bindString(5, attr4);
        }
        String attr5 = entity.getAttr5();
        if (attr5 != null) {
            stmt.bindString(6, attr5);
        }
        String attr6 = entity.getAttr6();
        if (attr6 != null) {
            stmt.bindString(7, attr6);
        }
        String attr7 = entity.getAttr7();
        if (attr7 != null) {
            stmt.bindString(8, attr7);
        }
        String attr8 = entity.getAttr8();
        if (attr8 != null) {
            stmt.bindString(9, attr8);
        }
        String attr9 = entity.getAttr9();
        if (attr9 != null) {
            stmt.bindString(10, attr9);
        }
        String attr10 = entity.getAttr10();
        if (attr10 != null) {
            stmt.bindString(11, attr10);
        }
        String attr11 = entity.getAttr11();
        if (attr11 != null) {
            stmt.bindString(12, attr11);
        }
        String attr12 = entity.getAttr12();
        if (attr12 != null) {
            stmt.bindString(13, attr12);
        }
        String attr13 = entity.getAttr13();
        if (attr13 != null) {
            stmt.bindString(14, attr13);
        }
        String attr14 = entity.getAttr14();
        if (attr14 != null) {
            stmt.bindString(15, attr14);
        }
        String attr15 = entity.getAttr15();
        if (attr15 != null) {
            stmt.bindString(16, attr15);
        }
        String attr16 = entity.getAttr16();
        if (attr16 != null) {
            stmt.bindString(17, attr16);
        }
        String attr17 = entity.getAttr17();
        if (attr17 != null) {
            stmt.bindString(18, attr17);
        }
        String attr18 = entity.getAttr18();
        if (attr18 != null) {
            stmt.bindString(19, attr18);
        }
        String attr19 = entity.getAttr19();
        if (attr19 != null) {
            stmt.bindString(20, attr19);
        }
        String attr20 = entity.getAttr20();
        if (attr20 != null) {
            stmt.bindString(21, attr20);
        }
        String attr21 = entity.getAttr21();
        if (attr21 != null) {
            stmt.bindString(22, attr21);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ExtendedRow entity) {
        stmt.clearBindings();
        Long key = entity.getKey();
        if (key != null) {
            stmt.bindLong(1, key);
        }
        String attr1 = entity.getAttr1();
        if (attr1 != null) {
            stmt.bindString(2, attr1);
        }
        String attr2 = entity.getAttr2();
        if (attr2 != null) {
            stmt.bindString(3, attr2);
        }
        String attr3 = entity.getAttr3();
        if (attr3 != null) {
            stmt.bindString(4, attr3);
        }
        String attr4 = entity.getAttr4();
        if (attr4 != null) {
            stmt.bindString(5, attr4);
        }
        String attr5 = entity.getAttr5();
        if (attr5 != null) {
            stmt.bindString(6, attr5);
        }
        String attr6 = entity.getAttr6();
        if (attr6 != null) {
            stmt.bindString(7, attr6);
        }
        String attr7 = entity.getAttr7();
        if (attr7 != null) {
            stmt.bindString(8, attr7);
        }
        String attr8 = entity.getAttr8();
        if (attr8 != null) {
            stmt.bindString(9, attr8);
        }
        String attr9 = entity.getAttr9();
        if (attr9 != null) {
            stmt.bindString(10, attr9);
        }
        String attr10 = entity.getAttr10();
        if (attr10 != null) {
            stmt.bindString(11, attr10);
        }
        String attr11 = entity.getAttr11();
        if (attr11 != null) {
            stmt.bindString(12, attr11);
        }
        String attr12 = entity.getAttr12();
        if (attr12 != null) {
            stmt.bindString(13, attr12);
        }
        String attr13 = entity.getAttr13();
        if (attr13 != null) {
            stmt.bindString(14, attr13);
        }
        String attr14 = entity.getAttr14();
        if (attr14 != null) {
            stmt.bindString(15, attr14);
        }
        String attr15 = entity.getAttr15();
        if (attr15 != null) {
            stmt.bindString(16, attr15);
        }
        String attr16 = entity.getAttr16();
        if (attr16 != null) {
            stmt.bindString(17, attr16);
        }
        String attr17 = entity.getAttr17();
        if (attr17 != null) {
            stmt.bindString(18, attr17);
        }
        String attr18 = entity.getAttr18();
        if (attr18 != null) {
            stmt.bindString(19, attr18);
        }
        String attr19 = entity.getAttr19();
        if (attr19 != null) {
            stmt.bindString(20, attr19);
        }
        String attr20 = entity.getAttr20();
        if (attr20 != null) {
            stmt.bindString(21, attr20);
        }
        String attr21 = entity.getAttr21();
        if (attr21 != null) {
            stmt.bindString(22, attr21);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ExtendedRow readEntity(Cursor cursor, int offset) {
        return new ExtendedRow(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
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
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
    }

    @Override
    public void readEntity(Cursor cursor, ExtendedRow entity, int offset) {
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAttr1(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAttr2(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAttr3(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAttr4(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAttr5(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAttr6(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAttr7(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAttr8(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAttr9(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAttr10(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setAttr11(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setAttr12(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setAttr13(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setAttr14(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setAttr15(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setAttr16(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setAttr17(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setAttr18(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setAttr19(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setAttr20(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setAttr21(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
    }

    @Override
    protected final Long updateKeyAfterInsert(ExtendedRow entity, long rowId) {
        entity.setKey(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ExtendedRow entity) {
        return entity == null ? null : entity.getKey();
    }

    @Override
    public boolean hasKey(ExtendedRow entity) {
        return entity.getKey() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
