/*
 * Maps the first cursor row to a WFUser through WFUserDao.fromCursor and returns null for an empty
 * cursor; any further rows are ignored.
 */
package com.meldelix.scramble;

import android.database.Cursor;

import com.meldelix.scramble.datamodel.WFUser;

class UserReader implements CursorMapper<WFUser>
{
    final WFUserDao table;
    
    UserReader(final WFUserDao table) {
        this.table = table;
    }
    
    @Override
    public WFUser mapCursor(final Cursor cursor) {
        Object fromCursor;
        if (!cursor.moveToFirst()) {
            fromCursor = null;
        }
        else {
            fromCursor = this.table.fromCursor(cursor);
        }
        return (WFUser)fromCursor;
    }
}
