/*
 * Shows a help list of six boosts, where each row pairs an icon with an HTML-styled description,
 * plus an OK button. The adapter always reports six rows and builds each one from
 * getBoostResourceId and getBoostDescription, so both methods must map positions to boosts in the
 * same order. Dismissal from either the OK button or the back key is passed to the attached
 * BoostHelpFragmentListener, if there is one.
 */
package com.meldelix.scramble.ui.boost;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.game.BoostType;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.ui.base.WFBaseFragmentListener;

public class BoostHelpFragment extends BaseFragment {
    ListView mListView;

    /**
     * The adapter's backing array stays empty; getCount and getView are overridden so rows come
     * from the position switches, not from adapter items.
     */
    private final ListAdapter mListAdapter = new ArrayAdapter<BoostType>(getContext(), R.layout.boost_help_fragment_row) {
        @Override
        public int getCount() {
            // One row per boost described in getBoostDescription().
            return 6;
        }

        @Override
        public View getView(int position, View rowView, ViewGroup parent) {
            if (rowView == null) {
                // mListView is passed only to supply layout params (attachToRoot is false);
                // recycled rows skip inflation, and both the image and text are reset below so no
                // stale content remains.
                rowView = LayoutInflater.from(getContext()).inflate(R.layout.boost_help_fragment_row, mListView, false);
            }

            ((ImageView) rowView.findViewById(R.id.power_up_help_row_image_view)).setImageResource(getBoostResourceId(position));
            ((TextView) rowView.findViewById(R.id.power_up_help_row_text_view)).setText(getBoostDescription(position));

            return rowView;
        }
    };

    public interface BoostHelpFragmentListener extends WFBaseFragmentListener {
        void dismissBoostHelp();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.boost_help_fragment, container, false);

        mListView = (ListView) view.findViewById(R.id.power_up_help_list_view);
        mListView.setAdapter(mListAdapter);

        view.findViewById(R.id.okay_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getFragmentListener() != null) {
                    getFragmentListener().dismissBoostHelp();
                }
            }
        });

        return view;
    }

    @Override
    public BoostHelpFragmentListener getFragmentListener() {
        // The attached listener must implement BoostHelpFragmentListener, or this cast throws
        // ClassCastException.
        return (BoostHelpFragmentListener) super.getFragmentListener();
    }

    /**
     * Positions 0 to 5 map to string resources, and any other position returns null; position 5
     * fills the mega-inspire string with the configured start count before Html.fromHtml turns the
     * markup into styled text.
     */
    final CharSequence getBoostDescription(int position) {
        String boostDescriptionText = null;

        switch (position) {
            case 0:
                boostDescriptionText = getString(R.string.freeze_boost_description);
                break;

            case 1:
                boostDescriptionText = getString(R.string.inspiration_boost_description);
                break;

            case 2:
                boostDescriptionText = getString(R.string.spin_boost_description);
                break;

            case 3:
                boostDescriptionText = getString(R.string.vision_boost_description);
                break;
            case 4:
                boostDescriptionText = getString(R.string.megafreeze_boost_description);
                break;

            case 5:
                boostDescriptionText = getString(R.string.megainspire_boost_description,
                        ScrambleAppConfig.getBoostMegaInspireStartCount());
                break;
        }

        if (boostDescriptionText != null) {
            return Html.fromHtml(boostDescriptionText);
        } else {
            return null;
        }
    }

    /**
     * Returns 0 for positions outside 0 to 5; for example position 2 pairs the scramble_boost
     * drawable with the spin description from getBoostDescription.
     */
    final int getBoostResourceId(int position) {
        int boostResourceId = 0;

        switch (position) {
            case 0:
                boostResourceId = R.drawable.freeze_boost;
                break;

            case 1:
                boostResourceId = R.drawable.hint_boost;
                break;

            case 2:
                boostResourceId = R.drawable.scramble_boost;
                break;

            case 3:
                boostResourceId = R.drawable.vision_boost;
                break;

            case 4:
                boostResourceId = R.drawable.megafreeze_boost;
                break;

            case 5:
                boostResourceId = R.drawable.megainspire_boost;
                break;
        }

        return boostResourceId;
    }

    /**
     * Returns true whether or not a listener is attached, reporting the back press as handled.
     */
    @Override
    public boolean onBackPressed() {
        if (getFragmentListener() != null) {
            getFragmentListener().dismissBoostHelp();
        }

        return true;
    }
}
