package com.meldelix.scramble.ui.gamelist;

import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.sdk.mobileads.BannerView;

import java.util.ArrayList;
import java.util.Set;

/**
 * Games already sorted into sections, plus optional ad views. buildList modifies only
 * mYourTurnGames.
 */
public class GameListBuilder$GameListBuckets {
    public ArrayList<WFGame> mYourTurnGames = new ArrayList<WFGame>();
    public ArrayList<WFGame> mTheirTurnGames = new ArrayList<WFGame>();
    public ArrayList<WFGame> mGameOverGames = new ArrayList<WFGame>();
    public ArrayList<WFGame> mChallengeGames = new ArrayList<WFGame>();
    public ArrayList<WFGame> mMatchMakingGames = new ArrayList<WFGame>();

    /**
     * This is not initialised here. It must be set before buildList whenever any game list is
     * non-empty.
     */
    public Set<Long> mGameIdsWithPendingUserMoves;

    public BannerView mGameAnnouncementAdView;
    public BannerView mInlineXPromoAdView;
}
