/*
 * Keeps a manager, two strings and a long timestamp. When call() or execute() runs, it passes them
 * to DatabaseManager.deleteWhere and returns its Boolean; call() returns it as Object.
 */
package com.meldelix.scramble;

import com.meldelix.toybox.utils.DatabaseManager;

public class DatabaseLongCallable implements java.util.concurrent.Callable{

    final DatabaseManager manager;
    final String key, value;
    final long timestamp;

    public DatabaseLongCallable(DatabaseManager manager, String key, String value, long timestamp) {
        this.manager = manager; this.key = key; this.value = value; this.timestamp = timestamp;
    }

    @Override
    public Object call(){
        return execute();
    }

    public Boolean execute() {
        return DatabaseManager.deleteWhere(manager, key, value, timestamp);
    }

}
