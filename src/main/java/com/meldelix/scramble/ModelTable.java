/*
 * Base for tables that map one model class to rows in a named database. Subclasses supply the
 * table name, columns, server-id column and row conversion; the base builds insert, update, query
 * and delete calls on the DatabaseManager for that name and blocks on the Futures of inserts and
 * queries. Cursor callbacks throw IllegalArgumentException for missing rows; the find methods
 * unwrap and rethrow it and turn other failures into null or an empty list. setDatabaseName must
 * be called before any database access.
 */
package com.meldelix.scramble;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.meldelix.scramble.datamodel.WFModelObject;
import com.meldelix.toybox.utils.DatabaseManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

public abstract class ModelTable<T extends WFModelObject> {

    private static final String TAG = ModelTable.class.getSimpleName();

    /**
     * Null until setDatabaseName; getDatabase looks the manager up by this name on every call.
     */
    private String databaseName;

    protected ModelTable() {
    }

    protected DatabaseManager getDatabase() {
        return DatabaseManager.getInstance(this.databaseName);
    }

    /**
     * Example: map {score=10, rank=2} with column board and value main builds UPDATE t SET score =
     * ?,rank = ? WHERE board = ? with args [10, 2, main]. One loop fills both the SQL and args, so
     * their order always matches; column names are concatenated into the SQL and only values are
     * bound. An empty map sends nothing.
     */
    protected void updateWhere(Map<String, String> pUpdateMap, String pWhereColumn, String pWhereValue) {
        if (pUpdateMap.size() == 0) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("UPDATE ").append(getTableName()).append(" SET ");

        int i = 0;
        // One slot per SET value, plus the last slot for the WHERE value.
        String[] args = new String[pUpdateMap.size() + 1];

        for (Map.Entry<String, String> entry : pUpdateMap.entrySet()) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(entry.getKey()).append(" = ?");
            args[i] = entry.getValue();
            i++;
        }

        sb.append(" WHERE ").append(pWhereColumn).append(" = ? ");
        args[args.length - 1] = pWhereValue;

