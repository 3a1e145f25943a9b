/*
 * Table from DataType ordinals to case numbers 1 to 7, filled once during class initialization.
 */
package com.meldelix.scramble;

import com.meldelix.toybox.utils.DatabaseManager;
import com.meldelix.toybox.utils.DataType;

// Maps DataType ordinals to switch case indices.
public class DataTypeOrdinals {

    /**
     * Indexed by ordinal(): DATA_TYPE[DataType.Bool.ordinal()] gives 3, and a constant not
     * assigned below reads 0.
     */
    public static final int[] DATA_TYPE = new int[DataType.values().length];

    static {
        // A separate try per entry means a constant missing from DataType at run time, raising
        // NoSuchFieldError, skips only its own entry.
        try {
            DATA_TYPE[DataType.Int.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            DATA_TYPE[DataType.Long.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            DATA_TYPE[DataType.Bool.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            DATA_TYPE[DataType.String.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            DATA_TYPE[DataType.Date.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            DATA_TYPE[DataType.Data.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            DATA_TYPE[DataType.Double.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
    }
}
