/*
 * Builds a debug screen for taxonomy data. A checkbox reflects and updates the "retainTaxonomy"
 * flag in the shared "DEBUG" preferences. One button gets a show listener bound to this fragment,
 * and another gets a preview listener that is given the WebView used for output. The WebView's
 * default font size is set before the view is returned.
 */
package com.meldelix.scramble.test;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.meldelix.scramble.TaxonomyRetainToggleListener;
import com.meldelix.scramble.TaxonomyShowClickListener;
import com.meldelix.scramble.TaxonomyPreviewClickListener;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.base.BaseFragment;

public class TaxonomyManagerFragment extends BaseFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup fragmentView = (ViewGroup) inflater.inflate(R.layout.debug_taxonomy_fragment, container, false);
        Context context = getContext();
        SharedPreferences preferences = context.getSharedPreferences("DEBUG", Context.MODE_PRIVATE);

        CheckBox serverOverrideCheckbox = (CheckBox) fragmentView.findViewById(R.id.debug_taxonomy_retain_checkbox);
        // The saved flag is applied before the listener is attached, so restoring it triggers no
        // toggle handling.
        serverOverrideCheckbox.setChecked(preferences.getBoolean("retainTaxonomy", false));
        serverOverrideCheckbox.setOnCheckedChangeListener(new TaxonomyRetainToggleListener(this, preferences));

        View dumpTaxonomyButton = fragmentView.findViewById(R.id.debug_taxonomy_dumper_button);

        dumpTaxonomyButton.setOnClickListener(new TaxonomyShowClickListener(this));
        WebView displayer = (WebView) fragmentView.findViewById(R.id.debug_taxonomy_text_dump);

        View viewDumps = fragmentView.findViewById(R.id.debug_taxonomy_viewing);
        // The WebView from this layout is looked up first so the preview listener holds the very
        // view that is on screen.
        viewDumps.setOnClickListener(new TaxonomyPreviewClickListener(this, displayer));

        // This raises the WebView default of 16 to 25, so dumped text without its own size renders
        // larger.
        displayer.getSettings().setDefaultFontSize(25);
        return fragmentView;
    }
}
