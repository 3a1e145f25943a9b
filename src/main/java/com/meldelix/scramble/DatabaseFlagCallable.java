/*
 * Stores a manager, three strings and a flag at construction. When call() or execute() runs, it
 * passes them unchanged to DatabaseManager.createCompositeIndex and returns that Boolean.
 */
package com.meldelix.scramble;

import com.meldelix.toybox.utils.DatabaseManager;

public class DatabaseFlagCallable implements java.util.concurrent.Callable{

    final DatabaseManager manager;
    final String key, value, extra;
    final boolean flag;


    public DatabaseFlagCallable(DatabaseManager manager, String key, String value, String extra, boolean flag) {
        this.manager = manager; this.key = key; this.value = value; this.extra = extra; this.flag = flag;
    }

    @Override
    public Object call(){
        return execute();
    }


    public Boolean execute() {
        return DatabaseManager.createCompositeIndex(manager, key, value, extra, flag);
    }

}
