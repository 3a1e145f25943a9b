/*
 * Shows one statistic side by side for two users and marks which side is higher. onFinishInflate
 * caches the child views by id. populate then sets the row colour, the title and both values, and
 * asks the stats type's comparator to order the two stats objects. The sign of that result picks
 * the indicator image and which side's texts turn yellow. The detail row is shown only for the
 * highest-scoring-word type, where it holds each side's word points.
 */
package com.meldelix.scramble.ui.userprofile;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meldelix.scramble.datamodel.UserStatsType;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.datamodel.WFUserStats;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.widget.TextView;

public class ProfileCompareView extends LinearLayout {
  private TextView mTitle;
  private ViewGroup mContainer;
  private TextView mUserTitle;
  private TextView mUserValue;
  private TextView mUserDetail;
  private TextView mCompareTitle;
  private TextView mCompareValue;
  private TextView mCompareDetail;
  private ImageView mHighestValueIndicator;
  private ViewGroup mDetailContainer;

  public ProfileCompareView(Context context) {
    super(context);
  }

  public ProfileCompareView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ProfileCompareView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    mTitle = (TextView) findViewById(R.id.stats_compare_title);
    mContainer = (ViewGroup) findViewById(R.id.stats_compare_row_container);

    mUserTitle = (TextView) findViewById(R.id.stats_compare_left_title);
    mUserValue = (TextView) findViewById(R.id.stats_compare_left_value);
    mUserDetail = (TextView) findViewById(R.id.stats_compare_left_detail);

    mCompareTitle = (TextView) findViewById(R.id.stats_compare_right_title);
    mCompareValue = (TextView) findViewById(R.id.stats_compare_right_value);
    mCompareDetail = (TextView) findViewById(R.id.stats_compare_right_detail);

    mDetailContainer = (ViewGroup) findViewById(R.id.stats_row_container3);
    mHighestValueIndicator = (ImageView) findViewById(R.id.stats_compare_highest_value_indicator);
  }

  public void populate(UserStatsType statsType, WFUser user, WFUserStats userStats, WFUser compareUser, WFUserStats compareStats) {
    mContainer.setBackgroundResource(statsType.getColorResource());
    mTitle.setText(statsType.getNameStringResource());
    // A null user leaves the previous title text in place.
    if (user != null) {
      mUserTitle.setText(user.getShortDisplayName());
    }
    if (compareUser != null) {
      mCompareTitle.setText(compareUser.getShortDisplayName());
    }
    // Values are set even when a stats object is null; getDisplayStringForStats is passed the
    // null.
    mUserValue.setText(statsType.getDisplayStringForStats(userStats));
    mCompareValue.setText(statsType.getDisplayStringForStats(compareStats));

    // Without both stats there is no comparison: the indicator goes neutral, and text colours and
    // the detail row keep whatever an earlier populate left.
    if (userStats != null && compareStats != null) {
      Resources resources = getContext().getResources();
      int whiteColor = resources.getColor(R.color.white);
      int yellowColor = resources.getColor(R.color.yellow_text);
      int result = statsType.getComparator().compare(userStats, compareStats);
      // A tie shows the neutral image but leaves colours and the detail row unchanged.
      if (result == 0) {
        mHighestValueIndicator.setImageResource(R.drawable.opponent_stats_vs_neutral);
      } else {
        // A positive result highlights the compare (right) side and a negative one the user (left)
        // side. E.g. a result of -1 shows the left image, turns the user's title, value and detail
        // yellow, and turns the compare side white.
        int highlightedImage = (result > 0) ? R.drawable.opponent_stats_vs_right : R.drawable.opponent_stats_vs_left;
        mHighestValueIndicator.setImageResource(highlightedImage);

        mUserTitle.setTextColor((result < 0) ? yellowColor : whiteColor);
        mCompareTitle.setTextColor((result > 0) ? yellowColor : whiteColor);
        mUserValue.setTextColor((result < 0) ? yellowColor : whiteColor);
        mCompareValue.setTextColor((result > 0) ? yellowColor : whiteColor);
        mUserDetail.setTextColor((result < 0) ? yellowColor : whiteColor);
        mCompareDetail.setTextColor((result > 0) ? yellowColor : whiteColor);

        if (statsType == UserStatsType.HighestScoringWord) {
          mDetailContainer.setVisibility(View.VISIBLE);
          // userStats and compareStats are known non-null here, from the check above.
          mUserDetail.setText(String.valueOf(userStats.mHighestScoringWordPoints));
          mCompareDetail.setText(String.valueOf(compareStats.mHighestScoringWordPoints));
        } else {
          mDetailContainer.setVisibility(View.GONE);
        }
      }
    } else {
      mHighestValueIndicator.setImageResource(R.drawable.opponent_stats_vs_neutral);
    }

    // This runs after the new value strings are set, so the fit is based on the current text.
    mUserValue.setTextSizeBestFitOptions(mUserValue, mUserValue.getTextSize(), true, true);
    mCompareValue.setTextSizeBestFitOptions(mCompareValue, mCompareValue.getTextSize(), true, true);
  }
}
