/*
 * Switches whether the product catalog receives analytics batches and stores the choice under the
 * retainTaxonomy preference.
 */
package com.meldelix.scramble;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.meldelix.scramble.test.TaxonomyManagerFragment;

public class TaxonomyRetainToggleListener implements CompoundButton.OnCheckedChangeListener
{
    final TaxonomyManagerFragment fragment;
    final SharedPreferences preferences;

    public TaxonomyRetainToggleListener(TaxonomyManagerFragment fragment, SharedPreferences preferences)
    {
        this.fragment = fragment;
        this.preferences = preferences;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
    {
        // Checked registers the catalog as the batch listener and unchecked passes null to clear
        // it; the preference is then written synchronously by commit.
        if (isChecked) {
            Services.getAnalytics().setBatchListener(ManagerRegistry.getProductCatalog());
        } else {
            Services.getAnalytics().setBatchListener(null);
        }

        preferences.edit().putBoolean("retainTaxonomy", isChecked).commit();
    }
}
