/*
 * Shows a starter pack offer that is read from the sticky StarterPack event on EventBus, and
 * starts its purchase. onCreateView fills the views and wires the close and buy buttons. The buy
 * button hands the pack's purchaseable to the profile manager, and each purchase callback reports
 * to StarterPackManager before the base class handles it. Closing the screen or pressing back
 * reports an exit and then finishes the host activity. The escalating flag is read once in
 * onCreateView, and every later report passes that same value.
 */
package com.meldelix.scramble.ui.starterpack;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.ScrambleAnalytics.ZtClass;
import com.meldelix.scramble.ScrambleAnalytics.ZtKingdom;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.base.BasePaymentFragment;
import com.meldelix.scramble.ui.starterpack.StarterPackManager.StarterPack;
import com.meldelix.scramble.ui.widget.TextView;
import de.greenrobot.event.EventBus;

public class StarterPackFragment extends BasePaymentFragment {
    /**
     * This is a snapshot of the config taken in onCreateView, so the text format and all the
     * reports stay consistent even if the config changes later.
     */
    boolean mIsEscalatingPackEnabled;
    /**
     * Counts buy taps for this fragment instance only. It is incremented before reporting, so the
     * first tap reports 1.
     */
    int mTimesClickedBuy;
    private int mTimesPurchaseFailed;

    /**
     * All three tracking getters return null.
     */
    @Override
    public ZtClass getZTrackClass() {
        return null;
    }

    @Override
    public String getZTrackMilestone() {
        return null;
    }

