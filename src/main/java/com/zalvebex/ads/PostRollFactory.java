/*
 * Builds a Postroll from a reward's postroll settings, or returns null when there is nothing to
 * show.
 */
package com.zalvebex.ads;

import com.zalvebex.data.Reward;

public class PostRollFactory {
    private final DialogFactory mDialogFactory;
    private final MRaidInterstitialFactory mMraidInterstitialFactory;

    public PostRollFactory(MRaidInterstitialFactory mraidInterstitialFactory, DialogFactory dialogFactory) {
        this.mMraidInterstitialFactory = mraidInterstitialFactory;
        this.mDialogFactory = dialogFactory;
    }


    public Postroll create(Reward rewardInfo, String adName) {
        RichMediaDialog.MraidConfig config = null;
        Postroll postroll = null;
        // Returns null when there is no reward, or when the reward has neither a postroll message
        // nor a rich-media postroll.
        if (rewardInfo != null && (rewardInfo.hasPostRollMessage() || rewardInfo.hasRichMediaPostroll() )) {
            if (rewardInfo.hasRichMediaPostroll()) {
                // The MRAID config exists only when a rich-media script is present; otherwise
                // config stays null.
                config = new RichMediaDialog.MraidConfig(rewardInfo.richMediaPostrollScript);
            }

            // The dialog config is always built, with adName as its title, even when only rich
            // media is present.
            RichMediaDialog.DialogConfig dialogConfig = new RichMediaDialog.DialogConfig(adName, rewardInfo.postRollMessage);

            postroll = new Postroll(config,
                    dialogConfig,
                    mMraidInterstitialFactory,
                    mDialogFactory);
        }
        return postroll;
    }
}
