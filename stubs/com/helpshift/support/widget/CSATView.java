// Stand-in for the Helpshift support SDK satisfaction-rating bar in the conversation footer (its stars, and the rating sent).
package com.helpshift.support.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;

public class CSATView extends LinearLayout {
    private final RatingBar ratingBar;
    public float submittedRating;
    public String submittedFeedback;

    public CSATView(Context context) {
        super(context);
        ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        addView(ratingBar);
    }

    public RatingBar getRatingBar() {
        return ratingBar;
    }

    /** Keeps the rating and feedback the user sent. */
    public void submit(float rating, String feedback) {
        submittedRating = rating;
        submittedFeedback = feedback;
    }

    /** Takes the rating bar away once the rating is sent. */
    public void hide() {
        setVisibility(View.GONE);
    }
}
