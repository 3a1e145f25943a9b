// Stand-in for the Helpshift support SDK's conversation screen styles (service; not rebuilt).
package com.helpshift.support;

public enum ConversationStyle {
    STANDARD
}
