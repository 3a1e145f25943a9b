/*
 * Holds the views shared by both tournament table row layouts, looked up once by id in the
 * constructor. Subclasses add their own views and implement refreshRowContent to bind a table and
 * an unlock flag. The fragment reference gives those subclasses resources, the host activity and
 * shared table data.
 */
package com.meldelix.scramble.ui.tournaments;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meldelix.scramble.appmodel.tournaments.TournamentTable;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.widget.TextView;

/**
 * Each layout passed in must contain every id looked up here with a matching view type, or a cast
 * fails or a later call hits null.
 */
public abstract class TournamentTableRowViewHolder {
    /**
     * Subclasses use this fragment for resources, the host activity and the top-three player map.
     */
    public final TournamentTablesFragment mTournamentTablesFragment;
    public final TextView mTitleTextView;
    public final TextView mDescriptionTextView;

    public final View mEntryFeeContainer;
    public final TextView mEntryFeeTitleTextView;
    public final TextView mEntryFeeValueTextView;
    public final ImageView mEntryFeeImageView;

    public final View mLockTextContainer;
    public final TextView mLockTextUnlockAt;

    public final ViewGroup mTournamentTopPanel;
    public final ImageView mTournamentCupImage;

    public final TextView mFirstPrizeTitleTextView;
    public final TextView mFirstPrizeValueTextView;
    public final ImageView mFirstPrizeImageView;

    public final ViewGroup mBottomPanel;
    public final ImageView mBottomPanelDivider;

    public final ViewGroup mFlash;

    /**
     * Called to redraw the row for a table. isUnlocked selects between the full layout and the
     * greyed, locked layout.
     */
    public abstract void refreshRowContent(TournamentTable tournamentTable, boolean isUnlocked);

    public TournamentTableRowViewHolder(View view, TournamentTablesFragment tournamentTablesFragment) {
        this.mTournamentTablesFragment = tournamentTablesFragment;
        this.mTitleTextView = (TextView) view.findViewById(R.id.tournament_title_text_view);
        this.mDescriptionTextView = (TextView) view.findViewById(R.id.tournament_description);

        this.mEntryFeeContainer = view.findViewById(R.id.entry_fee_container);
        this.mEntryFeeTitleTextView = (TextView) view.findViewById(R.id.tournament_entry_fee_title);
        this.mEntryFeeValueTextView = (TextView) view.findViewById(R.id.tournament_entry_fee_value);
        this.mEntryFeeImageView = (ImageView) view.findViewById(R.id.tournament_entry_fee_image);

        this.mLockTextContainer = view.findViewById(R.id.tournament_lock_text_container);
        this.mLockTextUnlockAt = (TextView) view.findViewById(R.id.tournament_table_unlock_at_level_value);

        this.mTournamentTopPanel = (ViewGroup) view.findViewById(R.id.tournament_top_panel);
        this.mTournamentCupImage = (ImageView) view.findViewById(R.id.tournament_cup_image);

        this.mFirstPrizeTitleTextView = (TextView) view.findViewById(R.id.first_place_prize_title_text_view);
        this.mFirstPrizeValueTextView = (TextView) view.findViewById(R.id.first_place_prize_text_view);
        this.mFirstPrizeImageView = (ImageView) view.findViewById(R.id.first_place_prize_title_image_view);

        this.mBottomPanel = (ViewGroup) view.findViewById(R.id.tournament_bottom_panel);
        this.mBottomPanelDivider = (ImageView) view.findViewById(R.id.tournament_bottom_panel_divider);

        this.mFlash = (ViewGroup) view.findViewById(R.id.unlock_table_flash);

        // The first-place label is parsed from a string resource as HTML and set once here,
        // because it is the same for every table.
        this.mFirstPrizeTitleTextView.setText(Html.fromHtml(this.mTournamentTablesFragment.getString(R.string.tournament_table_row_first_place)));
    }
}
