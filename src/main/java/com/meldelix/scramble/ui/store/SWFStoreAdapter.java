/*
 * Turns a list of StorePackageRowData into store list rows: each row is either a watch-to-earn
 * entry with fixed texts or a store package whose label, price, free bonus, total, bonus-percent
 * badge and sale strike-through come from the package, two feature flags and the ticket repricing
 * experiment. Ticket packs are recognised by an identifier pattern. Their amounts may come from
 * TicketPricingConfig instead of the package product, and their badge percentage is computed
 * against the small ticket pack found among the game state manager's items. setRowData only swaps
 * the list and does not call notifyDataSetChanged.
 */
package com.meldelix.scramble.ui.store;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldelix.scramble.CollectionUtils;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.PackageProduct;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.ScrambleSettings;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.StorePackage;
import com.meldelix.scramble.TicketPricingConfig;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.paid.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class SWFStoreAdapter extends BaseAdapter {
	/**
	 * Holds the row's child views in the row view's tag so recycled rows skip the findViewById
	 * lookups.
	 */
	static class ViewHolder {
		TextView mText;
		TextView mPrice;
        TextView mFree;
        TextView mDescription;
        TextView mTotal;
		ImageView mTokenIcon;
        TextView mGetMoreText;
        ImageView mGetMoreIcon;
        TextView mCrossedPrice;
        ImageView mStrikeout;
	}

    public static final String TICKET_IDENTIFIER_SMALL = "small";
    public static final String TICKET_IDENTIFIER_MEDIUM = "medium";
    public static final String TICKET_IDENTIFIER_LARGE = "large";
    public static final String TICKET_IDENTIFIER_XLARGE = "x_large";
    public static final String TICKET_IDENTIFIER_DELUXE = "deluxe";
    public static final String TICKET_IDENTIFIER_ULTRA_DELUXE = "ultra_deluxe";
    public static final String PRODUCT_IDENTIFIER_MEGA_INSPIRE = "megainspire";
    public static final String PRODUCT_IDENTIFIER_MEGA_FREEZE = "megafreeze";
    public static final String PRODUCT_IDENTIFIER_TOKENS = "tokenpack";
    public static final String PRODUCT_IDENTIFIER_TICKETS = "ticketpack";

    // Used in isTicketPackage to verify that only "ticketpack." produced packages are returned.
    private static final Pattern DEFAULT_TICKET_PACKAGE_REGEX = Pattern.compile(".+\\." + PRODUCT_IDENTIFIER_TICKETS + "\\.[^\\.]+");

    protected Context mApplicationContext = ScrambleApplication.getInstance();
	private ArrayList<StorePackageRowData> mRowData;

    /**
     * Both flags are read once in the constructor, so a flag change only takes effect in a newly
     * created adapter.
     */
    private boolean mFeatureTokensOnSale;
    private boolean mFeatureShowFreeTokens;

    public SWFStoreAdapter() {
        mFeatureTokensOnSale = Services.getBoardManager().isEnabled("swf-token-price-on-sale");
        mFeatureShowFreeTokens = Services.getBoardManager().isEnabled("show-free-tokens-in-store");
    }

	/**
	 * Keeps the given reference without copying; a null list makes getCount return 0.
	 */
	public void setRowData(ArrayList<StorePackageRowData> rowData) {
		mRowData = rowData;
	}

	@Override
	public int getCount() {
		return mRowData == null ? 0 : mRowData.size();
	}

	@Override
	public StorePackageRowData getItem(int position) {
		return mRowData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    /**
     * Searches from the last row down, so with duplicate SKUs the later row wins; null or empty
     * SKUs return null, and rows without a package never match.
     */
    public StorePackageRowData findItemByStorePackageSku(String sku) {
        if (sku == null || sku.length() == 0) {
            return null;
        }

        for (int i = getCount() - 1; i >= 0; i--) {
            StorePackageRowData element = mRowData.get(i);
            if (element.mStorePackage != null && TextUtils.equals(element.mStorePackage.getItemSku(), sku)) {
                return element;
            }
        }

        return null;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		View view = convertView;

		// Inflates only for new rows; recycled rows reuse the ViewHolder from the tag, so every
		// field below must be set again on each call to clear what another position left behind.
		if (view == null) {
			view = LayoutInflater.from(mApplicationContext).inflate(
			        R.layout.swf_store_list_element, parent, false);
			viewHolder = new ViewHolder();

			viewHolder.mText = (TextView) view
                    .findViewById(R.id.swf_token_store_element_text);
			viewHolder.mPrice = (TextView) view
					.findViewById(R.id.swf_token_store_element_price);
            viewHolder.mFree = (TextView) view
                    .findViewById(R.id.swf_token_store_element_free);
            viewHolder.mDescription = (TextView) view
                    .findViewById(R.id.swf_token_store_element_description);
            viewHolder.mTotal = (TextView) view
                    .findViewById(R.id.swf_token_store_element_total);
			viewHolder.mTokenIcon = (ImageView) view
					.findViewById(R.id.swf_token_store_element_image);
            viewHolder.mGetMoreText = (TextView) view
                    .findViewById(R.id.swf_token_store_element_get_more_text);
            viewHolder.mGetMoreIcon = (ImageView) view
                    .findViewById(R.id.swf_token_store_element_get_more_image);
            viewHolder.mCrossedPrice = (TextView) view
                    .findViewById(R.id.swf_token_store_element_crossed_price);
            viewHolder.mStrikeout = (ImageView) view
                    .findViewById(R.id.swf_token_store_element_strikeout);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

        boolean hasFree = false;
        boolean getMore = false;
        boolean onSale = false;

		StorePackageRowData element = getItem(position);
        Resources resources = mApplicationContext.getResources();
        // Watch-to-earn rows use fixed texts and icon and hide every package-only view; without a
        // reward string a generic token text is shown.
        if (element.mIsWatchToEarn) {
            viewHolder.mDescription.setText(resources.getString(R.string.w2e_list_item_title));
            if (element.mWatchReward==null) {
                viewHolder.mText.setText(resources.getString(R.string.w2e_list_item_token_desc));
            } else {
                viewHolder.mText.setText(element.mWatchReward);
            }
            viewHolder.mPrice.setText(resources.getString(R.string.w2e_list_item_start));
            viewHolder.mTokenIcon.setImageResource(R.drawable.icon_watch_to_earn);
            viewHolder.mFree.setVisibility(View.GONE);
            viewHolder.mTotal.setVisibility(View.GONE);
            viewHolder.mGetMoreText.setVisibility(View.GONE);
            viewHolder.mGetMoreIcon.setVisibility(View.GONE);
            viewHolder.mCrossedPrice.setVisibility(View.GONE);
            viewHolder.mStrikeout.setVisibility(View.GONE);
        } else if (element.mStorePackage != null) {
            PackageProduct product = element.mStorePackage.getFirstProduct();

            int quantity;

            // A package without a product shows 0; otherwise ticket packs take their amount from
            // getCurrentTicketQuantity, which may override the product quantity.
            if (isTicketPackage(element.mStorePackage.packageIdentifier)) {
                if (product == null) {
                    quantity = 0;
                } else {
                    quantity = getCurrentTicketQuantity(element.mStorePackage);
                }
            } else {
                if (product == null) {
                    quantity = 0;
                } else {
                    quantity = product.quantity;
                }
            }

            // The bonus is split out only when free tokens are shown and sale pricing is off: 120
            // with a bonus of 20 shows 100, plus 20 free and a total of 120, and a bonus above the
            // amount clamps the shown amount to 0.
            int totalQuantity = quantity;
            int freeQuantity = 0;
            if (!mFeatureTokensOnSale && mFeatureShowFreeTokens) {
                freeQuantity = element.mStorePackage.bonus;
            }
            quantity = Math.max(0, quantity - freeQuantity);

            // The thumbnail comes only from the image cache; if it is not cached, icon stays null
            // and setImageDrawable(null) clears any image left in a recycled row.
            BitmapDrawable icon = null;
            String url = element.mStorePackage.thumbnailImage;
            if (url != null) {
                Bitmap image = Services.getImageCache().getCached(url);
                if (image != null) {
                    icon = new BitmapDrawable(resources, image);
                }
            }

            String itemSku = ScrambleAppConfig.getAdRemovalProductId();

            // Checks run in order and the first contained identifier wins, so a package naming
            // both megainspire and ticketpack gets the megainspire text; the ad removal SKU is
            // tried only after the three product names.
            if (element.mStorePackage.packageIdentifier.contains(PRODUCT_IDENTIFIER_MEGA_INSPIRE)) {
                viewHolder.mText
                        .setText(resources.getString(
                                R.string.swf_store_quantity_megainspire, quantity));
            } else if (element.mStorePackage.packageIdentifier.contains(PRODUCT_IDENTIFIER_MEGA_FREEZE)) {
                viewHolder.mText
                        .setText(resources.getString(
                                R.string.swf_store_quantity_megafreeze, quantity));
            } else if (element.mStorePackage.packageIdentifier.contains(PRODUCT_IDENTIFIER_TICKETS)) {
                viewHolder.mText
                        .setText(resources.getString(
                                R.string.swf_store_quantity_tickets, quantity));
            } else if (element.mStorePackage.packageIdentifier.contains(itemSku)) {
                viewHolder.mText
                        .setText(resources.getString(R.string.premium_package_play_ad_free));
            } else {
                viewHolder.mText
                        .setText(resources.getString(
                                R.string.swf_store_quantity_tokens, quantity));
            }

            // Ad removal packs get a fixed upgrade caption; other packs show their name in upper
            // case, or a default caption when they have no name.
            if (element.mStorePackage.packageIdentifier.contains(itemSku)) {
                viewHolder.mDescription
                        .setText(resources.getString(R.string.premium_package_UPGRADE));
            } else if (element.mStorePackage.name != null) {
                viewHolder.mDescription
                        .setText(element.mStorePackage.name.toUpperCase());
            } else {
                viewHolder.mDescription
                        .setText(resources.getString(R.string.swf_store_item_desc_small));
            }

            setPriceText(viewHolder.mPrice, element.mStorePackage);

            viewHolder.mTokenIcon.setImageDrawable(icon);

            // The free and total lines appear together and only for a positive bonus; their text
            // is blanked whenever they are hidden.
            hasFree = freeQuantity > 0;
            viewHolder.mFree.setVisibility(hasFree ? View.VISIBLE : View.GONE);
            viewHolder.mFree.setText(hasFree ? resources.getString(R.string.token_store_txt_free_tokens,
                    freeQuantity) : "");

            viewHolder.mTotal.setVisibility(hasFree ? View.VISIBLE : View.GONE);
            viewHolder.mTotal.setText(hasFree ? resources.getString(R.string.token_store_txt_total_tokens,
                    totalQuantity) : "");

            // A package counts as on sale only when the sale feature flag is also on; on sale, the
            // bonus badge is skipped and the non-sale price is shown crossed out instead.
            onSale = element.mStorePackage.onSale && mFeatureTokensOnSale;

            if (!onSale) {
                // -1 means no badge. Non-ticket packs use bonusPct when it is positive, and ticket
                // packs are compared with the small ticket pack, getting no badge when none is
                // found or when they are that pack.
                int percentage = -1;
                if (isTicketPackage(element.mStorePackage.packageIdentifier)) {
                    // Now we find out how many percentage the current package is, compared to a small one.
                    StorePackage smallTicketOffer = getStorePackage(getTicketTypeFilterString(TICKET_IDENTIFIER_SMALL));
                    percentage = smallTicketOffer == null ? -1 : getBonusPercent(element.mStorePackage, smallTicketOffer);
                } else if (element.mStorePackage.bonusPct > 0) {
                    percentage = element.mStorePackage.bonusPct;
                }

                if ( percentage != -1) {
                    getMore = true;

                    String getMoreText = resources.getString(R.string.token_store_more_txt);
                    String full = resources.getString(R.string.token_store_get_more_full,
                            percentage, getMoreText);
                    SpannableString ss2 = new SpannableString(full);
                    // Sizes the text before the "more" word at 17 dip, leaving the rest at the
                    // view's own text size.
                    ss2.setSpan(new AbsoluteSizeSpan(17,true), 0, full.indexOf(getMoreText), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    viewHolder.mGetMoreText.setText(ss2, TextView.BufferType.SPANNABLE);
                }
            }

            viewHolder.mGetMoreText.setVisibility(getMore ? View.VISIBLE : View.GONE);
            viewHolder.mGetMoreIcon.setVisibility(getMore ? View.VISIBLE : View.GONE);

            viewHolder.mCrossedPrice.setText(onSale ? mApplicationContext.getString(R.string.token_store_txt_price,
                    element.mStorePackage.nonSalePrice) : "");
            viewHolder.mCrossedPrice.setVisibility(onSale ? View.VISIBLE : View.GONE);
            viewHolder.mStrikeout.setVisibility(onSale ? View.VISIBLE : View.GONE);
        }
		return view;
	}

    /**
     * A non-empty subtitle replaces the price; otherwise usdCost is formatted with the price
     * string.
     */
    protected void setPriceText(TextView priceTextView, StorePackage storePackage) {
        String subTitle = storePackage.getSubtitle();
        priceTextView.setText(TextUtils.isEmpty(subTitle)
                ? mApplicationContext.getString(R.string.token_store_txt_price, storePackage.usdCost)
                : subTitle);
    }

    /**
     * Returns "ticketpack." plus the id, for example "ticketpack.small", which getStorePackage
     * uses as a substring filter.
     */
    public static String getTicketTypeFilterString(String id) {
        return new StringBuilder("ticketpack").append("." + id).toString();
    }

    /**
     * Appends "paid." and "tokenpack" to the configured token filter without adding a separator
     * before "paid.", so the filter must supply its own trailing dot if one is needed.
     */
    public static String getTokenFilterString() {
        return new StringBuilder(ScrambleSettings.settings.getTokenFilter()).append("paid.").append(PRODUCT_IDENTIFIER_TOKENS).toString();
    }

    public static String getMegaInspireFilterString() {
        return "scramble.android.megainspire";
    }

    public static String getMegaFreezeFilterString() {
        return "scramble.android.megafreeze";
    }

    /**
     * Tells whether or not a product is a ticket package.
     *
     */
    public static boolean isTicketPackage(String packageIdentifier) {
        return DEFAULT_TICKET_PACKAGE_REGEX.matcher(packageIdentifier).matches();
    }

    /**
     * Extracts the ticket type identifier from a package identifier.
     *
     */
    public static String getTicketTypeIdentifier(String packageIdentifier) {
        // Takes the last dot-separated segment, so "a.ticketpack.large" gives "large"; an
        // identifier without dots is returned whole.
        String[] packageSegments = packageIdentifier.split("\\.");
        return packageSegments[packageSegments.length - 1];
    }

    /**
     * Find out how many tickets are included in the current package.
     *
     */
    public static int getCurrentTicketQuantity(StorePackage storePackage) {
        // The product quantity is read first, so the package must have a first product even when
        // the repricing config replaces that amount with the config's value for this ticket type.
        PackageProduct product = storePackage.getFirstProduct();
        int productQuantity = product.quantity;
        TicketPricingConfig config = (TicketPricingConfig) ScrambleAppConfig.getEOSExperimentVariables("wswf_ticket_reprice");
        if (config != null) {
            return config.getTicketAmount(getTicketTypeIdentifier(storePackage.packageIdentifier));
        } else {
            return productQuantity;
        }
    }

    /**
     * Returns the first item whose identifier contains the filter, so list order decides between
     * several matches; an empty list or no match gives null.
     */
    protected StorePackage getStorePackage(String identifier) {
		List<StorePackage> storePackages = ManagerRegistry.getGameStateManager()
				.getItems();
		if (!CollectionUtils.isEmpty(storePackages)) {
			for (final StorePackage pack : storePackages) {
				if (pack.getPackageIdentifier().contains(identifier)) {
					return pack;
				}
			}
		}

		return null;
	}

    /**
     * Example: if B costs 10 for 5 tickets, one ticket costs 2, and if A costs 40 for 25 tickets,
     * 40 buys 20 tickets at B's rate, so (25 - 20) / 20 * 100 gives 25. The result is floored, and
     * identical identifiers or a missing repricing config return -1.
     */
    protected int getBonusPercent(StorePackage storePackageA, StorePackage storePackageB) {

        String packageIdentifierA = storePackageA.packageIdentifier;
        String packageIdentifierB = storePackageB.packageIdentifier;
        if (packageIdentifierA.equals(packageIdentifierB)) {
            return -1;
        }


        // Now we find out how many percentage is the current package worth, compared to a small one.
        TicketPricingConfig config = (TicketPricingConfig) ScrambleAppConfig.getEOSExperimentVariables("wswf_ticket_reprice");
        if (config != null) {
            int storePackageTicketAmountA = config.getTicketAmount(getTicketTypeIdentifier(packageIdentifierA));

            int storePackageTicketAmountB = config.getTicketAmount(getTicketTypeIdentifier(packageIdentifierB));
            double pricePerTicketB = storePackageB.getUsdCost() / storePackageTicketAmountB;
            double smallTicketsPrice = storePackageA.getUsdCost() / pricePerTicketB;
            return (int)Math.floor((storePackageTicketAmountA - smallTicketsPrice) / smallTicketsPrice * 100.0);

        }
        return -1;
    }
}
