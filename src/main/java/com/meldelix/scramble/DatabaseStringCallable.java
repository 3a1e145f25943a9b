/*
 * Fixes a manager and two strings at construction. When call() or execute() runs, it passes them
 * to DatabaseManager.dropColumn and returns the Boolean outcome.
 */
package com.meldelix.scramble;

import com.meldelix.toybox.utils.DatabaseManager;

public class DatabaseStringCallable implements java.util.concurrent.Callable{

    final DatabaseManager manager;
    final String key, value;

    public DatabaseStringCallable(DatabaseManager manager, String key, String value) {
        this.manager = manager; this.key = key; this.value = value;
    }

    @Override
    public Object call(){
        return execute();
    }

    public Boolean execute() {
        return DatabaseManager.dropColumn(manager, key, value);
    }

}
