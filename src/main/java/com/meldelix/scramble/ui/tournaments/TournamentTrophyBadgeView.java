/*
 * Shows a trophy badge image and the player's all-time first-place win count for the current
 * tournament table, but only while the app config enables tournament badges. Each constructor
 * calls initialize, which inflates the layout and finds the image and text children; with the flag
 * off nothing is inflated, both fields stay null, and every later method checks them and falls
 * back to reset, which clears and hides both. setTrophyBadgeFromTournament looks up the player and
 * table through the tournament center, then setValues picks the table's drawable, writes the count
 * and either starts the given animation or makes the views visible.
 */
package com.meldelix.scramble.ui.tournaments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.appmodel.tournaments.TournamentPlayer;
import com.meldelix.scramble.appmodel.tournaments.TournamentTable;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.UiUtils;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.widget.TextView;

/**
 * Trophy Badge for 1st Place Wins in a Tournament Table.
 */
public class TournamentTrophyBadgeView extends RelativeLayout {
    /**
     * Counts above this switch to a capped label in smaller text, so 150 wins is shown through the
     * max string formatted with 99.
     */
    private static final int MAX_DISPLAYED_WINS = 99;

    private Context mContext;
    private ImageView mBadgeImageView;
    private TextView mBadgeFirstPlaceWins;

    public TournamentTrophyBadgeView(Context context) {
        super(context);
        initialize(context);
    }

    public TournamentTrophyBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public TournamentTrophyBadgeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    /**
     * Turning off clipping lets the badge children draw past this layout's bounds and padding.
     */
    public void initialize(Context context) {
        this.mContext = context;

        if (ScrambleAppConfig.isTournamentBadgeEnabled()) {
            inflate(mContext, R.layout.tournament_trophy_badge, this);

            this.setClipChildren(false);
            this.setClipToPadding(false);

            mBadgeImageView = (ImageView)findViewById(R.id.player_badge);
            mBadgeFirstPlaceWins = (TextView) findViewById(R.id.player_badge_wins);
        }
    }

    public void setTrophyBadgeFromTournament(WFUser wfUser, Animation animation) {
        // Any failed condition, including a missing user, hides and clears the badge instead of
        // showing stale values.
        if (ScrambleAppConfig.isTournamentBadgeEnabled() && wfUser != null && mBadgeFirstPlaceWins != null && mBadgeImageView != null) {
            long currentTournamentId = ManagerRegistry.getTournamentCenter().getCurrentTournamentId();
            TournamentPlayer tournamentPlayer = ManagerRegistry.getTournamentCenter().getPlayer(currentTournamentId, wfUser.getUserId());
            // A player missing from the current tournament or a bot player gets no badge.
            if (tournamentPlayer != null && !tournamentPlayer.isBotPlayer()) {
                String tableName = "";
                int firstPlaceWins = 0;

                // With no current table the name stays empty and the count stays 0, so the text
                // shows 0 while the image is cleared, because getBadgeDrawable returns null for an
                // unknown name.
                TournamentTable table = ManagerRegistry.getTournamentCenter().getCurrentTable(currentTournamentId);
                if (table != null) {
                    tableName = table.mName;
                    firstPlaceWins = tournamentPlayer.getAllTime1stPlaceWins(tableName);
                }

                setValues(firstPlaceWins, tableName, animation);
            } else {
                reset();
            }
        } else {
            reset();
        }
    }

    private void setValues(int firstPlaceWins, String tableName, Animation animation) {
        mBadgeImageView.setImageDrawable(getBadgeDrawable(tableName));
        adjustAndSetFirstPlaceWinText(firstPlaceWins);
        // When an animation is given, visibility is not touched here; the same animation runs on
        // both the text and the image.
        if (animation != null) {
            mBadgeFirstPlaceWins.startAnimation(animation);
            mBadgeImageView.startAnimation(animation);
        } else {
            setTrophyBadgeVisible(true);
        }
    }

    /**
     * Shows or hides both children together; if the flag is off or the children were never
     * inflated, it clears them through reset.
     */
    public void setTrophyBadgeVisible(boolean isVisible) {
        if (ScrambleAppConfig.isTournamentBadgeEnabled() && mBadgeFirstPlaceWins != null && mBadgeImageView != null) {
            if (isVisible) {
                mBadgeImageView.setVisibility(VISIBLE);
                mBadgeFirstPlaceWins.setVisibility(VISIBLE);
            } else {
                mBadgeImageView.setVisibility(GONE);
                mBadgeFirstPlaceWins.setVisibility(GONE);
            }
        } else {
            reset();
        }
    }

    private void reset() {
        if (mBadgeImageView != null) {
            mBadgeImageView.setImageDrawable(null);
            mBadgeImageView.setVisibility(GONE);
        }
        if (mBadgeFirstPlaceWins != null) {
            mBadgeFirstPlaceWins.setText("");
            mBadgeFirstPlaceWins.setVisibility(GONE);
        }
    }

    /**
     * Only the six listed table names map to a drawable; any other name, the empty one included,
     * returns null, and setImageDrawable(null) then leaves the image empty.
     */
    private Drawable getBadgeDrawable(String tableName) {

        int id;
        switch (tableName) {
            case "classic":
                id = R.drawable.classic_badge;
                break;
            case "classic_bonus":
                id = R.drawable.classic_bonus_badge;
                break;
            case "blitz":
                id = R.drawable.blitz_badge;
                break;
            case "blitz_bonus":
                id = R.drawable.blitz_bonus_badge;
                break;
            case "flash":
                id = R.drawable.flash_badge;
                break;
            case "flash_bonus":
                id = R.drawable.flash_bonus_badge;
                break;
            default:
                return null;
        }
        return ResourcesCompat.getDrawable(getResources(), id, null);
     }

    /**
     * Picks the text size and label together so a capped count always uses the small size and an
     * exact count always uses the large one.
     */
    private void adjustAndSetFirstPlaceWinText(int firstPlaceWins) {
        if (mBadgeFirstPlaceWins == null) {
            reset();
        } else {
            String firstPlaceWinNum = "";
            float dimensionSpForText;

            // Text size comes from a pixel dimension converted to sp
            if (firstPlaceWins > MAX_DISPLAYED_WINS) {
                // getDimension returns pixels as a float; it is cut to an int before the
                // conversion to sp.
                dimensionSpForText = UiUtils.pxToSp(mContext, (int) getResources().getDimension(R.dimen.tournament_badge_text_size_small));
                firstPlaceWinNum = String.format(mContext.getString(R.string.tournament_trophy_badge_max), MAX_DISPLAYED_WINS);
            } else {
                dimensionSpForText = UiUtils.pxToSp(mContext, (int) getResources().getDimension(R.dimen.tournament_badge_text_size_large));
                firstPlaceWinNum = String.valueOf(firstPlaceWins);
            }
            mBadgeFirstPlaceWins.setTextSize(dimensionSpForText);
            mBadgeFirstPlaceWins.setText(firstPlaceWinNum);
        }
    }
}
