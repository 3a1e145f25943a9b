/*
 * An options menu view whose only change from its base class is the adapter it creates.
 */
package com.meldelix.scramble.ui.settings;

import android.content.Context;
import android.util.AttributeSet;

import com.meldelix.scramble.OptionsMenuAdapter;
import com.meldelix.wfframework.ui.settings.OptionsMenuView;

public class ScrambleOptionsMenuView extends OptionsMenuView {

    public ScrambleOptionsMenuView(Context context) {
        super(context);
    }

    public ScrambleOptionsMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrambleOptionsMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Assigns a new OptionsMenuAdapter, built on this view's context, to the inherited adapter
     * field.
     */
    @Override
    public final void createAdapter() {
        adapter = new OptionsMenuAdapter(getContext());
    }
}