    @Override
    public ZtKingdom getZTrackKingdom() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle unused) {
        View root = inflater.inflate(R.layout.starter_pack_view, container, false);
        this.mIsEscalatingPackEnabled = ScrambleAppConfig.isEscalatingStarterPackEnabled();
        // Returns the last posted sticky StarterPack, or null if none has been posted.
        final StarterPack pack = EventBus.getDefault().getStickyEvent(StarterPack.class);
        if (pack == null) {
            // With no pack, this finishes the host activity, but the unfilled root is still
            // returned.
            finishFragment();
        } else {
            TextView descriptionText = (TextView) root.findViewById(R.id.starter_pack_description_text);
            // There are two string shapes. The plain one takes the token count and the combined
            // mega count, for example 2 inspires plus 3 freezes passes 5. The escalating one takes
            // four phrases that are already pluralized.
            if (!this.mIsEscalatingPackEnabled) {
                // Html.fromHtml renders any markup in the description string.
                descriptionText.setText(Html.fromHtml(getString(pack.mDescriptionStringId, Integer.valueOf(pack.mTokens), Integer.valueOf(pack.mMegaInspire + pack.mMegaFreeze))));
            } else {
                descriptionText.setText(getString(pack.mDescriptionStringId, getTokenText(pack.mTokens), getTicketText(pack.mTickets), getMegaInspireText(pack.mMegaInspire), getMegaFreezeText(pack.mMegaFreeze)));
            }
            ((ImageView) root.findViewById(R.id.starter_pack_image)).setImageResource(pack.mPackImageDrawableId);
            ((TextView) root.findViewById(R.id.starter_pack_discounted_price_text)).setText(getString(pack.mDiscountedPriceStringId, Float.valueOf(pack.mDiscountedPrice)));
            ((TextView) root.findViewById(R.id.starter_pack_original_price_text)).setText(getString(pack.mOriginalPriceStringId, Float.valueOf(pack.mOriginalPrice)));
            TextView badgeText = (TextView) root.findViewById(R.id.starter_pack_badge_text);
            badgeText.setText(getString(pack.mBadgeStringId, Integer.valueOf(pack.mBonusPercent)));
            // In escalating mode the badge fits text at 14dp, and at 13dp when the bonus exceeds
            // 999, for example 1000. The second call replaces the first.
            if (this.mIsEscalatingPackEnabled) {
                badgeText.setTextSizeBestFitOptions(getResources().getDimension(R.dimen.dimen_14dp));
                if (pack.mBonusPercent > 999) {
                    badgeText.setTextSizeBestFitOptions(getResources().getDimension(R.dimen.dimen_13dp));
                }
            }
            root.findViewById(R.id.starter_pack_close_button).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarterPackFragment.this.exitFragment();
                }
            });
            root.findViewById(R.id.starter_pack_buy_button).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Incremented before reporting, so the manager receives the running count,
                    // including the current tap.
                    StarterPackFragment.this.mTimesClickedBuy++;
                    StarterPackManager.onClickBuyStarterPack(StarterPackFragment.this.mIsEscalatingPackEnabled, StarterPackFragment.this.mTimesClickedBuy);
                    if (pack != null) {
                        // This fragment is passed as the third argument, next to the host
                        // activity.
                        ManagerRegistry.getProfileManager().purchaseItem(pack.buildPurchaseable(), StarterPackFragment.this.getActivity(), StarterPackFragment.this);
                    }
                }
            });
            // A view is reported only when a pack was found.
            StarterPackManager.onViewStarterPack(this.mIsEscalatingPackEnabled);
        }
        return root;
    }

    /**
     * The plural string is used only above 1, so 1, 0 or a negative count all use the singular
     * form. For example, 0 tokens uses token_text. The three helpers below follow the same rule.
     */
    private String getTokenText(int tokens) {
        if (tokens > 1) {
            return getString(R.string.tokens_text, Integer.valueOf(tokens));
        }
        return getString(R.string.token_text, Integer.valueOf(tokens));
    }

    private String getTicketText(int tickets) {
        if (tickets > 1) {
            return getString(R.string.tickets_text, Integer.valueOf(tickets));
        }
        return getString(R.string.ticket_text, Integer.valueOf(tickets));
    }

    private String getMegaInspireText(int megaInspires) {
        if (megaInspires > 1) {
            return getString(R.string.mega_inspires_text, Integer.valueOf(megaInspires));
        }
        return getString(R.string.mega_inspire_text, Integer.valueOf(megaInspires));
    }

    private String getMegaFreezeText(int megaFreezes) {
        if (megaFreezes > 1) {
            return getString(R.string.mega_freezes_text, Integer.valueOf(megaFreezes));
        }
        return getString(R.string.mega_freeze_text, Integer.valueOf(megaFreezes));
    }

    @Override
    public void finishFragment() {
        Activity activity = getActivity();
        // Does nothing if the fragment is detached or no longer live, so late or repeated calls
        // are harmless.
        if (activity != null && isFragmentLive()) {
            activity.finish();
        }
    }

    /**
     * Shared by the close button and back press, so both report the exit before finishing.
     */
    final void exitFragment() {
        StarterPackManager.onClickExitStarterPack(this.mIsEscalatingPackEnabled);
        finishFragment();
    }

    @Override
    public boolean onBackPressed() {
        exitFragment();
        return true;
    }

    @Override
    public void onPurchaseComplete(String purchaseId) {
        // Each callback reports to the manager before the base class handles the outcome.
        StarterPackManager.onStarterPackPurchaseComplete(this.mIsEscalatingPackEnabled);
        super.onPurchaseComplete(purchaseId);
    }

    @Override
    public void onPurchaseCanceled(String purchaseId) {
        StarterPackManager.onStarterPackPurchaseCanceled(this.mIsEscalatingPackEnabled);
        super.onPurchaseCanceled(purchaseId);
    }

    @Override
    public void onPurchaseFailed(String purchaseId, int errorCode) {
        // Counts failures across retries in this instance, so a second failure reports 2.
        this.mTimesPurchaseFailed++;
        StarterPackManager.onStarterPackPurchaseFailed(this.mIsEscalatingPackEnabled, this.mTimesPurchaseFailed);
        super.onPurchaseFailed(purchaseId, errorCode);
    }
}
