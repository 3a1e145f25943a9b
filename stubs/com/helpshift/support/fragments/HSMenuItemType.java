// Stand-in for the Helpshift support SDK HSMenuItemType (support menu items; not rebuilt).
package com.helpshift.support.fragments;

public enum HSMenuItemType {
    START_NEW_CONVERSATION, SCREENSHOT_ATTACHMENT, CONVERSATION_INFO
}
