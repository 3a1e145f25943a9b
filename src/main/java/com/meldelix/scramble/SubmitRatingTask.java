package com.meldelix.scramble;

/**
 * Sends a CSAT rating and its feedback text through the presenter's conversation.
 */
class SubmitRatingTask extends DomainTask {

    final ConversationPresenter owner;
    final int rating;
    final String feedback;

    SubmitRatingTask(ConversationPresenter owner, int rating, String feedback) {
        this.owner = owner;
        this.rating = rating;
        this.feedback = feedback;
    }

    @Override
    public void run() {
        // Logs the rating and the feedback text together before sending them.
        Logger.debug("Helpshift_ConvVM", new StringBuilder().append("Sending CSAT rating : ").append(this.rating).append(", feedback: ").append(this.feedback).toString());
        this.owner.conversation.sendCsatRating(this.rating, this.feedback);
    }
}
