/*
 * Small string helpers for building SQL text: filling "?" placeholders, taking the table part of a
 * dotted name, and forming ALTER TABLE … ADD statements.
 */
package com.obletec.utils.database;

import com.obletec.utils.text.StringUtils2;

public final class SqlUtils {
    public static String textType = "TEXT";

    /**
     * Each "?" in turn takes the next value, so ("a=? and b=?", {"1","2"}) gives "a=1 and b=2".
     * Values are regex replacements, so one holding "$" or "\" can throw and yield "", as does a
     * null element. A null source starts from "".
     */
    public static String replacePlaceholders(String source, String[] replacement) {
        String result = "";
        if (source != null) {
            result = source;
        }
        if (replacement != null) {
            for (String str : replacement) {
                try {
                    result = result.replaceFirst("\\?", str);
                } catch (Exception e) {
                    return "";
                }
            }
        }
        return result;
    }

    /**
     * Returns the second dot-separated part: "main.books" gives "books", "a.b.c" gives "b", and
     * text without a dot is returned unchanged.
     */
    public static String getTableName(String sql) {
        String[] split = sql.split("\\.");
        if (split.length > 1) {
            return split[1];
        }
        return sql;
    }

    /**
     * For example, ("book", "score", "INTEGER", "0") gives "ALTER TABLE book ADD score INTEGER
     * DEFAULT '0';".
     */
    public static String buildAddColumnSql(String tableName, String columnName, String columnType, String defaultValue) {
        if (StringUtils2.isEmpty(defaultValue)) {
            return String.format("ALTER TABLE %s ADD %s %s;", tableName, columnName, columnType);
        }
        return String.format("ALTER TABLE %s ADD %s %s DEFAULT '%s';", tableName, columnName, columnType, defaultValue);
    }
}
