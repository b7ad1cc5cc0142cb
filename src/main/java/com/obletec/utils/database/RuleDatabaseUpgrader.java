/*
 * Applies schema changes read from a JSON rules asset. The asset is picked by the database name:
 * reader.db by default, with separate files for repair.db and mine.db. The asset holds a "steps"
 * array, and each step has an oldVersion and a newVersion. Each step lists columns to add and, for
 * reader.db, may ask for all DAO tables to be created. Steps are walked in file order and chained.
 * A failed ALTER statement is printed and skipped, while any other exception ends the walk and is
 * printed.
 */
package com.obletec.utils.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.obletec.utils.AppConfig;
import com.obletec.utils.FileUtils;
import com.obletec.utils.database.framework.dao.DaoMaster;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import org.greenrobot.greendao.database.StandardDatabase;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public final class RuleDatabaseUpgrader {

    private final String stepsKey = "steps";
    private final String oldVersionKey = "oldVersion";
    private final String newVersionKey = "newVersion";
    private final String newFieldsKey = "newFields";
    private final String tableNameKey = "tableName";
    private final String fieldNameKey = "fieldName";
    private final String typeKey = "type";
    private final String defaultValueKey = "default";
    private final String hasNewTableKey = "hasNewTable";
    private String dbName = "reader.db";
  
    private final String rulesFileName = "databaseRules.txt";
    private final String repairRulesFileName = "repairDBRules.txt";
    private final String mineRulesFileName = "mineDBRules.txt";
    private final String tag = "RuleEngine";

    /**
     * Call before upgrade: "repair.db" and "mine.db" select their own rules, and any name other
     * than reader.db skips table creation.
     */
    public final void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public final void upgrade(SQLiteDatabase db, int _oldVersion, int _newVersion) {
        // 读取规则文件
        String rulesInJson = FileUtils.readAssetAsString(AppConfig.getContext(), rulesFileName);
        if("repair.db".equals(dbName)){
            rulesInJson = FileUtils.readAssetAsString(AppConfig.getContext(), repairRulesFileName);
        } else if("mine.db".equals(dbName)) {
            rulesInJson = FileUtils.readAssetAsString(AppConfig.getContext(), mineRulesFileName);
        }

        try {
          // A missing "steps" key throws a JSONException, which is caught below, so no change is
          // made.
          JSONArray steps = NBSJSONObjectInstrumentation.init(rulesInJson).getJSONArray(stepsKey);
          int oldVersion = _oldVersion;
          for(int i = 0, len = steps.length(); i < len; i++) {
            JSONObject onstep = (JSONObject) steps.get(i);
            int iOldVersion = onstep.getInt(oldVersionKey);
            int iNewVersion = onstep.getInt(newVersionKey);
            new StringBuilder("_oldVersion: ").append(oldVersion).append(", _newVersion: ").append(_newVersion).append(", iOldVersion: ").append(iOldVersion).append(", iNewVersion: ").append(iNewVersion);
            // Example: upgrading from 5 to 8 with steps 5→6, 6→7 and 7→9 runs the first two and
            // then skips 7→9, since 9 > 8. A step listed before the step that reaches its
            // oldVersion is never applied.
            if(oldVersion == iOldVersion && _newVersion >= iNewVersion) {
              // 添加新字段
              JSONArray fields = onstep.getJSONArray("newFields");
              for(int j = 0, flen = fields.length(); j < flen; j++) {
                final JSONObject field = (JSONObject) fields.get(j);
                final String tableName = field.getString("tableName");
                final String fieldName = field.getString("fieldName");
                final String fieldType = field.getString("type");
                final String defaultValue = field.getString("default");
                final String sql = SqlUtils.buildAddColumnSql(tableName, fieldName, fieldType, defaultValue);
                // A per-statement catch lets later columns and steps still run, for example when
                // the column already exists and the ALTER fails.
                try {
                  if (!(db instanceof SQLiteDatabase)) {
                    db.execSQL(sql);
                  } else {
                    NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                  e.getMessage();
                }
              }

              if ("reader.db".equals(dbName)) {
                // 添加新表
                if(onstep.getBoolean(hasNewTableKey)) {
                  // With ifNotExists true, only tables not yet present are created. A step without
                  // "hasNewTable" throws here and ends the walk.
                  DaoMaster.createAllTables(new StandardDatabase(db), true);
                }

                // No in-code migration runs here: DatabaseMigrator rebuilt the download, fascicle
                // and bookmark tables of schema versions 12 to 27 by column names that these tables
                // do not have, so a step here only adds the listed fields and tables.
              }

              // Advances the version reached, so only a step starting at this version can match
              // next.
              oldVersion = iNewVersion;
            }
          }
        } catch (JSONException e) {
          new StringBuilder(" JSONException:").append(e.getMessage());
          e.printStackTrace();
        } catch (SQLiteException e) {
          e.printStackTrace();
          new StringBuilder(" sqliteException:").append(e.getMessage());
        } catch (Exception e) {
          new StringBuilder(" Exception:").append(e.getMessage());
          e.printStackTrace();
        }
    }
}
