/*
 * Turns every cursor row into a StoredRecord filled from the pk, value, created and json columns,
 * keeping the cursor's order.
 */
package com.meldelix.scramble;

import android.database.Cursor;

import java.util.ArrayList;

final class StoredRecordListMapper implements CursorMapper<ArrayList<StoredRecord>>
{
    @Override
    public ArrayList<StoredRecord> mapCursor(Cursor cursor)
    {
        // An empty cursor yields null rather than an empty list, so callers must check for null.
        ArrayList<StoredRecord> ret = null;
        if ( cursor.moveToFirst( ) ) {
            ret= new ArrayList<StoredRecord>( );
            // A do-while is used because moveToFirst has already positioned the cursor on the
            // first row.
            do {
                StoredRecord rec = new StoredRecord( );
                rec.primaryKey = cursor.getInt( cursor.getColumnIndex( "pk" ) );
                rec.value = cursor.getLong( cursor.getColumnIndex( "value" ) );
                rec.created = cursor.getLong( cursor.getColumnIndex( "created" ) );
                rec.json = cursor.getString( cursor.getColumnIndex( "json" ) );
                ret.add( rec );
            } while ( cursor.moveToNext( ) );
        }
        return ret;
    }

}
