/*
 * When clicked, has the product catalog share its dump through the fragment's activity, which is
 * null if the fragment is not attached.
 */
package com.meldelix.scramble;

import android.view.View;

import com.meldelix.scramble.test.TaxonomyManagerFragment;

public class TaxonomyShowClickListener implements View.OnClickListener
{
    final TaxonomyManagerFragment fragment;

    public TaxonomyShowClickListener(TaxonomyManagerFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        ManagerRegistry.getProductCatalog().shareDump(fragment.getActivity());
    }
}
