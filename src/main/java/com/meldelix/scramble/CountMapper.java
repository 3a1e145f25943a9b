/*
 * Reads the integer "cnt" column of the first cursor row, and returns 0 when the cursor is empty.
 */
package com.meldelix.scramble;

import android.database.Cursor;

final class CountMapper implements CursorMapper<Integer>
{
    @Override
    public Integer mapCursor(Cursor cursor)
    {
        Integer ret = 0;
        if ( cursor.moveToFirst( ) ) {
            ret = cursor.getInt( cursor.getColumnIndex( "cnt" ) );
        }
        return ret;
    }
}
