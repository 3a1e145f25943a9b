package com.meldelix.scramble.ui.tournaments;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.common.TournamentDisplayPictureView;
import com.meldelix.scramble.ui.leaderboard.LeaderboardAdapter.LeaderboardHolder;
import com.meldelix.scramble.ui.widget.TextView;

/**
 * Holder for both row kinds. Only the views of its own kind are looked up, so the other kind's
 * fields stay null; mIsSectionDivider tells which kind it is.
 */
public class TournamentsLeaderboardAdapter$TournamentsLeaderboardHolder extends LeaderboardHolder {
    public ImageView mCellChevron;
    public boolean mIsSectionDivider;
    public TextView mScoreTextUnit;
    TournamentDisplayPictureView mTournamentDisplayPictureView;
    public TextView mSectionDividerTextView;
    public ImageView mSectionDividerLeftChevron;
    public ImageView mSectionDividerRightChevron;
    final TournamentsLeaderboardAdapter adapter;

    public TournamentsLeaderboardAdapter$TournamentsLeaderboardHolder(TournamentsLeaderboardAdapter adapter, View v, boolean isSectionDivider) {
        super(v);
        this.adapter = adapter;
        this.mIsSectionDivider = isSectionDivider;
        // Normal row: the score unit text is set once here, not on each bind, and the trophy badge
        // is always hidden.
        if (!isSectionDivider) {
            this.mCellChevron = (ImageView) v.findViewById(R.id.cell_chevron);
            this.mScoreTextUnit = (TextView) v.findViewById(R.id.text_score_units);
            this.mScoreTextUnit.setText(Html.fromHtml(adapter.mContext.getString(R.string.tournaments_leaderboard_1st_place_br_finishes)));
            this.mTournamentDisplayPictureView = (TournamentDisplayPictureView) v.findViewById(R.id.tournament_image_profile);
            this.mTournamentDisplayPictureView.setTrophyBadgeVisible(false);
            return;
        }
        // Divider row: only the label and the two chevrons are looked up.
        this.mSectionDividerTextView = (TextView) v.findViewById(R.id.tournaments_leaderboard_divider_text);
        this.mSectionDividerLeftChevron = (ImageView) v.findViewById(R.id.tournaments_leaderboard_divider_left_chevron);
        this.mSectionDividerRightChevron = (ImageView) v.findViewById(R.id.tournaments_leaderboard_divider_right_chevron);
    }
}
