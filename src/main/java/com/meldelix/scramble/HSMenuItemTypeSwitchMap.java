/*
 * Maps each HSMenuItemType ordinal to a case number from 1 to 3, leaving 0 for any other constant.
 * A constant missing at run time raises NoSuchFieldError, which is caught so the rest of the table
 * still builds.
 */
package com.meldelix.scramble;

import com.helpshift.support.fragments.HSMenuItemType;

public class HSMenuItemTypeSwitchMap {
    public static final int[] HS_MENU_ITEM_TYPE = new int[HSMenuItemType.values().length];

    static {
        try {
            HS_MENU_ITEM_TYPE[HSMenuItemType.START_NEW_CONVERSATION.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            HS_MENU_ITEM_TYPE[HSMenuItemType.SCREENSHOT_ATTACHMENT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            HS_MENU_ITEM_TYPE[HSMenuItemType.CONVERSATION_INFO.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