        getDatabase().execSql(sb.toString(), args);
    }

    /**
     * Builds the same statement as updateWhere but matches rows on getServerIdColumn() against
     * pServerId as text; an empty map sends nothing.
     */
    protected void updateByPrimaryKey(Map<String, String> pUpdateMap, long pServerId) {
        if (pUpdateMap.size() == 0) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("UPDATE ").append(getTableName()).append(" SET ");

        int i = 0;
        String[] args = new String[pUpdateMap.size() + 1];

        for (Map.Entry<String, String> entry : pUpdateMap.entrySet()) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(entry.getKey()).append(" = ?");
            args[i] = entry.getValue();
            i++;
        }

        sb.append(" WHERE ").append(getServerIdColumn()).append(" = ? ");
        args[args.length - 1] = String.valueOf(pServerId);

        getDatabase().execSql(sb.toString(), args);
    }

    protected abstract String getTableName();

    protected abstract String[] getColumns();

    protected abstract String getServerIdColumn();

    protected abstract ContentValues toContentValues(T pObj);

    protected abstract T fromCursor(Cursor pCursor);

    protected String formatDate(Date pDate) {
        return IsoDateUtils.formatIsoDate(pDate);
    }

    protected String escapeQuotes(String pString) {
        return (pString != null) ? pString.replaceAll("[']", "\\'") : null;
    }

    /**
     * Reverses serializeMap: "a~1~b~2" splits into four tokens and becomes {a=1, b=2}. A trailing
     * unpaired token is ignored, and null or empty input gives null rather than an empty map.
     */
    protected Map<String, String> parseMap(String pSubmitString) {
        Map<String, String> dest = null;

        if (pSubmitString != null && pSubmitString.length() != 0) {
            String tokens[] = pSubmitString.split("~");
            dest = new HashMap<String, String>();
            for (int i = 0; i < tokens.length - 1; i += 2) {
                dest.put(tokens[i], tokens[i + 1]);
            }
        }

        return dest;
    }

    /**
     * Joins entries as key~value pairs, all separated by tildes, in map iteration order, so {a=1,
     * b=2} may give "a~1~b~2"; a null or empty map gives null, and a null value is written as the
     * text null.
     */
    public static String serializeMap(Map<String, String> pField) {
        String dest = null;
        if (pField != null && pField.size() != 0) {
            StringBuilder sb = new StringBuilder();

            boolean first = true;
            Object value;

            for (Map.Entry<String, String> entry : pField.entrySet()) {
                if (!first) {
                    sb.append('~');
                }

                sb.append(entry.getKey()).append('~');

                value = entry.getValue();
                if (!(value instanceof String) && entry.getValue() != null) {
                    sb.append(String.valueOf(entry.getValue()));
                } else {
                    sb.append(entry.getValue());
                }

                first = false;
            }

            dest = sb.toString();
        }

        return dest;
    }

    /**
     * A stored literal text "null" is read back as null.
     */
    protected String getString(Cursor pFromCursor, String pColumnName) {
        String out = pFromCursor.getString(pFromCursor.getColumnIndex(pColumnName));
        if (out != null && out.equals("null")) {
            out = null;
        }
        return out;
    }

    protected int getInt(Cursor pFromCursorCursor, String pColumnName) {
        return pFromCursorCursor.getInt(pFromCursorCursor.getColumnIndex(pColumnName));
    }

    protected Date getDate(Cursor pFromCursorCursor, String pColumnName) {
        return IsoDateUtils.parseIsoDate(pFromCursorCursor.getString(pFromCursorCursor.getColumnIndex(pColumnName)));
    }

    protected long getLong(Cursor pFromCursorCursor, String pColumnName) {
        return pFromCursorCursor.getLong(pFromCursorCursor.getColumnIndex(pColumnName));
    }

    protected boolean getBoolean(Cursor pFromCursorCursor, String pColumnName) {
        return pFromCursorCursor.getInt(pFromCursorCursor.getColumnIndex(pColumnName)) != 0;
    }

    /**
     * Precondition: the cursor is already on its first row, as the list callbacks ensure with
     * moveToFirst; the do-while maps that row before advancing, so an empty cursor must not reach
     * here.
     */
    protected List<T> mapCursor(Cursor pCursor) {
        List<T> results = new ArrayList<T>(pCursor.getCount());

        do {
            results.add(fromCursor(pCursor));
        } while (pCursor.moveToNext());

        return results;
    }

    /**
     * Schema-change hook that does nothing here; both subclasses call it before their own steps.
     */
    public void onUpgrade(int pOldVersion, int pNewVersion) { }

    /**
     * Public abstraction methods
     *
     */

    public void setDatabaseName(Context pContext, String pDatabaseName) {
        // Only the name is kept; the context is unused.
        this.databaseName = pDatabaseName;
    }

    /**
     * Blocks until the insert completes and writes the new row id into pObj; a null id or any
     * failure sets it to -1, so callers detect failure through the key.
     */
    public void insert(T pObj) {
        ContentValues vals = toContentValues(pObj);
        Future<Integer> result = getDatabase().insertRow(getTableName(), vals);
        try {
            Integer id = result.get();
            if (id != null) {
                pObj.setPrimaryKey(id);
            }
            else {
                pObj.setPrimaryKey(-1);
            }
        } catch (Exception e) {
            pObj.setPrimaryKey(-1);
        }
    }

    /**
     * Inserts an object that has no row yet; an object that carries its row's primary key
     * rewrites that row.
     */
    public void save(T pObj) {
        // Zero and negative keys, including -1 from a failed insert, count as not yet saved.
        if (pObj.getPrimaryKey() > 0) {
            getDatabase().updateByRowId(getTableName(), pObj.getPrimaryKey(), toContentValues(pObj));
        } else {
            insert(pObj);
        }
    }

    public T findByPrimaryKey(int pPrimaryKey) {
        // The callback throws IllegalArgumentException on no match; the catch pulls it out of the
        // Future's wrapping exception and rethrows it, while any other failure returns null.
        Future result = getDatabase().queryByRowId(getTableName(), getColumns(), pPrimaryKey, new ByPrimaryKeyCallback(this, pPrimaryKey));
        T obj;

        try {
            obj = (T) result.get();
        } catch (Exception e) {
            Throwable cause = e.getCause();
            if (cause != null && cause instanceof IllegalArgumentException) {
                throw (IllegalArgumentException)cause;
            }
            obj = null;
        }

        return obj;
    }

    public T findByServerId(long pServerId) {
        // Compares the server-id column with the id as text, with the same error handling as
        // findByPrimaryKey.
        Future result = getDatabase().queryWhereValue(getTableName(), getColumns(), getServerIdColumn(), String.valueOf(pServerId), new ByServerIdCallback(this, pServerId));
        T obj;

        try {
            obj = (T) result.get();
        } catch (Exception e) {
            Throwable cause = e.getCause();
            if (cause != null && cause instanceof IllegalArgumentException) {
                throw (IllegalArgumentException)cause;
            }
            obj = null;
        }

        return obj;
    }

    public List<T> findAll() {
        // An empty table yields an empty list through ModelListCallback; any failure whose cause
        // is not an IllegalArgumentException also yields an empty list.
        Future result = getDatabase().queryTable(getTableName(), getColumns(), new ModelListCallback(this));
        List<T> list;

        try {
            list = (List<T>) result.get();
        } catch (Exception e) {
            Throwable cause = e.getCause();
            if (cause != null && cause instanceof IllegalArgumentException) {
                throw (IllegalArgumentException)cause;
            }
            list = new ArrayList<T>();
        }

        return list;
    }

    public void deleteByPrimaryKey(int pPrimaryKey) {
        getDatabase().deleteByRowId(getTableName(), pPrimaryKey);
    }

    public void deleteByServerId(long pServerId) {
        getDatabase().deleteWhere(getTableName(), getServerIdColumn(), pServerId);
    }

    /**
     * Removes every row but keeps the table, which InventoryCacheWriter needs before it inserts
     * the cache again.
     */
    public void clearTable() {
        this.getDatabase().deleteAllRows(getTableName());
    }

    public void dropTable() {
        this.getDatabase().dropTable(getTableName());
    }
}
