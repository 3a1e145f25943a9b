/*
 * Renders each row of the marketing popup list from the row data that the popup fragment sets on
 * the adapter. Row views are recycled through a ViewHolder. Each row shows the current quantity
 * next to a struck-through base quantity, using a unit string chosen from the package identifier.
 * It also shows the price, any cached thumbnail, and a "get more" bonus line when a bonus applies.
 */
package com.meldelix.scramble.ui.store;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldelix.scramble.PackageProduct;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.paid.R;

public class SWFMarketingPopupAdapter extends SWFStoreAdapter {
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.mApplicationContext).inflate(R.layout.swf_marketing_popup_list_element, parent, false);
            holder = new ViewHolder();
            holder.mCurrentQuantity = (TextView) convertView.findViewById(R.id.swf_marketing_popup_element_current_quantity);
            holder.mOldQuantity = (TextView) convertView.findViewById(R.id.swf_marketing_popup_element_old_quantity);
            // OR-ing in 16, the value of Paint.STRIKE_THRU_TEXT_FLAG, strikes through the base
            // quantity while keeping its other paint flags. This is done once, when the row view
            // is inflated.
            holder.mOldQuantity.setPaintFlags(holder.mOldQuantity.getPaintFlags() | 16);
            holder.mPrice = (TextView) convertView.findViewById(R.id.swf_marketing_popup_element_price);
            holder.mElementIcon = (ImageView) convertView.findViewById(R.id.swf_marketing_popup_element_image);
            holder.mGetMoreText = (TextView) convertView.findViewById(R.id.swf_marketing_popup_element_get_more_text);
            holder.mGetMoreIcon = (ImageView) convertView.findViewById(R.id.swf_marketing_popup_element_get_more_image);
            // Storing the holder as the tag lets recycled views skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StorePackageRowData rowData = getItem(position);
        Resources res = this.mApplicationContext.getResources();
        PackageProduct storeProduct = rowData.mStorePackage.getFirstProduct();
        // Both quantities stay 0 when the package has no first product, so the row then shows zero
        // amounts.
        int quantity = 0;
        int oldQuantity = 0;
        if (storeProduct != null) {
            // The current amount comes from getCurrentTicketQuantity, while the struck-through
            // amount is the first product's own quantity. Both are computed for every package
            // type.
            quantity = getCurrentTicketQuantity(rowData.mStorePackage);
        }
        if (storeProduct != null) {
            oldQuantity = storeProduct.quantity;
        }
        BitmapDrawable image = null;
        String packageThumbnailImage = rowData.mStorePackage.thumbnailImage;
        if (packageThumbnailImage != null) {
            // Only an already cached thumbnail is used. A cache miss leaves the image null.
            Bitmap thumbnail = Services.getImageCache().getOrNull(packageThumbnailImage);
            if (thumbnail != null) {
                image = new BitmapDrawable(res, thumbnail);
            }
        }
        // Identifiers are checked in this order, and the first match picks the unit string.
        // Anything matching none of the three is labelled as tokens.
        if (rowData.mStorePackage.packageIdentifier.contains("megainspire")) {
            holder.mCurrentQuantity.setText(res.getString(R.string.swf_store_quantity_megainspire, new Object[]{Integer.valueOf(quantity)}));
            holder.mOldQuantity.setText(res.getString(R.string.swf_store_quantity_megainspire, new Object[]{Integer.valueOf(oldQuantity)}));
        } else if (rowData.mStorePackage.packageIdentifier.contains("megafreeze")) {
            holder.mCurrentQuantity.setText(res.getString(R.string.swf_store_quantity_megafreeze, new Object[]{Integer.valueOf(quantity)}));
            holder.mOldQuantity.setText(res.getString(R.string.swf_store_quantity_megafreeze, new Object[]{Integer.valueOf(oldQuantity)}));
        } else if (rowData.mStorePackage.packageIdentifier.contains("ticketpack")) {
            holder.mCurrentQuantity.setText(res.getString(R.string.swf_store_quantity_tickets, new Object[]{Integer.valueOf(quantity)}));
            holder.mOldQuantity.setText(res.getString(R.string.swf_store_quantity_tickets, new Object[]{Integer.valueOf(oldQuantity)}));
        } else {
            holder.mCurrentQuantity.setText(res.getString(R.string.swf_store_quantity_tokens, new Object[]{Integer.valueOf(quantity)}));
            holder.mOldQuantity.setText(res.getString(R.string.swf_store_quantity_tokens, new Object[]{Integer.valueOf(oldQuantity)}));
        }
        setPriceText(holder.mPrice, rowData.mStorePackage);
        // Setting a null drawable clears a recycled row's old icon when this package has no cached
        // thumbnail.
        holder.mElementIcon.setImageDrawable(image);
        boolean showMoreText = false;
        int showMoreAmount = -1;
        // For ticket packages the bonus is measured against the "small" ticket package through
        // getBonusPercent. Other packages use bonusPct only when it is above 0. For example,
        // bonusPct 20 shows 20 with the "more" text, while bonusPct 0 leaves the amount at -1 and
        // hides the line.
        if (isTicketPackage(rowData.mStorePackage.packageIdentifier)) {
            showMoreAmount = getBonusPercent(rowData.mStorePackage, getStorePackage(getTicketTypeFilterString("small")));
        } else if (rowData.mStorePackage.bonusPct > 0) {
            showMoreAmount = rowData.mStorePackage.bonusPct;
        }
        if (showMoreAmount != -1) {
            showMoreText = true;
            String moreText = res.getString(R.string.token_store_more_txt);
            holder.mGetMoreText.setText(res.getString(R.string.ticket_marketing_popup_get_more_full, new Object[]{Integer.valueOf(showMoreAmount), moreText}));
        }
        // 0 and 8 are View.VISIBLE and View.GONE. Both views are set on every bind, so a recycled
        // row never keeps the previous row's bonus line.
        holder.mGetMoreText.setVisibility(showMoreText ? 0 : 8);
        holder.mGetMoreIcon.setVisibility(showMoreText ? 0 : 8);
        return convertView;
    }

    /**
     * Caches one row's child views so rebinding avoids repeated lookups.
     */
    static class ViewHolder {
        TextView mCurrentQuantity;
        ImageView mElementIcon;
        TextView mGetMoreText;
        ImageView mGetMoreIcon;
        TextView mOldQuantity;
        TextView mPrice;

        ViewHolder() {
        }
    }
}
