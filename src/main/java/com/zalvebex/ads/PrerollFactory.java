/*
 * Builds a Preroll from a reward's pre-roll data, passing on the interstitial and dialog factories
 * supplied at construction.
 */
package com.zalvebex.ads;

import com.zalvebex.ads.RichMediaDialog.DialogConfig;
import com.zalvebex.ads.RichMediaDialog.MraidConfig;
import com.zalvebex.data.Reward;

public class PrerollFactory {
    private final MRaidInterstitialFactory mMraidInterstitialFactory;
    private final DialogFactory mDialogFactory;

    public PrerollFactory(MRaidInterstitialFactory mraidInterstitialFactory, DialogFactory dialogFactory) {
        mMraidInterstitialFactory = mraidInterstitialFactory;
        mDialogFactory = dialogFactory;
    }

    public Preroll create(Reward reward, String yes, String no) {
        MraidConfig mcfg = null;
        Preroll preroll = null;

        // Returns null when there is no reward or it has neither a message nor a rich-media
        // script. A dialog config is always built, but mcfg stays null without rich media.
        if (reward != null && (reward.hasPreRollMessage() || reward.hasRichMediaPreroll())) {
            if (reward.hasRichMediaPreroll()) mcfg = new MraidConfig(reward.richMediaPrerollScript);
            DialogConfig dcfg = new DialogConfig(yes, no, reward.preRollMessage);

            preroll = new Preroll(mcfg, dcfg, mMraidInterstitialFactory, mDialogFactory);
        }

        return preroll;
    }
}
