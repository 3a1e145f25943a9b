/*
 * Shows a rating-and-feedback dialog seeded from a CSATView's rating bar, and is opened through
 * displayFor. displayFor stores the view and its current rating before calling show, so onShow can
 * copy that rating into the dialog's bar and pick a like or dislike message. Pressing submit hands
 * the rating and typed feedback to the view, marks the dialog submitted and dismisses it.
 * onDismiss then hides the view if submitted, or logs a cancel and resets the view's bar to zero.
 */
package com.meldelix.scramble;

import com.meldelix.scramble.paid.R;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.helpshift.ApplicationHolder;
import com.helpshift.analytics.AnalyticsEventType;
import com.helpshift.support.util.ViewUtils;
import com.helpshift.support.widget.CSATView;

public class CsatDialog extends Dialog implements DialogInterface.OnDismissListener,
        DialogInterface.OnShowListener, View.OnClickListener, View.OnTouchListener {

    private CSATView csatView;

    private float rating;

    private RatingBar ratingBar;

    private TextView likeStatus;

    private EditText feedbackInput;

    private boolean submitted = false;

    private Context context;

    public CsatDialog(Context context) {
        super(context);
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before content is set, so this comes
        // before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.hs__csat_dialog);
        setOnShowListener(this);
        setOnDismissListener(this);

        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        ViewUtils.styleDrawable(getContext(), ratingBar.getProgressDrawable());
        // onTouch consumes every touch on this bar, so the user cannot change the rating inside
        // the dialog.
        ratingBar.setOnTouchListener(this);
        likeStatus = (TextView) findViewById(R.id.like_status);
        feedbackInput = (EditText) findViewById(R.id.additional_feedback);
        ((Button) findViewById(R.id.submit)).setOnClickListener(this);

    }

    @Override
    public void onShow(DialogInterface dialog) {
        ApplicationHolder.getInstance().getAnalytics().logEvent(
            AnalyticsEventType.START_CSAT_RATING);

        // rating comes from displayFor, which must run first; csatView is also needed later by
        // onDismiss and onClick.
        ratingBar.setRating(rating);
        // The cast truncates for the plural quantity, e.g. a rating of 3.5 reads as 3.
        String ratingContentDescription = context.getResources().getQuantityString(
                R.plurals.hs__csat_rating_value, (int) rating, (int) rating);

        // Ratings above 2 get the like message: 2.5 gives like, 2.0 gives dislike.
        if (rating > 2) {
            likeStatus.setText(R.string.hs__csat_like_message);
        } else {
            likeStatus.setText(R.string.hs__csat_dislike_message);
        }

        ratingBar.setContentDescription(ratingContentDescription);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // submitted is set by onClick just before it calls dismiss, which tells a submit apart
        // from any other way of closing.
        if (submitted) {
            csatView.hide();
        } else {
            ApplicationHolder.getInstance().getAnalytics().logEvent(
                AnalyticsEventType.CANCEL_CSAT_RATING);
            csatView.getRatingBar().setRating(0);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit) {
            // The dialog bar's rating is the value copied in onShow, since touches on it are
            // consumed.
            csatView.submit(ratingBar.getRating(), feedbackInput.getText().toString());
            submitted = true;
            dismiss();
        }
    }

    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.ratingBar) {
            return true;
        }

        return false;
    }

    // Takes the starting rating from the given view, then shows the dialog.
    public void displayFor(CSATView csatView) {
        this.csatView = csatView;
        this.rating = csatView.getRatingBar().getRating();
        // show runs onCreate on first use and then onShow, which reads the fields set above.
        this.show();
    }

}
