package com.obletec.utils.database.framework.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obletec.utils.database.framework.entity.WideRow;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 互动消息 (WideRow) 的表: column1 为编号, column22 (所属用户, InteractionFragment 写入) 为分组.
 */
public class InteractionDao extends AbstractDao<WideRow, String> {

    public static final String TABLENAME = "interaction";

    /** 列 */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "column1", true, "COLUMN1");
        /** The group the store looks rows up by: the owner's identity, which the interaction tab keeps in column22. */
        public final static Property NavGroup = new Property(21, String.class, "column22", false, "COLUMN22");
        public final static Property Column3 = new Property(2, String.class, "column3", false, "COLUMN3");
        public final static Property Column4 = new Property(3, String.class, "column4", false, "COLUMN4");
        public final static Property Column5 = new Property(4, String.class, "column5", false, "COLUMN5");
        public final static Property Column6 = new Property(5, String.class, "column6", false, "COLUMN6");
        public final static Property Column7 = new Property(6, String.class, "column7", false, "COLUMN7");
        public final static Property Column8 = new Property(7, String.class, "column8", false, "COLUMN8");
        public final static Property Column9 = new Property(8, String.class, "column9", false, "COLUMN9");
        public final static Property Column10 = new Property(9, String.class, "column10", false, "COLUMN10");
        public final static Property Column11 = new Property(10, String.class, "column11", false, "COLUMN11");
        public final static Property Column12 = new Property(11, String.class, "column12", false, "COLUMN12");
        public final static Property Column13 = new Property(12, String.class, "column13", false, "COLUMN13");
        public final static Property Column14 = new Property(13, String.class, "column14", false, "COLUMN14");
        public final static Property Column15 = new Property(14, String.class, "column15", false, "COLUMN15");
        public final static Property Column16 = new Property(15, String.class, "column16", false, "COLUMN16");
        public final static Property Column17 = new Property(16, String.class, "column17", false, "COLUMN17");
        public final static Property Column18 = new Property(17, String.class, "column18", false, "COLUMN18");
        public final static Property Column19 = new Property(18, String.class, "column19", false, "COLUMN19");
        public final static Property Column20 = new Property(19, String.class, "column20", false, "COLUMN20");
        public final static Property Column21 = new Property(20, String.class, "column21", false, "COLUMN21");
        /** The column of column2 (the message type); ordinal 1, the place NavGroup left. */
        public final static Property Column22 = new Property(1, String.class, "column2", false, "COLUMN2");
        public final static Property Column23 = new Property(22, String.class, "column23", false, "COLUMN23");
        public final static Property Column24 = new Property(23, String.class, "column24", false, "COLUMN24");
        public final static Property Column25 = new Property(24, String.class, "column25", false, "COLUMN25");
        public final static Property Column26 = new Property(25, String.class, "column26", false, "COLUMN26");
    }

    public InteractionDao(DaoConfig config) {
        super(config);
    }

    public InteractionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** 建表 */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"interaction\" (" +
                "\"COLUMN1\" TEXT PRIMARY KEY NOT NULL ," +
                "\"COLUMN2\" TEXT ," +
                "\"COLUMN3\" TEXT ," +
                "\"COLUMN4\" TEXT ," +
                "\"COLUMN5\" TEXT ," +
                "\"COLUMN6\" TEXT ," +
                "\"COLUMN7\" TEXT ," +
                "\"COLUMN8\" TEXT ," +
                "\"COLUMN9\" TEXT ," +
                "\"COLUMN10\" TEXT ," +
                "\"COLUMN11\" TEXT ," +
                "\"COLUMN12\" TEXT ," +
                "\"COLUMN13\" TEXT ," +
                "\"COLUMN14\" TEXT ," +
                "\"COLUMN15\" TEXT ," +
                "\"COLUMN16\" TEXT ," +
                "\"COLUMN17\" TEXT ," +
                "\"COLUMN18\" TEXT ," +
                "\"COLUMN19\" TEXT ," +
                "\"COLUMN20\" TEXT ," +
                "\"COLUMN21\" TEXT ," +
                "\"COLUMN22\" TEXT ," +
                "\"COLUMN23\" TEXT ," +
                "\"COLUMN24\" TEXT ," +
                "\"COLUMN25\" TEXT ," +
                "\"COLUMN26\" TEXT" + ");");
    }

    /** 删表 */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"interaction\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WideRow entity) {
        stmt.clearBindings();
        String column1 = entity.getColumn1();
        if (column1 != null) {
            stmt.bindString(1, column1);
        }
        String column2 = entity.getColumn2();
        if (column2 != null) {
            stmt.bindString(2, column2);
        }
        String column3 = entity.getColumn3();
        if (column3 != null) {
            stmt.bindString(3, column3);
        }
        String column4 = entity.getColumn4();
        if (column4 != null) {
            stmt.bindString(4, column4);
        }
        String column5 = entity.getColumn5();
        if (column5 != null) {
            stmt.bindString(5, column5);
        }
        String column6 = entity.getColumn6();
        if (column6 != null) {
            stmt.bindString(6, column6);
        }
        String column7 = entity.getColumn7();
        if (column7 != null) {
            stmt.bindString(7, column7);
        }
        String column8 = entity.getColumn8();
        if (column8 != null) {
            stmt.bindString(8, column8);
        }
        String column9 = entity.getColumn9();
        if (column9 != null) {
            stmt.bindString(9, column9);
        }
        String column10 = entity.getColumn10();
        if (column10 != null) {
            stmt.bindString(10, column10);
        }
        String column11 = entity.getColumn11();
        if (column11 != null) {
            stmt.bindString(11, column11);
        }
        String column12 = entity.getColumn12();
        if (column12 != null) {
            stmt.bindString(12, column12);
        }
        String column13 = entity.getColumn13();
        if (column13 != null) {
            stmt.bindString(13, column13);
        }
        String column14 = entity.getColumn14();
        if (column14 != null) {
            stmt.bindString(14, column14);
        }
        String column15 = entity.getColumn15();
        if (column15 != null) {
            stmt.bindString(15, column15);
        }
        String column16 = entity.getColumn16();
        if (column16 != null) {
            stmt.bindString(16, column16);
        }
        String column17 = entity.getColumn17();
        if (column17 != null) {
            stmt.bindString(17, column17);
        }
        String column18 = entity.getColumn18();
        if (column18 != null) {
            stmt.bindString(18, column18);
        }
        String column19 = entity.getColumn19();
        if (column19 != null) {
            stmt.bindString(19, column19);
        }
        String column20 = entity.getColumn20();
        if (column20 != null) {
            stmt.bindString(20, column20);
        }
        String column21 = entity.getColumn21();
        if (column21 != null) {
            stmt.bindString(21, column21);
        }
        String column22 = entity.getColumn22();
        if (column22 != null) {
            stmt.bindString(22, column22);
        }
        String column23 = entity.getColumn23();
        if (column23 != null) {
            stmt.bindString(23, column23);
        }
        String column24 = entity.getColumn24();
        if (column24 != null) {
            stmt.bindString(24, column24);
        }
        String column25 = entity.getColumn25();
        if (column25 != null) {
            stmt.bindString(25, column25);
        }
        String column26 = entity.getColumn26();
        if (column26 != null) {
            stmt.bindString(26, column26);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WideRow entity) {
        stmt.clearBindings();
        String column1 = entity.getColumn1();
        if (column1 != null) {
            stmt.bindString(1, column1);
        }
        String column2 = entity.getColumn2();
        if (column2 != null) {
            stmt.bindString(2, column2);
        }
        String column3 = entity.getColumn3();
        if (column3 != null) {
            stmt.bindString(3, column3);
        }
        String column4 = entity.getColumn4();
        if (column4 != null) {
            stmt.bindString(4, column4);
        }
        String column5 = entity.getColumn5();
        if (column5 != null) {
            stmt.bindString(5, column5);
        }
        String column6 = entity.getColumn6();
        if (column6 != null) {
            stmt.bindString(6, column6);
        }
        String column7 = entity.getColumn7();
        if (column7 != null) {
            stmt.bindString(7, column7);
        }
        String column8 = entity.getColumn8();
        if (column8 != null) {
            stmt.bindString(8, column8);
        }
        String column9 = entity.getColumn9();
        if (column9 != null) {
            stmt.bindString(9, column9);
        }
        String column10 = entity.getColumn10();
        if (column10 != null) {
            stmt.bindString(10, column10);
        }
        String column11 = entity.getColumn11();
        if (column11 != null) {
            stmt.bindString(11, column11);
        }
        String column12 = entity.getColumn12();
        if (column12 != null) {
            stmt.bindString(12, column12);
        }
        String column13 = entity.getColumn13();
        if (column13 != null) {
            stmt.bindString(13, column13);
        }
        String column14 = entity.getColumn14();
        if (column14 != null) {
            stmt.bindString(14, column14);
        }
        String column15 = entity.getColumn15();
        if (column15 != null) {
            stmt.bindString(15, column15);
        }
        String column16 = entity.getColumn16();
        if (column16 != null) {
            stmt.bindString(16, column16);
        }
        String column17 = entity.getColumn17();
        if (column17 != null) {
            stmt.bindString(17, column17);
        }
        String column18 = entity.getColumn18();
        if (column18 != null) {
            stmt.bindString(18, column18);
        }
        String column19 = entity.getColumn19();
        if (column19 != null) {
            stmt.bindString(19, column19);
        }
        String column20 = entity.getColumn20();
        if (column20 != null) {
            stmt.bindString(20, column20);
        }
        String column21 = entity.getColumn21();
        if (column21 != null) {
            stmt.bindString(21, column21);
        }
        String column22 = entity.getColumn22();
        if (column22 != null) {
            stmt.bindString(22, column22);
        }
        String column23 = entity.getColumn23();
        if (column23 != null) {
            stmt.bindString(23, column23);
        }
        String column24 = entity.getColumn24();
        if (column24 != null) {
            stmt.bindString(24, column24);
        }
        String column25 = entity.getColumn25();
        if (column25 != null) {
            stmt.bindString(25, column25);
        }
        String column26 = entity.getColumn26();
        if (column26 != null) {
            stmt.bindString(26, column26);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public WideRow readEntity(Cursor cursor, int offset) {
        return new WideRow(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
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
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21),
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22),
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23),
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24),
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
    }

    @Override
    public void readEntity(Cursor cursor, WideRow entity, int offset) {
        entity.setColumn1(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setColumn2(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setColumn3(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setColumn4(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setColumn5(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setColumn6(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setColumn7(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setColumn8(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setColumn9(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setColumn10(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setColumn11(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setColumn12(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setColumn13(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setColumn14(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setColumn15(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setColumn16(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setColumn17(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setColumn18(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setColumn19(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setColumn20(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setColumn21(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setColumn22(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setColumn23(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setColumn24(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setColumn25(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setColumn26(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
    }

    @Override
    protected final String updateKeyAfterInsert(WideRow entity, long rowId) {
        return entity.getColumn1();
    }

    @Override
    public String getKey(WideRow entity) {
        return entity == null ? null : entity.getColumn1();
    }

    @Override
    public boolean hasKey(WideRow entity) {
        return entity.getColumn1() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
