// Stand-in for the Helpshift support SDK satisfaction-rating bar in the conversation footer (its stars; the rating sent is not kept).
package com.helpshift.support.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;

public class CSATView extends LinearLayout {
    private final RatingBar ratingBar;

    public CSATView(Context context) {
        super(context);
        ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        addView(ratingBar);
    }

    public RatingBar getRatingBar() {
        return ratingBar;
    }

    /** The rating and feedback the user sent. */
    public void submit(float rating, String feedback) {
    }

    /** Takes the rating bar away once the rating is sent. */
    public void hide() {
        setVisibility(View.GONE);
    }
}
