package com.meldelix.scramble;

import com.helpshift.conversation.ReviewRequest;
import com.helpshift.util.TextUtil;

/**
 * Opens the configured review URL if one is set, then hands the review request to the conversation
 * in either case.
 */
class ReviewTask extends DomainTask {

    final ConversationPresenter owner;
    final ReviewRequest review;

    ReviewTask(ConversationPresenter owner, ReviewRequest review) {
        this.owner = owner;
        this.review = review;
    }

    @Override
    public void run() {
        // The configuration must return a non-null string here, because trim is called on it
        // directly.
        String url = this.owner.configStore.getString("reviewUrl").trim();
        // A blank or whitespace-only URL skips both the reviewed flag and opening the URL.
        if(!TextUtil.isEmpty(url)) {
            this.owner.configStore.setReviewed(true);
            this.owner.executor.runOnUi(new OpenReviewTask(this, url));
        }

        this.owner.conversation.handleReviewRequest(this.review);
    }
}
