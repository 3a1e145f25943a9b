/*
 * A reusable stats row with one heading and two labeled values, left and right, bound from
 * resources and strings after inflation.
 */
package com.meldelix.scramble.ui.userprofile;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.widget.TextView;

public class ProfileStatsItemView extends LinearLayout {
    private TextView mTitleTextView;
    private TextView mLeftTitleTextView;
    private TextView mRightTitleTextView;
    private TextView mLeftValueTextView;
    private TextView mRightValueTextView;

    public ProfileStatsItemView(Context context) {
        super(context);
    }

    public ProfileStatsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfileStatsItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The five text views are cached here, so setTitles and setValues work only after inflation
     * has finished; calling them earlier fails because the fields are still null.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitleTextView = (TextView) findViewById(R.id.title);
        mLeftTitleTextView = (TextView) findViewById(R.id.title_left);
        mRightTitleTextView = (TextView) findViewById(R.id.title_right);
        mLeftValueTextView = (TextView) findViewById(R.id.value_left);
        mRightValueTextView = (TextView) findViewById(R.id.value_right);
    }

    /**
     * All three arguments are string resource ids; each one replaces the text of its title view.
     */
    public void setTitles(int titleResId, int leftTitleResId, int rightTitleResId) {
        mTitleTextView.setText(titleResId);
        mLeftTitleTextView.setText(leftTitleResId);
        mRightTitleTextView.setText(rightTitleResId);
    }

    /**
     * Values are plain strings that the caller has already formatted; a null value passed in is
     * handed straight to setText.
     */
    public void setValues(String leftValue, String rightValue) {
        mLeftValueTextView.setText(leftValue);
        mRightValueTextView.setText(rightValue);
    }
}
