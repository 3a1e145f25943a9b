/*
 * Combines a player picture tile, a level badge and a tournament trophy badge in one inflated
 * layout. setUser fills all three from a WFUser, with the level taken from the tournament center.
 * Clicks on the tile are forwarded to the listener only while one is set. An optional styled
 * attribute adds equal padding around the tile.
 */
package com.meldelix.scramble.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.tournaments.TournamentTrophyBadgeView;
import com.meldelix.scramble.ui.widget.TextView;

public class TournamentDisplayPictureView extends RelativeLayout implements View.OnClickListener {
  private PlayerTileView mPlayerTileView;
  private TextView mLevelBadgeView;
  private TournamentTrophyBadgeView mTournamentTrophyBadgeView;
  private TournamentDisplayPictureListener mListener;

  public TournamentDisplayPictureView(Context context) {
    super(context);
    init(null);
  }

  public TournamentDisplayPictureView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(attrs);
  }

  public TournamentDisplayPictureView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(attrs);
  }

  private void init(AttributeSet attrs) {
    // Turning off clipping lets child views draw beyond this layout's bounds and padding.
    setClipChildren(false);
    setClipToPadding(false);
    LayoutInflater.from(getContext()).inflate(R.layout.tournament_display_picture, this);
    mPlayerTileView = (PlayerTileView) findViewById(R.id.user_display_facebook_picture);
    // A dimension resource id is passed here, not a pixel value.
    mPlayerTileView.setRoundingRadius(R.dimen.tournament_facebook_rounding);
    mLevelBadgeView = (TextView) findViewById(R.id.user_display_level_text);
    mTournamentTrophyBadgeView = (TournamentTrophyBadgeView)findViewById(R.id.tournament_trophy_badge_view);

    if (attrs != null) {
      TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TournamentDisplayPictureView);
      // padding around the picture, rounded to whole pixels
      int padding = (int) (a.getDimension(0, 0.0f) + 0.5);
      if (padding > 0){
        mPlayerTileView.setPadding(padding, padding, padding, padding);
      }
      // TypedArray is recycled once the single value has been read.
      a.recycle();
    }


  }

  public void setListener(TournamentDisplayPictureListener listener) {
    mListener = listener;
    // The tile becomes clickable only while a listener exists, and passing null detaches the click
    // handler again.
    if (mListener != null) {
      mPlayerTileView.setOnClickListener(this);
    } else {
      mPlayerTileView.setOnClickListener(null);
    }
  }

  public void setFacebookImageBackground(int drawableResId) {
    mPlayerTileView.setBackgroundResource(drawableResId);
  }

  public void setLevel(long level, Animation levelUpAnimation) {
    // Levels below 1 are shown as 1, e.g. 0 or -3 both display "1".
    level = Math.max(level, 1);
    mLevelBadgeView.setText(String.valueOf(level));
    if (levelUpAnimation != null) {
      mLevelBadgeView.startAnimation(levelUpAnimation);
    }
  }

  public void setTrophyBadge(WFUser user, Animation trophyAnimation) {
    mTournamentTrophyBadgeView.setTrophyBadgeFromTournament(user, trophyAnimation);
  }

  public void setLevelBadgeVisible(boolean visible) {
    mLevelBadgeView.setVisibility(visible ? VISIBLE : GONE);
  }

  public void setTrophyBadgeVisible(boolean visible) {
    // Hides or shows through both the badge's own flag and the view's visibility.
    mTournamentTrophyBadgeView.setTrophyBadgeVisible(visible);
    mTournamentTrophyBadgeView.setVisibility(visible ? VISIBLE : GONE);
  }

  public void setUser(WFUser user) {
    mPlayerTileView.setupForUser(user);
    long level = ManagerRegistry.getTournamentCenter().getAdjustedLevel(user);
    // No animations are passed, so setting a user never plays level-up or trophy effects.
    setLevel(level, null);
    setTrophyBadge(user, null);
  }
  
  public void setUser(WFUser user, boolean showTrophyBadge) {
    setUser(user);
    // Passing true leaves the badge as setUser left it and does not re-show a badge hidden
    // earlier.
    if (!showTrophyBadge) {
      setTrophyBadgeVisible(false);
    }
  }

  public void setDefendingChampResource(int resource) {
    mPlayerTileView.setDefendingChampResource(resource);
  }

  public void showDefendingChampBanner(Animation animation) {
    mPlayerTileView.showDefendingChampBanner(animation);
  }

  public void hideDefendingChampBanner(Animation animation) {
    mPlayerTileView.hideDefendingChampBanner(animation);
  }

  @Override
  public void onClick(View v) {
    if (mListener != null) {
      mListener.onProfilePictureClicked();
    }
  }

  public interface TournamentDisplayPictureListener {
    void onProfilePictureClicked();
  }
}
