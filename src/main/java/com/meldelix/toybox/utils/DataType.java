package com.meldelix.toybox.utils;

/**
 * Column data types supported when adding columns through DatabaseManager.
 */
public enum DataType {
    /**
     * addColumnSync stores Int, Bool and Long as NUMERIC, Double as REAL, and Date and String as
     * TEXT.
     */
    Int,
    Bool,
    Double,
    Date,
    String,
    Data,
    Long
}
