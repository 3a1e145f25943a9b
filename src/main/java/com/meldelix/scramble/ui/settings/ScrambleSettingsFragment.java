/*
 * A settings fragment that only supplies its layout resource to the base class.
 */
package com.meldelix.scramble.ui.settings;

import com.meldelix.scramble.paid.R;
import com.meldelix.wfframework.ui.settings.SettingsFragment;

public class ScrambleSettingsFragment extends SettingsFragment {

    @Override
    public final int getLayoutId() {
        return R.layout.swf_settings_fragment;
    }
}
