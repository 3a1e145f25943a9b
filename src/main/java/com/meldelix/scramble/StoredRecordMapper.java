/*
 * Reads only the first cursor row into a StoredRecord and fills just primaryKey and value, so
 * created and json keep their defaults. An empty cursor yields null.
 */
package com.meldelix.scramble;

import android.database.Cursor;

final class StoredRecordMapper implements CursorMapper<StoredRecord>
{
    @Override
    public StoredRecord mapCursor(Cursor cursor)
    {
        StoredRecord ret = null;
        if ( cursor.moveToFirst( ) ) {
            ret = new StoredRecord( );
            ret.primaryKey = cursor.getInt( cursor.getColumnIndex( "pk" ) );
            ret.value = cursor.getLong( cursor.getColumnIndex( "value" ) );
        }
        return ret;
    }
}
