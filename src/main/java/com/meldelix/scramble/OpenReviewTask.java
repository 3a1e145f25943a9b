package com.meldelix.scramble;

/**
 * Opens the review URL on the presenter's view, reached through the owning ReviewTask, skipping
 * when detached.
 */
class OpenReviewTask extends DomainTask {

    final ReviewTask owner;
    final String url;

    OpenReviewTask(ReviewTask owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void run() {
        if(this.owner.owner.view != null) {
            this.owner.owner.view.openReviewUrl(this.url);
        }

    }
}
