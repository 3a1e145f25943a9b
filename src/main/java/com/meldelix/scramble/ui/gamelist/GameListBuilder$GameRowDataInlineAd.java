package com.meldelix.scramble.ui.gamelist;

import com.meldelix.sdk.mobileads.BannerView;

/**
 * Row that carries a banner view to place inline in the list.
 */
public class GameListBuilder$GameRowDataInlineAd extends GameListBuilder$GameRowData {
    public BannerView mInlineAdView;
    public GameListBuilder$GameRowDataInlineAd(GameListBuilder$ViewType type, BannerView bannerAdView) {
        super(type);
        mInlineAdView = bannerAdView;
    }
}
