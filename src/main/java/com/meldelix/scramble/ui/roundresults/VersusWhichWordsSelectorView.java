/*
 * A two-state show-all toggle showing a label and the total word count. A tap listener is attached
 * to the selector image. toggleShowAll flips showingAll, swaps the on/off background and passes
 * the new state to the delegate, so a delegate must be set before the first toggle. Every instance
 * starts in the off state.
 */
package com.meldelix.scramble.ui.roundresults;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.SelectorClickListener;
import com.meldelix.scramble.ShowAllWordsDelegate;

public class VersusWhichWordsSelectorView extends RelativeLayout {

    private ImageView selectorImage;
    private TextView showAllText;
    private TextView wordCountText;
    private ShowAllWordsDelegate delegate;
    /**
     * All three constructors start this at false, and only toggleShowAll changes it.
     */
    private boolean showingAll;

    public VersusWhichWordsSelectorView(Context context) {
        super(context);
        showingAll = false;
        initViews();
    }

    public VersusWhichWordsSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        showingAll = false;
        initViews();
    }

    public VersusWhichWordsSelectorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        showingAll = false;
        initViews();
    }

    private void initViews() {
        LayoutInflater layoutInflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = layoutInflater.inflate(R.layout.swf_round_details_show_words_selection, this);

        selectorImage = (ImageView) rootView.findViewById(R.id.selector_click_area);
        selectorImage.setOnClickListener(new SelectorClickListener(this));

        showAllText = (TextView) rootView.findViewById(R.id.show_all_text);
        wordCountText = (TextView) rootView.findViewById(R.id.num_words_total);

        showAllText.setText(getContext().getResources().getString(R.string.show_words));

        AssetManager am = getContext().getAssets();

        showAllText.setTypeface(Typeface.createFromAsset(am, "MuseoSansRounded-900.otf"));
        wordCountText.setTypeface(Typeface.createFromAsset(am, "MuseoSansRounded-900.otf"));
    }

    public void setDelegate(ShowAllWordsDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Formats the count into the R.string.all template; for example, 57 gives that template with
     * 57 in its placeholder.
     */
    public void setNumberOfWords(int numWords) {
        String string = String.format(getContext().getResources().getString(R.string.all), numWords);
        wordCountText.setText(string);
    }

    /**
     * The background always follows the new state, on for true and off for false. The view is
     * invalidated before the delegate is called, and the delegate always receives the value just
     * set.
     */
    public static void toggleShowAll(VersusWhichWordsSelectorView view) {
        if (view.showingAll) {
            view.showingAll = false;
            view.selectorImage.setBackgroundResource(R.drawable.btn_showall_off);
        } else {
            view.showingAll = true;
            view.selectorImage.setBackgroundResource(R.drawable.btn_showall_on);
        }

        view.invalidate();
        view.delegate.onShowAllChanged(view.showingAll);
    }
}
