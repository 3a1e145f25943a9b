package com.meldelix.scramble;

/**
 * Wire object used to store event cache records
 */
class StoredRecord
{
    /**
     * The fields mirror the pk, value, created and json cursor columns.
     */
    public int primaryKey;
    public long value;
    public long created;
    public String json;
}
