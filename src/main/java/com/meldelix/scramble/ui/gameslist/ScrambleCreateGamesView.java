/*
 * Create-games view whose title comes from updateTitle, which finds the section header inside this
 * view and gives it the create-games title text and a font loaded from the app's assets. The three
 * constructors only pass their arguments through to the base view.
 */
package com.meldelix.scramble.ui.gameslist;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.meldelix.scramble.paid.R;
import com.meldelix.wfframework.ui.gameslist.CreateGamesView;
import com.meldelix.wfframework.ui.general.SectionHeader;

public class ScrambleCreateGamesView extends CreateGamesView
{

    public ScrambleCreateGamesView(Context context) {
        super(context);
    }

    public ScrambleCreateGamesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrambleCreateGamesView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final void updateTitle() {
        // The cast expects the view with id section_header inside this view to be a SectionHeader;
        // if no such view exists, findViewById returns null and the next line throws a
        // NullPointerException.
        SectionHeader header = (SectionHeader)findViewById(R.id.section_header);
        header.setText(getContext().getString(R.string.txt_create_games_title));
        header.setFont(Typeface.createFromAsset(getContext().getAssets(), "MuseoSansRounded-900.otf"));
    };
}
