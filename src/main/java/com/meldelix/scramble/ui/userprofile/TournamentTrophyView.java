/*
 * Renders one tournament trophy card (a title, a trophy image, a number badge and a description)
 * inflated from a layout into this RelativeLayout. update picks one of two styles: a locked style
 * that shows the required level on a lock background with a locked image, or an unlocked style
 * that shows the win count. It then makes all four children visible. The badge's layout size is
 * saved at inflation so the unlocked style can undo the size the locked style imposes when the
 * same view is reused for another table. Each public entry point first checks that all four
 * children were found, and otherwise blanks and hides whichever ones exist.
 */
package com.meldelix.scramble.ui.userprofile;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.meldelix.scramble.appmodel.tournaments.TournamentTable;
import com.meldelix.scramble.UiUtils;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.widget.TextView;

public class TournamentTrophyView extends RelativeLayout {

    private Context mContext;
    private TextView mTrophyTypeText;
    private ImageView mTrophyImageView;
    private TextView mNumberOfWinsText;
    private TextView mTrophyDescription;
    /**
     * Width and height the badge had in the inflated layout, saved once so that
     * styleFirstPlaceWins can restore them after styleLock overwrote them; both stay 0 if the
     * badge view was not found.
     */
    private int mNumberOfWinsWidth;
    private int mNumberOfWinsHeight;

    public TournamentTrophyView(Context context) {
        super(context);
        initialize(context);
    }

    public TournamentTrophyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public TournamentTrophyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    /**
     * Shared by all three constructors, so the children are looked up whether the view is built in
     * code or from XML.
     */
    private void initialize(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.tournament_trophy_view, this);

