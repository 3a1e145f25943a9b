package com.meldelix.scramble;

import java.util.Locale;

/**
 * Utility class to format file size into B/KB or MB
 */
public final class FileSizeFormatter {

    private String unit;
    private double sizeValue;

    /**
     * Binary thresholds. 1023 gives "1023 B", 1536 gives "2 KB" (1.5 rounds half up), and 1572864
     * gives "1.5 MB".
     */
    public FileSizeFormatter(double fileSize) {

        if (fileSize < (1024)) { // Less than 1 kb
            sizeValue = fileSize;
            unit = " B";
        } else if (fileSize < (1024 * 1024)) { // Less than 1 mb
            sizeValue = fileSize / 1024.0;
            unit = " KB";
        } else {
            sizeValue = fileSize / (1024.0 * 1024.0);
            unit = " MB";
        }
    }


    public String format() {
        if (unit.equals(" MB")) {
            return String.format(Locale.US, "%.1f", sizeValue) + unit;
        } else {
            return String.format(Locale.US, "%.0f", sizeValue) + unit;
        }
    }

}
