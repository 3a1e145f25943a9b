/*
 * A settings view that customises only its section header and leaves everything else to the base
 * view.
 */
package com.meldelix.scramble.ui.settings;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.meldelix.scramble.SectionHeaderType;
import com.meldelix.scramble.paid.R;
import com.meldelix.wfframework.ui.general.SectionHeader;
import com.meldelix.wfframework.ui.settings.SettingsView;

public class ScrambleSettingsView extends SettingsView {

    public ScrambleSettingsView(Context context) {
        super(context);
    }

    public ScrambleSettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrambleSettingsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Finds the section header in the layout and gives it the left-tab style, the settings title
     * and the bold font loaded from assets. The layout must contain R.id.section_header for these
     * calls to work.
     */
    @Override
    public final void initHeader() {
        SectionHeader header = (SectionHeader) findViewById(R.id.section_header);
        header.setType(SectionHeaderType.LeftTab);
        header.setText(getContext().getString(R.string.txt_settings_title));
        header.setFont(
                Typeface.createFromAsset(getContext().getAssets(), "MuseoSansRounded-900.otf"));
    }
}
