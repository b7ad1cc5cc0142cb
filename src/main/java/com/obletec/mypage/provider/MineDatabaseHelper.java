/*
 * Defines the schema of mine.db. On first creation it builds five tables from the string constants
 * below: UserInfo, MessageInfo, CheckIn, UserAssetList and UserBahaviorList. When the stored
 * version is lower than the constructor's, it hands the database to RuleDatabaseUpgrader.
 * MineProvider gets its database from one instance of this helper, so the table names here must
 * match the names the provider routes to.
 */
package com.obletec.mypage.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obletec.mypage.model.AssetDataModel;
import com.obletec.mypage.model.BehavorDataModel;
import com.obletec.mypage.model.UserInforModel;
import com.obletec.utils.database.RuleDatabaseUpgrader;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

@NBSInstrumented
public final class MineDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Version 5 is compared with the version stored in mine.db. Raising it makes existing
     * databases run onUpgrade, while a new file goes straight to onCreate. The null factory
     * selects the default cursors.
     */
    public MineDatabaseHelper(Context context) {
        super(context, "mine.db", null, 5);
    }
    /**
     * SQLiteOpenHelper calls this once, inside its creation transaction, so if any statement
     * throws, none of the tables is kept and no version is stored.
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {
        // instanceof holds for any non-null SQLiteDatabase, so each statement runs through
        // NBSSQLiteInstrumentation.execSQL. The tables have no foreign keys, so their order does
        // not matter.
        if(db instanceof SQLiteDatabase){
        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db, CREATE_USER_INFO_TABLE);
        }else {
        db.execSQL(CREATE_USER_INFO_TABLE);
        }
        if(db instanceof SQLiteDatabase){
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db, CREATE_MESSAGE_INFO_TABLE);
            }else {
            db.execSQL(CREATE_MESSAGE_INFO_TABLE);
            }
        if(db instanceof SQLiteDatabase){
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db, CREATE_CHECK_IN_TABLE);
            }else {
            db.execSQL(CREATE_CHECK_IN_TABLE);
            }
        if(db instanceof SQLiteDatabase){
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db, CREATE_USER_ASSET_LIST_TABLE);
            }else {
            db.execSQL(CREATE_USER_ASSET_LIST_TABLE);
            }
        if(db instanceof SQLiteDatabase){
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db, CREATE_USER_BAHAVIOR_LIST_TABLE);
            }else {
            db.execSQL(CREATE_USER_BAHAVIOR_LIST_TABLE);
            }
    }

    /**
     * Column names come from UserInforModel constants. Renaming one changes what a new database
     * gets, but not an existing mine.db. No primary key is declared, so only SQLite's implicit
     * rowid exists and duplicate rows are accepted.
     */
    private static final String CREATE_USER_INFO_TABLE = "create table UserInfo ("
            + UserInforModel.KEY_IDENTIFICATION_ID + " text not null, "
            + UserInforModel.KEY_USER_NAME + " text not null, "
            + UserInforModel.KEY_USER_HEAD + " text not null, "
            + UserInforModel.KEY_RANK + " text not null, "
            + UserInforModel.KEY_USER_LEVEL + " text , "
            + UserInforModel.KEY_MEMBER_LEVEL_ID + " text , "
            + UserInforModel.KEY_MEMBER_LEVEL_NAME + " text  , "
            + UserInforModel.KEY_USER_UPGRADE_LEVEL + " text  , "
            + UserInforModel.KEY_USER_UPGRADE_DES + " text  , "
            + UserInforModel.KEY_USER_UPGRADE_TITLE + " text  , "
            + UserInforModel.KEY_USER_MEMBER_TYPE + " text  , "
            + UserInforModel.KEY_EXPERIENCE_STATE +  " text  , "
            + UserInforModel.KEY_USER_INFO_URL + " text);";



    /**
     * Column names are literals spelled as they stand (messagDescription), and callers must use
     * the same spelling in ContentValues and projections.
     */
    private static final String CREATE_MESSAGE_INFO_TABLE = "create table MessageInfo ("
            + "identificationId" + " text not null, "
            + "messageTitle" + " text not null, "
            + "messageIcon" + " text not null, "
            + "messagDescription" + " text not null, "
            + "messageUrl" + " text not null, "
            + "unreadMessage" + " integer );";

    /**
     * Every column except lotteryUrl, SignInDetailUrl and checkInTime is not null, so an insert
     * missing any of the others is rejected. Under SQLite's type rules, the timestamp type gives
     * checkInTime numeric affinity.
     */
    private static final String CREATE_CHECK_IN_TABLE = "create table CheckIn ("
            + "identificationId" + " text not null, "
            + "hasCheckIn" + " text not null, "
            + "alreadyCheckedDays" + " text not null, "
            + "lotteryNeedCheckDays" + " text not null, "
            + "checkInUrl" + " text not null, "
            + "prize" + " text not null, "
            + "lotteryUrl" + " text , " + "SignInDetailUrl" + " text," + "checkInTime timestamp);";

    /**
     * All text columns here are not null, while the three integer columns accept null.
     */
    private static final String CREATE_USER_ASSET_LIST_TABLE = "create table UserAssetList ("
            + AssetDataModel.IDENTIFICATION_ID_KEY + " text not null, " + "assetId" + " integer, "
            + "icon" + " text not null, " + "title" + " text not null, " + "balance"
            + " text not null, " + "assetUrl" + " text not null, " + "assetUrlType" + " integer, "
            + "rechargeButtonTxt" + " text not null, " + "rechargeUrl" + " text not null, "
            + "rechargeUrlType" + " integer);";

    /**
     * actiontype is the only text column that accepts null.
     */
    private static final String CREATE_USER_BAHAVIOR_LIST_TABLE = "create table UserBahaviorList ("
            + BehavorDataModel.IDENTIFICATION_ID_KEY + " text not null, " + "behavorId" + " integer, "
            + "icon" + " text not null, " + "title" + " text not null, "
            + "description" + " text not null, " + "behaviorUrl" + " text not null, "
            + "actiontype" + " text  , " + "behaviorUrlType" + " integer);";

    /**
     * Every version step is delegated to RuleDatabaseUpgrader, given the same file name the
     * constructor opens.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        RuleDatabaseUpgrader upgrader = new RuleDatabaseUpgrader();
        upgrader.setDbName("mine.db");
        upgrader.upgrade(db, oldVersion, newVersion);
    }
}
