// Stand-in for the Helpshift support SDK conversation inbox (badge, draft, read and reply-pending state).
package com.helpshift.conversation;

import java.util.HashSet;
import java.util.Set;

public class ConversationInbox {
    public int badge = -1;
    public boolean resolved;
    public boolean replyPending;
    public String draftText;
    public String draftAttachmentPath;
    public final Set<String> readIds = new HashSet<String>();
    public final Set<String> notifiedIds = new HashSet<String>();

    public void updateBadge(int badge) {
        this.badge = badge;
    }

    public void setResolved(boolean resolved) {
        this.resolved = resolved;
    }

    public void setReplyPending(boolean replyPending) {
        this.replyPending = replyPending;
    }

    public String getDraftText() {
        return draftText;
    }

    public boolean hasDraftAttachment() {
        return draftAttachmentPath != null;
    }

    public void markRead(String conversationId) {
        readIds.add(conversationId);
    }

    public void clearNotification(String conversationId) {
        notifiedIds.remove(conversationId);
    }
}
