/*
 * Displays a tournament level's reward as a title holding the token count, followed by one
 * quantity label per product in the given store packages. Each label gets an icon when its product
 * is recognized as a mega inspire, mega freeze, token or tournament ticket item. setRewards
 * rebuilds the labels on each call, and the multiRowLayout flag switches the root container
 * between vertical and horizontal stacking. A null or empty package list leaves the current
 * contents untouched.
 */
package com.meldelix.scramble.ui.tournaments;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.meldelix.scramble.PackageProduct;
import com.meldelix.scramble.StorePackage;
import com.meldelix.scramble.appmodel.ScrambleInventoryCenter;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.widget.TextView;

import java.util.List;

public class TournamentLevelRewardTextView extends FrameLayout {
    /**
     * An icon's side is 1.5 times the label's line height; a 20px line height gives a 30px square
     * icon.
     */
    private static final float REWARD_ICON_SIZE_LINE_HEIGHT_MULTIPLIER = 1.5f;

    private LinearLayout mRootContainer;
    private TextView mTitleTextView;
    private ViewGroup mRewardContainer;

    public TournamentLevelRewardTextView(Context context) {
        super(context);
        initialize();
    }

    public TournamentLevelRewardTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public TournamentLevelRewardTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }



    private void initialize() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // Passing this as the root attaches the inflated layout to this frame.
        inflater.inflate(R.layout.tournament_level_reward_layout, this);

        mRootContainer = (LinearLayout) findViewById(R.id.root_container);
        mTitleTextView = (TextView) mRootContainer.findViewById(R.id.reward_title);
        mRewardContainer = (ViewGroup) mRootContainer.findViewById(R.id.reward_container);
    }

    /**
     * Null packages, null product lists and null products are skipped; an empty or null package
     * list returns before any change, so earlier rewards stay shown.
     */
    public void setRewards(long tokens, List<StorePackage> packages, boolean multiRowLayout) {
        if (packages != null && !packages.isEmpty()) {

            // Multi-row stacks the title above the rewards; otherwise they sit side by side.
            int destinationOrientation = (multiRowLayout) ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL;

            if (destinationOrientation != mRootContainer.getOrientation()) {
                // this will cause a layout since orientation has changed
                mRootContainer.setOrientation(destinationOrientation);
            }

            final Resources res = getResources();
            // Clears earlier labels so that repeated calls do not pile up rewards.
            mRewardContainer.removeAllViews();

            // The token count is formatted into the title string resource.
            mTitleTextView.setText(res.getString(R.string.tournament_table_header_reward_text, tokens));

            for (StorePackage storePackage : packages) {
                if (storePackage != null) {
                    List<PackageProduct> products = storePackage.products;
                    if (products != null && !products.isEmpty()) {
                        for (PackageProduct product : products) {
                            if (product != null) {
                                // Inflated with a null parent, so the layout params of the layout
                                // root are dropped and the container applies its own defaults in
                                // addView.
                                TextView rewardTextView = (TextView) (LayoutInflater.from(getContext()).inflate(R.layout.tournament_level_reward_text_view, null));
                                rewardTextView.setText(String.valueOf(product.quantity));
                                Drawable drawable = null;
                                // The first matching type wins, in the order checked; unrecognized
                                // products still get a label but no icon.
                                if (ScrambleInventoryCenter.isMegaInspireItem(product)) {
                                    drawable = res.getDrawable(R.drawable.megainspire_boost);
                                } else if (ScrambleInventoryCenter.isMegaFreezeItem(product)) {
                                    drawable = res.getDrawable(R.drawable.megafreeze_boost);
                                } else if (ScrambleInventoryCenter.isTokenItem(product)) {
                                    drawable = res.getDrawable(R.drawable.icon_coin);
                                } else if (ScrambleInventoryCenter.isTournamentTicketItem(product)) {
                                    drawable = res.getDrawable(R.drawable.tournament_img_prize_triple);
                                }

                                if (drawable != null) {
                                    int iconSize = (int) (REWARD_ICON_SIZE_LINE_HEIGHT_MULTIPLIER * rewardTextView.getLineHeight());
                                    drawable.setBounds(0, 0, iconSize, iconSize);
                                    // setCompoundDrawables uses the bounds set just above rather
                                    // than the drawable's intrinsic size.
                                    rewardTextView.setCompoundDrawables(drawable, null, null, null);
                                }
                                mRewardContainer.addView(rewardTextView);
                            }
                        }
                    }
                }
            }
        }
    }
}