        mTrophyTypeText = (TextView) findViewById(R.id.trophy_type);
        mTrophyImageView = (ImageView) findViewById(R.id.trophy_image);
        mNumberOfWinsText = (TextView) findViewById(R.id.number_of_wins);
        mTrophyDescription = (TextView) findViewById(R.id.trophy_description);
        // The guard is needed because the badge's layout params are read here; if the badge is
        // missing, update and setUpTournamentProfileStyle do nothing anyway.
        if (mNumberOfWinsText != null) {
            LayoutParams winsParams = (LayoutParams) mNumberOfWinsText.getLayoutParams();
            mNumberOfWinsWidth = winsParams.width;
            mNumberOfWinsHeight = winsParams.height;
        }
        mContext = context;
    }

    /**
     * Does nothing if any child is missing. Example: for a table with mUnlockAtLevel 10, a
     * userLevel of 7 shows a badge reading "10" over the lock plus the locked trophy, while a
     * userLevel of 10 or more shows userWinsInTable in the badge instead.
     */
    public void update(TournamentTable tournamentTable, long userWinsInTable, long userLevel) {
        if (!nullCheckAndResetIfNecessary()) {
            Drawable trophyImage;
            String userLevelRequired = String.valueOf(tournamentTable.mUnlockAtLevel);
            // The test is strictly less-than, so reaching exactly the unlock level counts as
            // unlocked.
            if (userLevel < tournamentTable.mUnlockAtLevel) {
                // User has not reached the required level yet.
                styleLock(userLevelRequired);
                // The same level text appears twice: in the badge and again through the format
                // placeholder of the description string.
                mTrophyDescription.setText(String.format(mContext.getResources().getString(R.string.tournament_leaderboards_unlock_at_level), userLevelRequired));
                // If the user hasn't unlocked this table yet, he gets a locked trophy.
                trophyImage = getTrophyDrawable(tournamentTable.mName, true);
            } else {
                // User has unlocked the table.
                styleFirstPlaceWins(userWinsInTable);
                // Only exactly one win takes the singular string; zero and every larger count take
                // the plural one. Neither string is formatted with the count, which appears only
                // in the badge.
                if (userWinsInTable == 1) {
                    mTrophyDescription.setText(Html.fromHtml(mContext.getResources().getString(R.string.tournament_leaderboards_first_place_win)));
                } else {
                    mTrophyDescription.setText(Html.fromHtml(mContext.getResources().getString(R.string.tournament_leaderboards_first_place_wins)));
                }
                trophyImage = getTrophyDrawable(tournamentTable.mName, false);
            }

            // toUpperCase without a Locale uses the device's default locale.
            mTrophyTypeText.setText(tournamentTable.mTitle.toUpperCase());
            mTrophyImageView.setImageDrawable(trophyImage);

            // setVisible repeats the null check, which passes here because it already passed at
            // the top of this method.
            setVisible(true);
        }
    }

    /**
     * Matches the table name exactly and case-sensitively to a trophy drawable, choosing the
     * locked variant when showLock is set. Unknown names return null, which setImageDrawable
     * treats as clearing the image. A null name would throw NullPointerException from the string
     * switch.
     */
    private Drawable getTrophyDrawable(String tableName, boolean showLock) {
        int trophyDrawable;

        switch (tableName) {
            case "classic":
                trophyDrawable = showLock ? R.drawable.trophy_classic_locked : R.drawable.trophy_classic;
                break;
            case "classic_bonus":
                trophyDrawable = showLock ? R.drawable.trophy_classic_bonus_locked : R.drawable.trophy_classic_bonus;
                break;
            case "flash":
                trophyDrawable = showLock ? R.drawable.trophy_flash_locked : R.drawable.trophy_flash;
                break;
            case "flash_bonus":
                trophyDrawable = showLock ? R.drawable.trophy_flash_bonus_locked : R.drawable.trophy_flash_bonus;
                break;
            case "blitz":
                trophyDrawable = showLock ? R.drawable.trophy_blitz_locked : R.drawable.trophy_blitz;
                break;
            case "blitz_bonus":
                trophyDrawable = showLock ? R.drawable.trophy_blitz_bonus_locked : R.drawable.trophy_blitz_bonus;
                break;
            default:
                return null;
        }

        return ResourcesCompat.getDrawable(getResources(), trophyDrawable, null);
    }

    /**
     * Overwrites the badge's text, size, background, gravity, bottom padding and layout size;
     * styleFirstPlaceWins resets exactly these, so a view moving from a locked to an unlocked
     * table gets its normal badge back.
     */
    private void styleLock(String toSet) {
        mNumberOfWinsText.setText(toSet);
        mNumberOfWinsText.setTextSize(UiUtils.pxToSp(mContext, getResources().getDimensionPixelSize(R.dimen.dimen_14dp)));
        mNumberOfWinsText.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.trophy_lock, null));
        mNumberOfWinsText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        mNumberOfWinsText.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.dimen_0dp));
        LayoutParams layoutParams = (LayoutParams) mNumberOfWinsText.getLayoutParams();
        // Replaces the badge's layout size outright, which is why initialize keeps the inflated
        // size in mNumberOfWinsWidth and mNumberOfWinsHeight.
        layoutParams.width = getResources().getDimensionPixelSize(R.dimen.dimen_25dp);
        layoutParams.height = getResources().getDimensionPixelSize(R.dimen.dimen_30dp);
        mNumberOfWinsText.setLayoutParams(layoutParams);
    }

    /**
     * Resets the text, size, background, gravity, padding and layout size that styleLock changes.
     */
    private void styleFirstPlaceWins(long userWins) {
        mNumberOfWinsText.setText(String.valueOf(userWins));
        mNumberOfWinsText.setTextSize(UiUtils.pxToSp(mContext, getResources().getDimensionPixelSize(R.dimen.dimen_33dp)));
        // The lock background would otherwise stay behind the win count after a view is reused.
        mNumberOfWinsText.setBackground(null);
        mNumberOfWinsText.setGravity(Gravity.LEFT);
        mNumberOfWinsText.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.dimen_neg5dp));
        LayoutParams layoutParams = (LayoutParams) mNumberOfWinsText.getLayoutParams();
        layoutParams.width = mNumberOfWinsWidth;
        layoutParams.height = mNumberOfWinsHeight;
        mNumberOfWinsText.setLayoutParams(layoutParams);
    }

    /**
     * Restyles the card for a tournament-profile layout: it hides the title, enlarges the badge,
     * shrinks the description and pulls both up with a negative top margin. A later update
     * overwrites the badge text size and gravity set here and makes the title visible again, while
     * the margins and the description text size remain.
     */
    public void setUpTournamentProfileStyle() {
        if (!nullCheckAndResetIfNecessary()) {
            mTrophyTypeText.setText("");
            mTrophyTypeText.setVisibility(View.GONE);
            mTrophyImageView.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.dimen_10dp), 0);
            mNumberOfWinsText.setTextSize(UiUtils.pxToSp(mContext, getResources().getDimensionPixelSize(R.dimen.dimen_45dp)));
            mTrophyDescription.setTextSize(UiUtils.pxToSp(mContext, (int) getResources().getDimension(R.dimen.dimen_11dp)));
            mNumberOfWinsText.setGravity(Gravity.LEFT | Gravity.TOP);
            LayoutParams layoutParams = (LayoutParams) mTrophyDescription.getLayoutParams();
            layoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.dimen_neg5dp), 0, 0);
            mTrophyDescription.setLayoutParams(layoutParams);
            layoutParams = (LayoutParams) mNumberOfWinsText.getLayoutParams();
            layoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.dimen_neg5dp), 0, getResources().getDimensionPixelSize(R.dimen.dimen_5dp));
            mNumberOfWinsText.setLayoutParams(layoutParams);
        }
    }

    // Returns true if there are no views to populate, and has reset the view.
    private boolean nullCheckAndResetIfNecessary() {
        // Any single missing child triggers the reset. The children that do exist are emptied and
        // set to GONE, so a partly inflated card shows nothing rather than stale content.
        boolean needToReset = (mTrophyTypeText == null) || (mTrophyImageView == null) || (mNumberOfWinsText == null) || (mTrophyDescription == null);
        if (needToReset) {
            if (mTrophyTypeText != null) {
                mTrophyTypeText.setText("");
                mTrophyTypeText.setVisibility(View.GONE);
            }

            if (mTrophyImageView != null) {
                mTrophyImageView.setImageDrawable(null);
                mTrophyImageView.setVisibility(View.GONE);
            }

            if (mNumberOfWinsText != null) {
                mNumberOfWinsText.setText("");
                mNumberOfWinsText.setVisibility(View.GONE);
            }

            if (mTrophyDescription != null) {
                mTrophyDescription.setText("");
                mTrophyDescription.setVisibility(View.GONE);
            }
        }

        return needToReset;
    }

    /**
     * Only the four children change; this view's own visibility is left to its callers.
     */
    private void setVisible(boolean viewIsVisible) {
        if (!nullCheckAndResetIfNecessary()) {
            if (viewIsVisible) {
                mTrophyTypeText.setVisibility(View.VISIBLE);
                mTrophyImageView.setVisibility(View.VISIBLE);
                mNumberOfWinsText.setVisibility(View.VISIBLE);
                mTrophyDescription.setVisibility(View.VISIBLE);
            } else {
                mTrophyTypeText.setVisibility(View.GONE);
                mTrophyImageView.setVisibility(View.GONE);
                mNumberOfWinsText.setVisibility(View.GONE);
                mTrophyDescription.setVisibility(View.GONE);
            }
        }
    }
}
