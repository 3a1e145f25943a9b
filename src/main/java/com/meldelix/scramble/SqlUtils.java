/*
 * Small SQLite helpers: a row-existence check, a placeholder string for SQL lists, and splitting a
 * list into fixed-size chunks.
 */
package com.meldelix.scramble;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SqlUtils {
    public static boolean exists(SQLiteDatabase db, String tableName, String selection, String[] selectionArgs) {
        // COUNT always yields one row; only selectionArgs are bound, while tableName and selection
        // enter the SQL text as given.
        String sql = "SELECT COUNT(*) FROM " + tableName + " WHERE " + selection + " LIMIT 1";
        return (DatabaseUtils.longForQuery(db, sql, selectionArgs) > 0);
    }
    
    public static String makePlaceholders(int len) {
        if (len < 1) {
            // No placeholders for a count below one
            return null;
        } else {
            // Capacity is exact: len 3 gives "?,?,?", five characters.
            StringBuilder sb = new StringBuilder(len * 2 - 1);
            sb.append("?");
            for (int i = 1; i < len; i++) {
                sb.append(",?");
            }
            return sb.toString();
        }
    }
    
    /**
     * Returns sublist views of elements, not copies; if size exceeds the list length, the list
     * itself is the only chunk.
     */
    public static <T> List<List<T>> partition(int size, List<T> elements) {
        List<List<T>> partitionedElements = new ArrayList<List<T>>();
        if(size > elements.size()) {
            partitionedElements.add(elements);
            return partitionedElements;
        }
        // Trace with size 2 and five elements: ranges [0,2), [2,4), then e is clamped to 5 giving
        // [4,5); next s is 6, above e, so the loop ends.
        for(int s = 0, e = size; e <= elements.size() && s <= e;) {
            List<T> partition = elements.subList(s, e);
            s+=size;
            e = Math.min(e + partition.size(), elements.size());
            // When size divides the length evenly, the last range is empty, e.g. [4,4) for four
            // elements, and is skipped.
            if(partition.size() <= 0) {
                continue;
            }
            partitionedElements.add(partition);
        }
        return partitionedElements;
    }

}
