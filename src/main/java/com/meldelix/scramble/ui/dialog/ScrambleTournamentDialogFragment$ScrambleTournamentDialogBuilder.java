package com.meldelix.scramble.ui.dialog;

import android.content.Context;

/**
 * Alert builder that also carries the tournament id for the dialog it creates.
 */
public class ScrambleTournamentDialogFragment$ScrambleTournamentDialogBuilder extends WFNewAlertDialogFragment.Builder {
    long mTournamentId = -1L;
    
    /**
     * Turns an already prepared base builder into a tournament builder. Only the options listed
     * here are copied from it.
     */
    public ScrambleTournamentDialogFragment$ScrambleTournamentDialogBuilder(final WFNewAlertDialogFragment.Builder builder, final Context context, final int themeId) {
        super(context, themeId);
        this.mGravity = builder.mGravity;
        this.mTitle = builder.mTitle;
        this.mMessage = builder.mMessage;
        this.mIsHighlightTitleBig = builder.mIsHighlightTitleBig;
        this.mUseNativeMessageColor = builder.mUseNativeMessageColor;
        this.mProgressBarVisible = builder.mProgressBarVisible;
        this.mHeaderIconResourceId = builder.mHeaderIconResourceId;
        this.mAvatarBitmap = builder.mAvatarBitmap;
        this.mAvatarText = builder.mAvatarText;
        this.mPositiveButtonAction = builder.mPositiveButtonAction;
        this.mNegativeButtonAction = builder.mNegativeButtonAction;
        this.mNeutralButtonAction = builder.mNeutralButtonAction;
        this.mCancelAction = builder.mCancelAction;
        this.mPositiveButtonDismiss = builder.mPositiveButtonDismiss;
        this.mNegativeButtonDismiss = builder.mNegativeButtonDismiss;
        this.mNeutralButtonDismiss = builder.mNeutralButtonDismiss;
        this.mCancelable = builder.mCancelable;
    }
    
    @Override
    public WFNewAlertDialogFragment create() {
        // The fragment constructor reads mTournamentId from this builder, so setTournamentId must
        // be called before create.
        return new ScrambleTournamentDialogFragment(this);
    }
    
    /**
     * Returns this so calls can be chained.
     */
    public ScrambleTournamentDialogFragment$ScrambleTournamentDialogBuilder setTournamentId(final long mTournamentId) {
        this.mTournamentId = mTournamentId;
        return this;
    }
}
