/*
 * Admin message requesting a screenshot, tracking whether one is attached and whether attaching is
 * allowed. A screenshot is pending only when none is attached and attaching is enabled.
 * attachScreenshot persists the new flag before notifying, while setScreenshotEnabled only
 * notifies. updateFrom merges screenshotAttached but not the enabled flag.
 */
package com.meldelix.scramble;

import com.helpshift.conversation.ConversationMessage;
import com.helpshift.common.platform.Platform;

import com.helpshift.conversation.activeconversation.message.MessageType;

//Help Shift message requesting a screenshot from the user
public class RequestScreenshotMessage extends ConversationMessage
{
    public boolean screenshotAttached;
    /**
     * Starts true in the constructor and changes only through setScreenshotEnabled.
     */
    private boolean screenshotEnabled;
    
    public RequestScreenshotMessage(final String serverId, final String body, final String createdAt, final String authorName, final boolean screenshotAttached) {
        super(body, createdAt, authorName, true, MessageType.REQUESTED_SCREENSHOT);
        this.serverId = serverId;
        this.screenshotAttached = screenshotAttached;
        this.screenshotEnabled = true;
    }
    
    public boolean isScreenshotPending() {
        return !this.screenshotAttached && this.screenshotEnabled;
    }
    
    public void setScreenshotEnabled(final boolean screenshotEnabled) {
        this.screenshotEnabled = screenshotEnabled;
        this.notifyUpdated();
    }
    
    public void attachScreenshot(final Platform platform, final boolean screenshotAttached) {
        this.screenshotAttached = screenshotAttached;
        platform.getConversationDAO().updateMessage(this);
        this.notifyUpdated();
    }
    
    @Override
    public void updateFrom(final ConversationMessage message) {
        super.updateFrom(message);
        if (message instanceof RequestScreenshotMessage) {
            this.screenshotAttached = ((RequestScreenshotMessage)message).screenshotAttached;
        }
    }
    
    @Override
    public boolean isUserActionable() {
        return true;
    }
}
