/*
 * Stores the arguments for DatabaseManager.addColumn and forwards them when call() or execute()
 * runs. The constructor takes dataType and flag before extra, and addColumn receives them in that
 * same order: key, value, dataType, flag, extra.
 */
package com.meldelix.scramble;

import com.meldelix.toybox.utils.DatabaseManager;
import com.meldelix.toybox.utils.DataType;

public class DatabaseTypedCallable implements java.util.concurrent.Callable{

    final DatabaseManager manager;
    final String key, value, extra;
    final DataType dataType;
    final boolean flag;

    public DatabaseTypedCallable(DatabaseManager manager,String key, String value, DataType dataType, boolean flag, String extra) {
        this.manager = manager; this.key = key; this.value = value; this.dataType = dataType; this.flag = flag; this.extra = extra;
    }

    @Override
    public Object call(){
        return execute();
    }

    public Boolean execute() {
        return DatabaseManager.addColumn(manager, key, value, dataType, flag, extra);
    }

}
