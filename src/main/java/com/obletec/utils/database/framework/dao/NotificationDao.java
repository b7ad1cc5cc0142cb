package com.obletec.utils.database.framework.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obletec.utils.database.framework.entity.MediumRow;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 通知消息 (MediumRow) 的表: part1 为编号, part14 (所属用户, NotificationFragment 写入) 为分组.
 */
public class NotificationDao extends AbstractDao<MediumRow, String> {

    public static final String TABLENAME = "notification";

    /** 列 */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "part1", true, "PART1");
        /** The group the store looks rows up by: the owner's identity, which the notification tab keeps in part14. */
        public final static Property NavGroup = new Property(13, String.class, "part14", false, "PART14");
        public final static Property Part3 = new Property(2, String.class, "part3", false, "PART3");
        public final static Property Part4 = new Property(3, String.class, "part4", false, "PART4");
        public final static Property Part5 = new Property(4, String.class, "part5", false, "PART5");
        public final static Property Part6 = new Property(5, String.class, "part6", false, "PART6");
        public final static Property Part7 = new Property(6, String.class, "part7", false, "PART7");
        public final static Property Part8 = new Property(7, String.class, "part8", false, "PART8");
        public final static Property Part9 = new Property(8, String.class, "part9", false, "PART9");
        public final static Property Part10 = new Property(9, String.class, "part10", false, "PART10");
        public final static Property Part11 = new Property(10, String.class, "part11", false, "PART11");
        public final static Property Part12 = new Property(11, String.class, "part12", false, "PART12");
        public final static Property Part13 = new Property(12, String.class, "part13", false, "PART13");
        /** The column of part2 (the message type); ordinal 1, the place NavGroup left. */
        public final static Property Part14 = new Property(1, String.class, "part2", false, "PART2");
        public final static Property Part15 = new Property(14, String.class, "part15", false, "PART15");
    }

    public NotificationDao(DaoConfig config) {
        super(config);
    }

    public NotificationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** 建表 */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"notification\" (" +
                "\"PART1\" TEXT PRIMARY KEY NOT NULL ," +
                "\"PART2\" TEXT ," +
                "\"PART3\" TEXT ," +
                "\"PART4\" TEXT ," +
                "\"PART5\" TEXT ," +
                "\"PART6\" TEXT ," +
                "\"PART7\" TEXT ," +
                "\"PART8\" TEXT ," +
                "\"PART9\" TEXT ," +
                "\"PART10\" TEXT ," +
                "\"PART11\" TEXT ," +
                "\"PART12\" TEXT ," +
                "\"PART13\" TEXT ," +
                "\"PART14\" TEXT ," +
                "\"PART15\" TEXT" + ");");
    }

    /** 删表 */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"notification\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MediumRow entity) {
        stmt.clearBindings();
        String part1 = entity.getPart1();
        if (part1 != null) {
            stmt.bindString(1, part1);
        }
        String part2 = entity.getPart2();
        if (part2 != null) {
            stmt.bindString(2, part2);
        }
        String part3 = entity.getPart3();
        if (part3 != null) {
            stmt.bindString(3, part3);
        }
        String part4 = entity.getPart4();
        if (part4 != null) {
            stmt.bindString(4, part4);
        }
        String part5 = entity.getPart5();
        if (part5 != null) {
            stmt.bindString(5, part5);
        }
        String part6 = entity.getPart6();
        if (part6 != null) {
            stmt.bindString(6, part6);
        }
        String part7 = entity.getPart7();
        if (part7 != null) {
            stmt.bindString(7, part7);
        }
        String part8 = entity.getPart8();
        if (part8 != null) {
            stmt.bindString(8, part8);
        }
        String part9 = entity.getPart9();
        if (part9 != null) {
            stmt.bindString(9, part9);
        }
        String part10 = entity.getPart10();
        if (part10 != null) {
            stmt.bindString(10, part10);
        }
        String part11 = entity.getPart11();
        if (part11 != null) {
            stmt.bindString(11, part11);
        }
        String part12 = entity.getPart12();
        if (part12 != null) {
            stmt.bindString(12, part12);
        }
        String part13 = entity.getPart13();
        if (part13 != null) {
            stmt.bindString(13, part13);
        }
        String part14 = entity.getPart14();
        if (part14 != null) {
            stmt.bindString(14, part14);
        }
        String part15 = entity.getPart15();
        if (part15 != null) {
            stmt.bindString(15, part15);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MediumRow entity) {
        stmt.clearBindings();
        String part1 = entity.getPart1();
        if (part1 != null) {
            stmt.bindString(1, part1);
        }
        String part2 = entity.getPart2();
        if (part2 != null) {
            stmt.bindString(2, part2);
        }
        String part3 = entity.getPart3();
        if (part3 != null) {
            stmt.bindString(3, part3);
        }
        String part4 = entity.getPart4();
        if (part4 != null) {
            stmt.bindString(4, part4);
        }
        String part5 = entity.getPart5();
        if (part5 != null) {
            stmt.bindString(5, part5);
        }
        String part6 = entity.getPart6();
        if (part6 != null) {
            stmt.bindString(6, part6);
        }
        String part7 = entity.getPart7();
        if (part7 != null) {
            stmt.bindString(7, part7);
        }
        String part8 = entity.getPart8();
        if (part8 != null) {
            stmt.bindString(8, part8);
        }
        String part9 = entity.getPart9();
        if (part9 != null) {
            stmt.bindString(9, part9);
        }
        String part10 = entity.getPart10();
        if (part10 != null) {
            stmt.bindString(10, part10);
        }
        String part11 = entity.getPart11();
        if (part11 != null) {
            stmt.bindString(11, part11);
        }
        String part12 = entity.getPart12();
        if (part12 != null) {
            stmt.bindString(12, part12);
        }
        String part13 = entity.getPart13();
        if (part13 != null) {
            stmt.bindString(13, part13);
        }
        String part14 = entity.getPart14();
        if (part14 != null) {
            stmt.bindString(14, part14);
        }
        String part15 = entity.getPart15();
        if (part15 != null) {
            stmt.bindString(15, part15);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public MediumRow readEntity(Cursor cursor, int offset) {
        return new MediumRow(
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
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
    }

    @Override
    public void readEntity(Cursor cursor, MediumRow entity, int offset) {
        entity.setPart1(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPart2(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPart3(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPart4(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPart5(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPart6(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPart7(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPart8(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPart9(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPart10(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPart11(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPart12(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPart13(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setPart14(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setPart15(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
    }

    @Override
    protected final String updateKeyAfterInsert(MediumRow entity, long rowId) {
        return entity.getPart1();
    }

    @Override
    public String getKey(MediumRow entity) {
        return entity == null ? null : entity.getPart1();
    }

    @Override
    public boolean hasKey(MediumRow entity) {
        return entity.getPart1() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
