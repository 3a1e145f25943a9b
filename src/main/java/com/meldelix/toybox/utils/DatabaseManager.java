package com.meldelix.toybox.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.meldelix.scramble.CursorMapper;
import com.meldelix.scramble.ImmediateFuture;
import com.meldelix.scramble.UpdateByIdCallable;
import com.meldelix.scramble.TableExistsCallable;
import com.meldelix.scramble.TableCheckCallable;
import com.meldelix.scramble.DeleteRowsCallable;
import com.meldelix.scramble.QueryWithMapperCallable;
import com.meldelix.scramble.QueryColumnsCallable;
import com.meldelix.scramble.QuerySelectionCallable;
import com.meldelix.scramble.QuerySelectionArgsCallable;
import com.meldelix.scramble.QueryLimitCallable;
import com.meldelix.scramble.QueryOrderCallable;
import com.meldelix.scramble.InsertOrUpdateCallable;
import com.meldelix.scramble.QueryGroupCallable;
import com.meldelix.scramble.QueryHavingCallable;
import com.meldelix.scramble.RunInTransactionTask;
import com.meldelix.scramble.BeginTransactionTask;
import com.meldelix.scramble.EndTransactionTask;
import com.meldelix.scramble.InsertCallable;
import com.meldelix.scramble.CheckTableCallable;
import com.meldelix.scramble.DatabaseLongCallable;
import com.meldelix.scramble.DatabaseFlagCallable;
import com.meldelix.scramble.DatabaseTypedCallable;
import com.meldelix.scramble.DatabaseStringCallable;
import com.meldelix.scramble.DatabaseLifecycleListener;
import com.meldelix.scramble.DatabaseHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The DatabaseManager class is used to perform database related functions both
 * synchronously and asynchronously. Every database is registered with
 * DatabaseManager through initialize, using a DatabaseLifecycleListener.
 */
public class DatabaseManager {
    private static final String TAG = DatabaseManager.class.getSimpleName();

    /**
     * Holds one manager per handle key. Access goes through the static synchronized methods, which
     * share the class lock.
     */
    private static Map<String, DatabaseManager> instances = new HashMap<String, DatabaseManager>();
    /**
     * One worker thread shared by every manager, created on the first successful initialize. Work
     * queued from the UI thread runs there, one task at a time, in submission order.
     */
    private static ExecutorService executor = null;

    private final Context appContext;
    private final String databaseName;
    private final int version;

    /**
     * Nothing in this class sets it to false. The transaction helpers check it together with a
     * non-null database.
     */
    private boolean useTransactions = true;

    /**
     * Null until openDatabase succeeds, and null again after closeDatabase. While it is null, the
     * transaction helpers do nothing.
     */
    private SQLiteDatabase database;
    private DatabaseHelper helper;
    /**
     * Only the most recent failure is kept. Each recordError call overwrites it.
     */
    private String errorMessage;

    /**
     * A null key throws IllegalStateException. A key that was never initialized returns null.
     */
    public static synchronized DatabaseManager getInstance(String handleKey) {
        if (handleKey == null) {
            throw new IllegalStateException("Invalid database handle - was the AppModel initialized?");
        }

        return instances.get(handleKey);
    }

    /**
     * This method is used to register a database with a unique handle using the
     * specified DatabaseLifecycleListener.
     *
     * @param handleKey
     * @param context
     * @param databaseName
     * @param version
     * @param listener
     * @return
     */
    public static synchronized DatabaseManager initialize(String handleKey, Context context, String databaseName,
            int version, DatabaseLifecycleListener listener) {
        DatabaseManager manager;

        // A repeat initialize for a key is logged and returns the existing manager. The new
        // context, name, version and listener are ignored.
        if (instances.containsKey(handleKey)) {
            Crashlytics.logException(new IllegalArgumentException("Attempt to initialize a database that has already been initialized: " + handleKey + ", thread = " + Thread.currentThread().getName()));
            manager = instances.get(handleKey);
        } else {
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor();
            }

            manager = new DatabaseManager(context, databaseName, version);
            instances.put(handleKey, manager);
            // Only the helper is built here. The database is not opened until openDatabase is
            // called.
            manager.createHelper(context, listener);
        }

