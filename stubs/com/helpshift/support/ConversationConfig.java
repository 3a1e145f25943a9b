// Stand-in for the Helpshift support SDK's conversation options (service; not rebuilt).
package com.helpshift.support;

public class ConversationConfig {
    public final boolean showConversation;
    public final ConversationStyle style;
    public final boolean requireEmail;
    public final CustomMetadata customMetadata;

    ConversationConfig(boolean showConversation, ConversationStyle style, boolean requireEmail, CustomMetadata customMetadata) {
        this.showConversation = showConversation;
        this.style = style;
        this.requireEmail = requireEmail;
        this.customMetadata = customMetadata;
    }
}
