/*
 * Shows a heading, a word drawn as a row of letter tiles, and a detail line built from an HTML
 * string resource. populate picks either the given word or a "not available" string, then rebuilds
 * the tile row and formats the detail text with a number.
 */
package com.meldelix.scramble.ui.userprofile;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.meldelix.scramble.UiUtils;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.userstats.UserStatsLetterTile;
import com.meldelix.scramble.ui.widget.TextView;

public class ProfileStatsWordView extends LinearLayout {
    private TextView mTitleTextView;
    private TextView mDetailTextView;
    private ViewGroup mWordContainer;

    public ProfileStatsWordView(Context context) {
        super(context);
    }

    public ProfileStatsWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfileStatsWordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitleTextView = (TextView)findViewById(R.id.title);
        mWordContainer = (ViewGroup)findViewById(R.id.word_container);
        mDetailTextView = (TextView)findViewById(R.id.detail);
    }

    /**
     * Takes a string resource id for the heading; it is kept apart from populate, so the heading
     * can be set once while the word changes.
     */
    public void setTitle(int titleResId) {
        mTitleTextView.setText(titleResId);
    }

    /**
     * An empty or null word shows the stats_na string as tiles and formats the detail with 0 in
     * place of value, so the detail line always has a number in it.
     */
    public void populate(String word, int detailsResId, int value) {
        if (!TextUtils.isEmpty(word)) {
            setupWordContainer(word);
            // The format result goes through Html.fromHtml, so markup in the resource string, such
            // as bold tags, shows up as styled text.
            mDetailTextView.setText(
                    Html.fromHtml(getContext().getString(detailsResId, value)));
        } else {
            setupWordContainer(getContext().getString(R.string.stats_na));
            mDetailTextView.setText(
                    Html.fromHtml(getContext().getString(detailsResId, 0)));
        }
    }

    /**
     * Clears the old tiles first, so each call leaves exactly one tile per character of the new
     * word.
     */
    private void setupWordContainer(String word) {
        mWordContainer.removeAllViews();

        final int letterCount = (word == null) ? 0 : word.length();
        if (letterCount != 0) {
            //even weight!
            float myWeight = 1f / letterCount;
            LinearLayout.LayoutParams childParams;
            UserStatsLetterTile letterTile;
            int margin =  UiUtils.dpToPx(this.getContext(), 2);
            for (int i = 0; i < letterCount; ++i) {
                String letter = word.substring(i, i + 1);
                // Inflated with a null parent, so any layout params in the XML are dropped; the
                // code sets them by hand below.
                letterTile = (UserStatsLetterTile)LayoutInflater.from(getContext()).inflate(R.layout.stats_letter_display, null);
                childParams = new LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        myWeight);
                letterTile.setLayoutParams(childParams);
                // The margins are changed on the same params object after it is attached, which
                // still works because layout has not run yet; the first tile has no left margin
                // and the last none on the right, so the gap between tiles is 2dp plus 2dp and the
                // row's edges stay flush.
                childParams.setMargins(i == 0 ? 0 : margin, 0, i == word.length() - 1 ? 0 : margin, 1);
                mWordContainer.addView(letterTile);
                letterTile.setText(letter);
            }
        }
    }
}
