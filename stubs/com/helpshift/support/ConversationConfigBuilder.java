// Stand-in for the Helpshift support SDK's conversation options builder (service; not rebuilt).
package com.helpshift.support;

public class ConversationConfigBuilder {
    private boolean showConversation;
    private ConversationStyle style = ConversationStyle.STANDARD;
    private boolean requireEmail;
    private CustomMetadata customMetadata;

    public ConversationConfigBuilder setShowConversation(boolean show) {
        showConversation = show;
        return this;
    }

    public ConversationConfigBuilder setStyle(ConversationStyle style) {
        this.style = style;
        return this;
    }

    public ConversationConfigBuilder setRequireEmail(boolean require) {
        requireEmail = require;
        return this;
    }

    public ConversationConfigBuilder setCustomMetadata(CustomMetadata metadata) {
        customMetadata = metadata;
        return this;
    }

    public ConversationConfig build() {
        return new ConversationConfig(showConversation, style, requireEmail, customMetadata);
    }
}
