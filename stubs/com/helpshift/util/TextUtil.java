// Stand-in for the Helpshift support SDK text helper.
package com.helpshift.util;

public final class TextUtil {
    private TextUtil() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
