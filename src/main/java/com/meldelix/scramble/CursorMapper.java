/*
 * Callback that turns a query Cursor into a result of type T.
 */
package com.meldelix.scramble;

import android.database.Cursor;

public interface CursorMapper<T> {

    T mapCursor(Cursor cursor);
}
