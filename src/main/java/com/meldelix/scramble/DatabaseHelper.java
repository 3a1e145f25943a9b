/*
 * Forwards SQLiteOpenHelper's create, upgrade and open callbacks to a DatabaseLifecycleListener.
 * Before each one, it hands the SQLiteDatabase it received to the shared DatabaseManager, so
 * listener code working through the manager uses that same database. An upgrade failure is logged
 * to Crashlytics with both version numbers and then rethrown unchecked.
 */
package com.meldelix.scramble;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.crashlytics.android.Crashlytics;
import com.meldelix.toybox.utils.DatabaseManager;

public class DatabaseHelper extends SQLiteOpenHelper {

    private final DatabaseManager manager;
    private final DatabaseLifecycleListener listener;

    public DatabaseHelper(Context context, String name, int version, DatabaseManager manager, DatabaseLifecycleListener listener) {
        super(context, name, null, version);
        this.manager = manager;
        this.listener = listener;
    }

    @Override public void onCreate(SQLiteDatabase db) {
        DatabaseManager.setDatabase(manager, db);
        listener.onCreate();
    }

    @Override public void onUpgrade(SQLiteDatabase db, int curVersion, int appVersion) {
        DatabaseManager.setDatabase(manager, db);
        try {
            listener.onUpgrade(curVersion, appVersion);
        } catch (Exception e) {
            Crashlytics.logException(new RuntimeException("Could not upgrade database from " + curVersion + " to " + appVersion + ": " + e));
            // Rethrowing lets the exception leave onUpgrade, which aborts SQLiteOpenHelper's
            // upgrade transaction so the stored version is not advanced.
            throw new RuntimeException(e);
        }
    }

    @Override public void onOpen(SQLiteDatabase db) {
        DatabaseManager.setDatabase(manager, db);
        listener.onOpen();
    }

}