        return manager;
    }

    /**
     * This private constructor is used to create a DatabaseManager object that
     * is used to interact with the database. DatabaseManager objects are unique
     * to individual databases. An instance is created and saved during the call
     * to initialize above.
     *
     * @param context
     * @param databaseName
     * @param version
     */
    private DatabaseManager(Context context, String databaseName, int version) {
        // Keeps the application context, so the manager does not hold on to a short-lived context
        // such as an Activity.
        this.appContext = context.getApplicationContext();
        this.databaseName = databaseName;
        this.version = version;
    }

    /**
     * This method is used to create an instance of DatabaseHelper using the
     * passed arguments. It is called from the initialize method above.
     *
     * @param context
     * @param listener
     */
    public void createHelper(Context context, DatabaseLifecycleListener listener){
        // This method is public, so a later call replaces the helper that openDatabaseSync will
        // use.
        helper = new DatabaseHelper(appContext, databaseName, version, this, listener);
    }

    /**
     * This method is used to save the database reference for use by this
     * manager.
     *
     * @param db
     */
    private synchronized void setDatabase(SQLiteDatabase db){
        database = db;
    }

    /**
     * This method is used to insert column values into the row specified by the
     * row id provided.
     *
     * @param tableName
     * @param rowId
     * @param columnValues
     * @return
     */
    public synchronized Future<Integer> updateByRowId(String tableName, long rowId, ContentValues columnValues) {
        Future<Integer> returnVal;

        // On the UI thread, the work is queued on the shared worker and the Future completes
        // later. On any other thread it runs now and the Future is already done. The lock covers
        // only the submit, not the queued work.
        if (ThreadUtils.isCallingOnUiThread()) {
            returnVal = executor.submit(new UpdateByIdCallable(this, tableName, rowId, columnValues));
        } else {
            returnVal = new ImmediateFuture<Integer>(updateByRowIdSync(tableName, rowId, columnValues));
        }

        return returnVal;
    }

    /**
     * This method is used to insert column values into the row specified by the
     * row id provided. It operates synchronously.
     *
     * @param tableName
     * @param rowId
     * @param columnValues
     * @return
     */
    public int updateByRowIdSync(String tableName, long rowId, ContentValues columnValues) {
        // Holds the row count returned by SQLiteDatabase.update. -1 means the update failed.
        int numColumnsUpdated = -1;

        try {
            beginTransaction();

            // Matches the pk column created by createTableSync. rowId is a long, so it
            // concatenates as a plain number, e.g. " pk = 42".
            numColumnsUpdated = database.update(tableName, columnValues, " pk = " + rowId, null);

            setTransactionSuccessful();
        } catch (Exception exception) {
            // The transaction ends without being marked successful, so the update is rolled back.
            recordError(exception, columnValues);
            return -1;
        } finally {
            // Runs on every path, including the early return in the catch.
            endTransaction();
        }

        return numColumnsUpdated;
    }

    /**
     * This method is used to update all rows in the table provided with the
     * values provided.
     *
     * @param tableName
     * @param columnValues
     * @return
     */
    public synchronized Future<Integer> update(String tableName, ContentValues columnValues) {
        Future<Integer> returnVal;

        if (ThreadUtils.isCallingOnUiThread()) {
            returnVal = executor.submit(new InsertOrUpdateCallable(this, tableName, columnValues));
        } else {
            returnVal = new ImmediateFuture<Integer>(updateAllSync(tableName, columnValues));
        }

        return returnVal;
    }

    /**
     * This method is used to update all rows in the table provided with the
     * values provided. It operates synchronously.
     *
     * @param tableName
     * @param columnValues
     * @return
     */
    public int updateAllSync(String tableName, ContentValues columnValues) {
        int numColumnsUpdated = -1;

        try {
            beginTransaction();

            // A null where clause applies the values to every row in the table.
            numColumnsUpdated = database.update(tableName, columnValues, null, null);

            setTransactionSuccessful();
        } catch (Exception exception) {
            return -1;
        } finally {
            endTransaction();
        }

        return numColumnsUpdated;
    }

    /**
     * This method is used to insert a new row into a table using the values
     * provied.
     *
     * @param tableName
     * @param columnValues
     * @return
     */
    public synchronized Future<Integer> insertRow(String tableName, ContentValues columnValues) {
        Future<Integer> returnVal;

        if (ThreadUtils.isCallingOnUiThread()) {
            returnVal = executor.submit(new InsertCallable(this, tableName, columnValues));
        } else {
            returnVal = new ImmediateFuture<Integer>(insertRowSync(tableName, columnValues));
        }

        return returnVal;
    }

    /**
     * This method is used to insert a new row into a table using the values
     * provied. It operates synchronously.
     *
     * @param tableName
     * @param columnValues
     * @return
     */
    public int insertRowSync(String tableName, ContentValues columnValues) {
        // Returned as -1 when the insert throws.
        int rowId = -1;

        try{
            beginTransaction();

            // The long row id is narrowed to int, so an id above 2147483647 would wrap.
            rowId = (int)database.insertOrThrow(tableName, null, columnValues);

            setTransactionSuccessful();
        } catch (Exception exception) {
            recordError(exception, columnValues);
        } finally {
            endTransaction();
        }

        return rowId;
    }

    /**
     * This method is used to delete all rows from the table specified.
     *
     * @param tableName
     * @return
     */
    public synchronized Future<Boolean> deleteAllRows(String tableName) {
        Future<Boolean> returnVal;

        if (ThreadUtils.isCallingOnUiThread()) {
            returnVal = executor.submit(new CheckTableCallable(this, tableName));
        } else {
            returnVal = new ImmediateFuture<Boolean>(deleteAllRowsSync(tableName));
        }

        return returnVal;
    }

    /**
     * This method is used to delete all rows from the table specified. It
     * operates synchronously.
     *
     * @param tableName
     * @return
     */
    public synchronized boolean deleteAllRowsSync(String tableName) {
        boolean success = true;

        StringBuilder builder = new StringBuilder();
        builder.append("DELETE FROM ");
        builder.append(tableName);

        try{
            beginTransaction();

            // DELETE without WHERE removes every row but keeps the table. SQLite's AUTOINCREMENT
            // counter for the table is not reset.
            database.execSQL(builder.toString());

            setTransactionSuccessful();
        } catch (Exception exception) {
            success = false;
        } finally {
            endTransaction();
        }

        return success;
    }

    /**
     * This method is used to delete a row from the table specified with a row
     * id equal to the value provided.
     *
     * @param tableName
     * @param rowId
     * @return
     */
    public synchronized Future<Boolean> deleteByRowId(String tableName, int rowId) {
        // The int row id widens to long and matches rows whose pk equals it.
        return deleteWhere(tableName, "pk", rowId);
    }

    /**
     * This method can be used to delete rows from a table based on a clause,
     * either an id clause or a custom clause. You must specifiy a column name
     * and value to delete.
     *
     * @param tableName
     * @param columnName
     * @param columnValue
     * @return
     */
    public synchronized Future<Boolean> deleteWhere(String tableName, String columnName, long columnValue) {
        Future<Boolean> returnVal = null;

        if (ThreadUtils.isCallingOnUiThread()) {
            returnVal = executor.submit(new DatabaseLongCallable(this, tableName, columnName, columnValue));
        } else {
            returnVal = new ImmediateFuture<Boolean>(deleteWhereSync(tableName, columnName, columnValue));
        }

        return returnVal;
    }

    /**
     * This method can be used to delete rows from a table based on a clause,
     * either an id clause or a custom clause. You must specify a column name
     * and value to delete. It operates synchronously.
     *
     * @param tableName
     * @param columnName
     * @param columnValue
     * @return
     */
    private boolean deleteWhereSync(String tableName, String columnName, long columnValue) {
        boolean success = true;

        StringBuilder builder = new StringBuilder();
        builder.append("DELETE FROM ");
        builder.append(tableName);
        builder.append(" WHERE ");
        builder.append(columnName);
        builder.append(" = ");
        // columnValue is a long, so the clause is a numeric comparison, e.g. DELETE FROM Users
        // WHERE pk = 42.
        builder.append(columnValue);

        try{
            beginTransaction();

            database.execSQL(builder.toString());

            setTransactionSuccessful();
        } catch (Exception exception) {
            success = false;
        } finally {
            endTransaction();
        }

        return success;
    }

    /**
     * This method can be used to create an index in a table on the fields specified.
     *
     * @param columnName
     * @param tableName
     * @return
     */
    private boolean createIndex(String columnName, String tableName){
        boolean success = true;

        // The index name is column, then table, then "Index", e.g. column score on table Users
        // gives scoreUsersIndex. A second call for the same pair fails because that name already
        // exists.
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE INDEX ");
        builder.append(columnName);
        builder.append(tableName);
        builder.append("Index");
        builder.append(" ON ");
        builder.append(tableName);
        builder.append(" (");
        builder.append(columnName);
        builder.append(')');

        try{
            // Runs outside any transaction. Every failure is reported only as false.
            database.execSQL(builder.toString());
        } catch (Exception exception) {
            success = false;
        }

        return success;
    }

    /**
     * This method can be used to create a composite index in a table on the
     * fields specified.
     *
     * @param columnName0
     * @param columnName1
     * @param tableName
     * @return
     */
    public synchronized Future<Boolean> createCompositeIndex(String columnName0, String columnName1, String tableName, boolean bIsUnique){
        Future<Boolean> returnVal = null;

        if (ThreadUtils.isCallingOnUiThread()) {
            returnVal = executor.submit(new DatabaseFlagCallable(this, columnName0, columnName1, tableName, bIsUnique));
        } else {
            returnVal = new ImmediateFuture<Boolean>(createCompositeIndexSync(columnName0, columnName1, tableName, bIsUnique));
        }

        return returnVal;
    }

    /**
     * This method used internally to create a composite index in a table on the fields specified.
     *
     * @param columnName0
     * @param columnName1
     * @param tableName
     * @return
     */
    private boolean createCompositeIndexSync(String columnName0, String columnName1, String tableName, boolean bIsUnique){
        boolean success = true;

        StringBuilder builder = new StringBuilder();
        builder.append("CREATE ");
        // A non-unique index produces "CREATE  INDEX" with two spaces, which SQLite accepts. For
        // example, unique columns a, b on table T give CREATE UNIQUE INDEX abTIndex ON T (a,b).
        builder.append(bIsUnique ? "UNIQUE" : "");
        builder.append(" INDEX ");
        builder.append(columnName0);
        builder.append(columnName1);
        builder.append(tableName);
        builder.append("Index");
        builder.append(" ON ");
        builder.append(tableName);
        builder.append(" (");
        builder.append(columnName0);
        builder.append(',');
        builder.append(columnName1);
        builder.append(')');

        try{
            database.execSQL(builder.toString());
        } catch (Exception exception) {
            success = false;
        }

        return success;
    }

    /**
     * This method is used to add a column to a table using the values
     * provided.
     *
     * @param columnName
     * @param tableName
     * @param columnValue
     * @param columnFlags
     * @param defaultValue
     * @return
     */
    public synchronized Future<Boolean> addColumn(String columnName, String tableName, DataType columnValue, boolean columnFlags, String defaultValue) {
        Future<Boolean> returnVal = null;

        if (ThreadUtils.isCallingOnUiThread()) {
            returnVal = executor.submit(new DatabaseTypedCallable(this, columnName, tableName, columnValue, columnFlags, defaultValue));
        } else {
            returnVal = new ImmediateFuture<Boolean>(addColumnSync(columnName, tableName, columnValue, columnFlags, defaultValue));
        }

        return returnVal;
    }

    /**
     * This method is used to add a column to a table using the values
     * provided.
     *
     * @param columnName
     * @param tableName
     * @param columnValue
     * @param columnFlags
     * @param defaultValue
     * @return
     */
    private boolean addColumnSync(String columnName, String tableName, DataType columnValue, boolean columnFlags, String defaultValue) {
        String valueType;

        // A null columnValue throws NullPointerException at this switch rather than the
        // IllegalArgumentException below.
        switch (columnValue){
        case Date:
        case String:
            valueType = "TEXT";
            break;
        case Data:
            valueType = "BLOB";
            break;
        case Long:
        case Bool:
        case Int:
            valueType = "NUMERIC";
            break;
        case Double:
            valueType = "REAL";
            break;
        default:
            throw new IllegalArgumentException("Unsupported database pDataType: " + columnValue);
        }

        boolean bAdded = false;

        try{
            StringBuilder builder = new StringBuilder();
            builder.append("ALTER TABLE ");
            builder.append(tableName);
            builder.append(" ADD ");
            builder.append(columnName);
            builder.append(' ');
            builder.append(valueType);

            // defaultValue is appended verbatim. A text default must include its own quotes, e.g.
            // "'none'", while a number can be passed as "0".
            if (defaultValue != null) {
                builder.append(" DEFAULT " + defaultValue);
            }

            // Runs outside a transaction. Any exception leaves bAdded false.
            database.execSQL(builder.toString());
            bAdded = true;
        } catch (Exception exception){

        }

        // An index is created only after the column was added. The result then depends on the
        // index, so the column can exist while false is returned.
        if(columnFlags && bAdded){
            bAdded = createIndex(columnName, tableName);
        }

        return bAdded;
    }

    public synchronized Future<Boolean> dropColumn(String columnName, String tableName) {
        Future<Boolean> returnVal = null;

        if (ThreadUtils.isCallingOnUiThread()) {
            returnVal = executor.submit(new DatabaseStringCallable(this, columnName, tableName));
        } else {
            returnVal = new ImmediateFuture<Boolean>(dropColumnSync(columnName, tableName));
        }

        return returnVal;
    }

    private boolean dropColumnSync(String columnName, String tableName) {
        boolean bDropped = true;

        try{
            StringBuilder builder = new StringBuilder();
            builder.append("ALTER TABLE ");
            builder.append(tableName);
            builder.append(" DROP ");
            builder.append(columnName);

            database.execSQL(builder.toString());
        } catch(Exception exception){
            bDropped = false;
        }

        return bDropped;
    }

    /**
     * Existing rows get NULL in the new column, because no DEFAULT clause is sent.
     */
    public synchronized Future<Boolean> addColumn(String columnName, String tableName, DataType columnValue, boolean columnFlags) {
        return addColumnWithoutDefault(columnName, tableName, columnValue, columnFlags);
    }

    public synchronized Future<Boolean> addColumnWithoutDefault(String columnName, String tableName, DataType columnValue, boolean columnFlags) {
        return addColumn(columnName, tableName, columnValue, columnFlags, null);
    }

    /**
     * This method is used to drop a table from the database.
     *
     * @param tableName
     * @return
     */
    public synchronized Future<Boolean> dropTable(String tableName){
        Future<Boolean> returnVal;

        if (ThreadUtils.isCallingOnUiThread()) {
            returnVal = executor.submit(new TableExistsCallable(this, tableName));
        } else {
            returnVal = new ImmediateFuture<Boolean>(dropTableSync(tableName));
        }

        return returnVal;
    }

    /**
     * This method is used to drop a table from the database.
     *
     * @param tableName
     * @return
     */
    private boolean dropTableSync(String tableName) {
        boolean bDropped = true;

        try{
            // No IF EXISTS is used, so a missing table makes this return false.
            String tableCreatePhrase = "DROP TABLE " + tableName;
            database.execSQL(tableCreatePhrase);
        } catch (Exception exception) {
            bDropped = false;
        }

        return bDropped;
    }

    /**
     * This method is used to create a table in the database.
     *
     * @param tableName
     * @return
     */
    public synchronized Future<Boolean> createTable(String tableName) {
        Future<Boolean> returnVal;

        if (ThreadUtils.isCallingOnUiThread()) {
            returnVal = executor.submit(new TableCheckCallable(this, tableName));
        } else {
            returnVal = new ImmediateFuture<Boolean>(createTableSync(tableName));
        }

        return returnVal;
    }

    /**
     * This method is used to create a table in the database.
     *
     * @param tableName
     * @return
     */
    private boolean createTableSync(String tableName) {
        boolean bCreated = true;

        try{
            // Every table starts with only the pk column that the row-id methods use. Other
            // columns come from addColumn. An existing table makes this return false.
            String tableCreatePhrase = "CREATE TABLE " + tableName + "(pk INTEGER PRIMARY KEY AUTOINCREMENT)";
            database.execSQL(tableCreatePhrase);
        }catch (Exception exception) {
            bCreated = false;
        }

        return bCreated;
    }

    /**
     * This method is used to execute an SQL statement againts the database.
     *
     * @param sql
     * @return
     */
    public synchronized Future<Boolean> execSqlSimple(String sql) {
        // The cast selects the String[] overload. The null arguments make execSqlSync call the
        // one-argument execSQL.
        return execSql(sql, (String[])null);
    }

    /**
     * This method is used to execute an SQL statement againts the database,
     * using the arguments provided.
     *
     * @param sql
     * @param sqlArgs
     * @return
     */
    public synchronized Future<Boolean> execSql(String sql, String [] sqlArgs) {
        Future<Boolean> returnVal = null;

        if (ThreadUtils.isCallingOnUiThread()) {
            returnVal = executor.submit(new DeleteRowsCallable(this, sql, sqlArgs));
        } else {
            returnVal = new ImmediateFuture<Boolean>(execSqlSync(sql, sqlArgs));
        }

        return returnVal;
    }

    /**
     * This method is used to execute an SQL statement againts the database,
     * using the arguments provided. It operates synchronously.
     *
     * @param sql
     * @param sqlArgs
     * @return
     */
    private boolean execSqlSync(String sql, String [] sqlArgs) {
        boolean success = true;

        try {
            beginTransaction();

            if(sqlArgs == null){
                // Without arguments, the statement must contain no ? placeholders.
                database.execSQL(sql);
            } else {
                // The arguments bind, in order, to the ? placeholders in sql.
                database.execSQL(sql, sqlArgs);
            }

            setTransactionSuccessful();
        } catch(Exception exception) {
            success = false;
        } finally {
            endTransaction();
        }

        return success;
    }

    /**
     * This method is used to perform a query against the database using the
     * given sql.
     *
     * @param sql
     * @return
     */
    private Cursor rawCursor(String sql) {
        Cursor cursor;

        try {
            // The empty argument array means sql must contain no ? placeholders. Any failure is
            // rethrown as IllegalArgumentException that includes the sql text.
            cursor = database.rawQuery(sql, new String[0]);
        } catch (Exception exception) {
            throw new IllegalArgumentException("Could not create cursor for sql: " + sql, exception);
        }

        return cursor;
    }

    /**
     * This method is used to perform a query against the database using the
     * given sql in a generic way. A CursorMapper is used to hold all of the query
     * specific logic, getting the data from the cursor and how to operate on
     * the cursor, etc.
     *
     * @param sql
     * @param mapper
     * @return
     */
    public <T> Future<T> queryRaw(String sql, CursorMapper<T> mapper){
        // Not synchronized. Off the UI thread, the query runs directly on the calling thread
        // without the manager's lock.
        Future<T> returnVal;

        if (ThreadUtils.isCallingOnUiThread()) {
            returnVal = executor.submit(new QueryWithMapperCallable<T>(this, sql, mapper));
        } else {
            Cursor cursor = rawCursor(sql);

            try {
                // The cursor is closed right after mapping, so the mapper must copy out what it
                // needs and must not return the cursor itself.
                returnVal = new ImmediateFuture<T>(mapper.mapCursor(cursor));
            } finally {
                cursor.close();
            }
        }

        return returnVal;
    }

    /**
     * This is a helper method used to make the calls needed to query the
     * database for a specific table. It generates the needed query and returns
     * the resulting cursor.
     *
     * @param pTableName
     * @param pColumnList
     * @return
     */
    private Cursor queryTableCursor(String pTableName, String [] pColumnList) {
        // Null selection and ordering return every row of the table in SQLite's default order.
        return database.query(pTableName, pColumnList, null, null, null, null, null);
    }

    /**
     * This method is used to query the database for a specific table. It
     * generates the needed query and returns the resulting cursor. It operates
     * asynchronously.
     *
     * @param pTableName
     * @param pColumnList
     * @param mapper
     * @return
     */
    public <T> Future<T> queryTable(String pTableName, String [] pColumnList, CursorMapper<T> mapper){
        Future<T> returnVal;

        if (ThreadUtils.isCallingOnUiThread()) {
            returnVal = executor.submit(new QueryColumnsCallable<T>(this, pTableName, pColumnList, mapper));
        } else {
            Cursor cursor = queryTableCursor(pTableName, pColumnList);

            try {
                returnVal = new ImmediateFuture<T>(mapper.mapCursor(cursor));
            } finally {
                cursor.close();
            }
        }

        return returnVal;
    }

    /**
     * This is a helper method used to make the calls needed to query the
     * database for a specific table. It generates the needed query and returns
     * the resulting cursor.
     *
     * @param pTableName
     * @param pColumnList
     * @return
     */
    private Cursor queryWhereCursor(String pTableName, String [] pColumnList, String pClauseColumnName) {
        // pClauseColumnName is passed as the whole WHERE clause with no bound arguments. A null
        // value selects every row.
        return database.query(pTableName, pColumnList, pClauseColumnName, null, null, null, null);
    }

    /**
     * This method is used to query the database for a table. It generates the
     * needed query and returns the resulting cursor. It operates
     * asynchronously.
     *
     * @param pTableName
     * @param pColumnList
     * @param pOrderColumnName
     * @param mapper
     * @return
     */
    public <T> Future<T> queryWhere(String pTableName, String [] pColumnList, String pOrderColumnName, CursorMapper<T> mapper) {
        // pOrderColumnName is used as the selection (WHERE clause), not as an ordering.
        Future<T> returnVal = null;

        if (ThreadUtils.isCallingOnUiThread()) {
            returnVal = executor.submit(new QuerySelectionCallable<T>(this, pTableName, pColumnList, pOrderColumnName, mapper));
        } else {
            Cursor cursor = queryWhereCursor(pTableName, pColumnList, pOrderColumnName);

            try {
                returnVal = new ImmediateFuture<T>(mapper.mapCursor(cursor));
            } finally {
                cursor.close();
            }
        }

        return returnVal;
    }

    /**
     * This is a helper method used to make the calls needed to query the
     * database for a specific table. It generates the needed query and returns
     * the resulting cursor.
     *
     * @param pTableName
     * @param pColumnList
     * @return
     */
    private Cursor queryWhereArgsCursor(String pTableName, String [] pColumnList, String pSelection, String[] pSelectionArgs) {
        // The arguments bind in order to the ? placeholders in pSelection, so their counts must
        // match.
        return database.query(pTableName, pColumnList, pSelection, pSelectionArgs, null, null, null);
    }

    /**
     * This method is used to query the database for a table. It generates the
     * needed query and returns the resulting cursor. It operates
     * asynchronously.
     *
     * @param pTableName
     * @param pColumnList
     * @param pSelection
     * @param pSelectionArgs
     * @param pMapper
     * @return
     */
    public <T> Future<T> queryWhereArgs(String pTableName, String [] pColumnList, String pSelection, String[] pSelectionArgs, CursorMapper<T> pMapper) {
        Future<T> returnVal = null;

        if (ThreadUtils.isCallingOnUiThread()) {
            returnVal = executor.submit(new QuerySelectionArgsCallable<T>(this, pTableName, pColumnList, pSelection, pSelectionArgs, pMapper));
        } else {
            Cursor cursor = queryWhereArgsCursor(pTableName, pColumnList, pSelection, pSelectionArgs);

            try {
                returnVal = new ImmediateFuture<T>(pMapper.mapCursor(cursor));
            } finally {
                cursor.close();
            }
        }

        return returnVal;
    }

    /**
     * This is a helper method used to make the calls needed to query the
     * database for a specific table. It generates the needed query and returns
     * the resulting cursor.
     *
     * @param pTableName
     * @param pColumnList
     * @param pOrderColumnName
     * @return
     */
    private Cursor queryWhereArgsOrderCursor(String pTableName, String [] pColumnList, String pClauseColumnName, String[] pClauseArgs, String pOrderColumnName) {
        return  database.query(pTableName, pColumnList, pClauseColumnName, pClauseArgs, null, null, pOrderColumnName);
    }

    /**
     * This is a helper method used to make the calls needed to query the
     * database for a specific table. It generates the needed query and returns
     * the resulting cursor.
     *
     * @param pTableName
     * @param pColumnList
     * @param rowId
     * @return
     */
    private Cursor queryByRowIdCursor(String pTableName, String [] pColumnList, int rowId) {
        // The row id is bound as a string argument against pk, e.g. 42 becomes pk=? with args
        // ["42"].
        return queryWhereValueCursor(pTableName, pColumnList, "pk", String.valueOf(rowId));
    }

    /**
     * This method is used to query the database for a table. It generates the
     * needed query and returns the resulting cursor. It operates
     * asynchronously.
     *
     * @param pTableName
     * @param pColumnList
     * @param rowId
     * @param pMapper
     * @return
     */
    public <T> Future<T> queryByRowId(String pTableName, String [] pColumnList, int rowId, CursorMapper<T> pMapper){
        Future<T> returnVal = null;

        if (ThreadUtils.isCallingOnUiThread()) {
            returnVal = executor.submit(new QueryLimitCallable<T>(this, pTableName, pColumnList, rowId, pMapper));
        } else {
            Cursor cursor = queryByRowIdCursor(pTableName, pColumnList, rowId);

            try {
                returnVal = new ImmediateFuture<T>(pMapper.mapCursor(cursor));
            } finally {
                cursor.close();
            }
        }

        return returnVal;
    }

    /**
     * This is a helper method used to make the calls needed to query the
     * database for a specific table. It generates the needed query and returns
     * the resulting cursor.
     *
     * @param pTableName
     * @param pColumnList
     * @param pClauseColumnName
     * @param pClauseColumnValue
     * @return
     */
    private Cursor queryWhereValueCursor(String pTableName, String [] pColumnList, String pClauseColumnName, String pClauseColumnValue) {
        return queryWhereValueOrderCursor(pTableName, pColumnList, pClauseColumnName, pClauseColumnValue, null);
    }

    /**
     * This method is used to query the database for a table. It generates the
     * needed query and returns the resulting cursor. It operates
     * asynchronously.
     *
     * @param pTableName
     * @param pColumnList
     * @param pClauseColumnName
     * @param pClauseColumnValue
     * @param pMapper
     * @return
     */
    public <T> Future<T> queryWhereValue(String pTableName, String [] pColumnList, String pClauseColumnName, String pClauseColumnValue, CursorMapper<T> pMapper) {
        Future<T> returnVal = null;

        if (ThreadUtils.isCallingOnUiThread()) {
            returnVal = executor.submit(new QueryOrderCallable<T>(this, pTableName, pColumnList, pClauseColumnName, pClauseColumnValue, pMapper));
        } else {
            Cursor cursor = queryWhereValueCursor(pTableName, pColumnList, pClauseColumnName, pClauseColumnValue);

            try {
                returnVal = new ImmediateFuture<T>(pMapper.mapCursor(cursor));
            } finally {
                cursor.close();
            }
        }

        return returnVal;
    }

    /**
     * This is a helper method used to make the calls needed to query the
     * database for a specific table. It generates the needed query and returns
     * the resulting cursor.
     *
     * @param pTableName
     * @param pColumnList
     * @param pClauseColumnName
     * @param pClauseColumnValue
     * @param pOrderColumnName
     * @return
     */
    private Cursor queryWhereValueOrderCursor(String pTableName, String [] pColumnList, String pClauseColumnName, String pClauseColumnValue, final String pOrderColumnName) {
        // Builds "column=?" and binds the value, e.g. column score with value "10" gives score=?
        // with args ["10"]. A null pOrderColumnName leaves the order unspecified.
        return queryWhereArgsOrderCursor(pTableName, pColumnList, pClauseColumnName+"=?",new String[]{pClauseColumnValue}, pOrderColumnName);
    }

    /**
     * This method is used to query the database for a table. It generates the
     * needed query and returns the resulting cursor. It operates
     * asynchronously.
     *
     * @param pTableName
     * @param pColumnList
     * @param pClauseColumnName
     * @param pClauseColumnValue
     * @param pOrderColumnName
     * @param pMapper
     * @return
     */
    public <T> Future<T> queryWhereValueOrder(String pTableName, String [] pColumnList, String pClauseColumnName, String pClauseColumnValue, String pOrderColumnName, CursorMapper<T> pMapper) {
        Future<T> returnVal = null;

        if(ThreadUtils.isCallingOnUiThread()){
            returnVal = executor.submit(new QueryGroupCallable<T>(this, pTableName, pColumnList, pClauseColumnName, pClauseColumnValue, pOrderColumnName, pMapper));
        } else {
            Cursor cursor = queryWhereValueOrderCursor(pTableName, pColumnList, pClauseColumnName, pClauseColumnValue, pOrderColumnName);

            try {
                returnVal = new ImmediateFuture<T>(pMapper.mapCursor(cursor));
            } finally {
                cursor.close();
            }
        }

        return returnVal;
    }

    /**
     * This is a helper method used to make the calls needed to query the
     * database for a specific table. It generates the needed query and returns
     * the resulting cursor.
     *
     * @param pTableName
     * @param pColumnList
     * @param pClauseColumnNames
     * @param pClauseColumnValues
     * @param pOrderColumnName
     * @return
     */
    private Cursor queryWhereValuesOrderCursor(String pTableName, String [] pColumnList, String [] pClauseColumnNames, String [] pClauseColumnValues, final String pOrderColumnName) {
        StringBuilder builder = new StringBuilder();
        // Joins the names into a=? AND b=? for names [a, b]. Values bind in the same order, so
        // both arrays need the same length. An empty names array yields just "=?".
        builder.append(TextUtils.join("=? AND ", pClauseColumnNames)).append("=?");

        final String pClause = builder.toString();

        return database.query(pTableName, pColumnList, pClause, pClauseColumnValues, null, null, pOrderColumnName);
    }

    /**
     * This method is used to query the database for a table. It generates the
     * needed query and returns the resulting cursor. It operates
     * asynchronously.
     *
     * @param pTableName
     * @param pColumnList
     * @param pClauseColumnNames
     * @param pClauseColumnValues
     * @param pOrderColumnName
     * @param pMapper
     * @return
     */
    public <T> Future<T> queryWhereValues(String pTableName, String [] pColumnList, String[] pClauseColumnNames, String[] pClauseColumnValues, final String pOrderColumnName, CursorMapper<T> pMapper) {
        Future<T> returnVal = null;

        if (ThreadUtils.isCallingOnUiThread()) {
            returnVal = executor.submit(new QueryHavingCallable<T>(this, pTableName, pColumnList, pClauseColumnNames, pClauseColumnValues, pOrderColumnName, pMapper));
        } else {
            Cursor cursor = queryWhereValuesOrderCursor(pTableName, pColumnList, pClauseColumnNames, pClauseColumnValues, pOrderColumnName);

            try {
                returnVal = new ImmediateFuture<T>(pMapper.mapCursor(cursor));
            } finally {
                cursor.close();
            }
        }

        return returnVal;
    }

    /**
     * This method is used to run a runnable in a transaction. If the calling
     * thread is the ui thread, the job is added to the pending jobs queue to
     * be executed later by the worker thread. Otherwise, it is run right away.
     *
     * @param pRunnable
     */
    public void runInTransaction(Runnable pRunnable) {
        // Not synchronized itself. On the UI thread the task is queued and this returns at once,
        // so the caller gets no signal when it completes.
        if (ThreadUtils.isCallingOnUiThread()) {
            executor.submit(new RunInTransactionTask(this, pRunnable));
        } else {
            runInTransactionSync(pRunnable);
        }
    }

    /**
     * This method is used to run a runnable in a transaction. It operates
     * synchronously.
     *
     * @param pRunnable
     */
    private synchronized void runInTransactionSync(Runnable pRunnable) {
        beginTransaction();

        try {
            // The runnable's statements share this one transaction, so they commit or roll back
            // together.
            pRunnable.run();
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    /**
     * With a null database every transaction helper does nothing. The statement that follows then
     * fails on the null database and lands in the caller's catch.
     */
    private void beginTransaction() {
        if(useTransactions && (database != null)){
            database.beginTransaction();
        }
    }

    private void setTransactionSuccessful() {
        if(useTransactions && (database != null)){
            database.setTransactionSuccessful();
        }
    }

    private boolean endTransaction() {
        boolean success = true;

        try{
            // Ending only when a transaction is active avoids an exception when the begin was
            // skipped. Any exception is swallowed and reported only through the return value.
            if(useTransactions && (database != null) && database.inTransaction()){
                database.endTransaction();
            }
        } catch(Exception exception) {
            success = false;
        }

        return success;
    }

    /**
     * This method is used to open the database for interaction. It operates
     * asynchronously.
     */
    public synchronized void openDatabase() {
        if (ThreadUtils.isCallingOnUiThread()) {
            executor.submit(new BeginTransactionTask(this));
        } else {
            openDatabaseSync();
        }
    }

    /**
     * This method is used to open the database for interaction. It operates
     * synchronously.
     */
    private void openDatabaseSync() {
        // Reopens only when there is no open handle, so repeated calls leave an open database as
        // it is.
        if ((database == null) || !database.isOpen()) {
            try {
                database = helper.getWritableDatabase();
            } catch (SQLiteException e) {
                File dbFile = appContext.getDatabasePath(databaseName);

                if (dbFile == null) {
                    throw new SQLiteException("Error opening database: We have no idea where to put the file.");
                }

                StringBuilder error = new StringBuilder();

                File dbFileParentDir = null;

                final File filesDir = appContext.getFilesDir();
                if (filesDir != null) {
                    if (!filesDir.exists()) {
                        filesDir.mkdir();
                    }

                    error.append("avail space: " + filesDir.getUsableSpace());
                } else {
                    error.append("ref file came back null, therefore we cannot output the avail space");
                }

                error.append(",");

                // The body runs exactly once; the loop only groups the parent-directory checks.
                do {
                    dbFileParentDir = dbFile.getParentFile();
                    if (dbFileParentDir == null) {
                        error.append("db file has no parent,");
                    } else {
                        if (!dbFileParentDir.exists()) {
                            error.append("db dir does not exist,");
                        }

                        if (!dbFileParentDir.isDirectory()) {
                            error.append("db dir is not a directory,");
                        }

                        if (!dbFileParentDir.canRead()) {
                            error.append("db dir cannot be read,");
                        }

                        if (!dbFileParentDir.canWrite()) {
                            error.append("db dir cannot be written,");
                        }
                    }
                } while (false);

                if (!dbFile.exists()) {
                    error.append("db file does not exist,");
                }

                if (!dbFile.canRead()) {
                    error.append("db file cannot be read,");
                }

                if (!dbFile.canWrite()) {
                    error.append("db file cannot be written,");
                }

                error.append(e);

                // The original exception appears only as text in the message and is not attached
                // as the cause.
                throw new SQLiteException(error.toString());
            }
        }
    }

    /**
     * This method is used to close the database once a user is done with it.
     * It operates asynchronously.
     */
    public synchronized void closeDatabase() {
        if (ThreadUtils.isCallingOnUiThread()) {
            // From the UI thread, the close is queued behind work submitted earlier, so that work
            // still sees an open database.
            executor.submit(new EndTransactionTask(this));
        } else {
            closeDatabaseSync();
        }
    }

    /**
     * This method is used to close the database once a user is done with it.
     * It operates synchronously.
     */
    private void closeDatabaseSync() {
        if(database != null){
            database.close();
            // Clearing the field makes the next openDatabase reopen through the helper. Until
            // then, the transaction helpers do nothing.
            database = null;
        }
    }

    /**
     * This method is used to set the error message to be the one provided.
     * This method should be called in conjunction with an Exception related to
     * the error.
     *
     * @param exception
     * @param columnValues
     */
    private void recordError(Exception exception, ContentValues columnValues) {
        // Overwrites any earlier message. The values are rendered with ContentValues.toString.
        errorMessage = "ERROR: [exception=" + exception + "; values=" + columnValues + "]";
    }

    // Static entry points for the worker-thread tasks in com.meldelix.scramble (one per private method they run).
    public static void setDatabase(DatabaseManager m, SQLiteDatabase db) { m.setDatabase(db); }
    public static boolean deleteWhere(DatabaseManager m, String tableName, String columnName, long columnValue) { return m.deleteWhereSync(tableName, columnName, columnValue); }
    public static boolean createCompositeIndex(DatabaseManager m, String columnName0, String columnName1, String tableName, boolean bIsUnique) { return m.createCompositeIndexSync(columnName0, columnName1, tableName, bIsUnique); }
    public static boolean addColumn(DatabaseManager m, String columnName, String tableName, DataType columnValue, boolean columnFlags, String defaultValue) { return m.addColumnSync(columnName, tableName, columnValue, columnFlags, defaultValue); }
    public static boolean dropColumn(DatabaseManager m, String columnName, String tableName) { return m.dropColumnSync(columnName, tableName); }
    public static boolean callDropTable(DatabaseManager m, String tableName) { return m.dropTableSync(tableName); }
    public static boolean callCreateTable(DatabaseManager m, String tableName) { return m.createTableSync(tableName); }
    public static boolean callExecSql(DatabaseManager m, String sql, String[] sqlArgs) { return m.execSqlSync(sql, sqlArgs); }
    public static Cursor callRawQuery(DatabaseManager m, String sql) { return m.rawCursor(sql); }
    public static Cursor callQueryTable(DatabaseManager m, String tableName, String[] columns) { return m.queryTableCursor(tableName, columns); }
    public static Cursor callQueryWhere(DatabaseManager m, String tableName, String[] columns, String selection) { return m.queryWhereCursor(tableName, columns, selection); }
    public static Cursor callQueryWhereArgs(DatabaseManager m, String tableName, String[] columns, String selection, String[] selectionArgs) { return m.queryWhereArgsCursor(tableName, columns, selection, selectionArgs); }
    public static Cursor callQueryByRowId(DatabaseManager m, String tableName, String[] columns, int rowId) { return m.queryByRowIdCursor(tableName, columns, rowId); }
    public static Cursor callQueryWhereOrder(DatabaseManager m, String tableName, String[] columns, String columnName, String columnValue) { return m.queryWhereValueCursor(tableName, columns, columnName, columnValue); }
    public static Cursor callQueryGroup(DatabaseManager m, String tableName, String[] columns, String columnName, String columnValue, String orderBy) { return m.queryWhereValueOrderCursor(tableName, columns, columnName, columnValue, orderBy); }
    public static Cursor callQueryWhereValues(DatabaseManager m, String tableName, String[] columns, String[] columnNames, String[] columnValues, String orderBy) { return m.queryWhereValuesOrderCursor(tableName, columns, columnNames, columnValues, orderBy); }
    public static void callRunInTransaction(DatabaseManager m, Runnable runnable) { m.runInTransactionSync(runnable); }
    public static void callOpenDatabase(DatabaseManager m) { m.openDatabaseSync(); }
    public static void callCloseDatabase(DatabaseManager m) { m.closeDatabaseSync(); }

    @Override
    public String toString() {
        // For example, "DatabaseManager for game.db:3" for database game.db at version 3.
        return "DatabaseManager for " + databaseName + ":" + version;
    }

}
