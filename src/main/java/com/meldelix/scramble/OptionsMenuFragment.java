package com.meldelix.scramble;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.wfframework.ui.settings.OptionsMenuView;

/**
 * The framework's options menu: rows and their values come from the subclass, working on the
 * player's UserSettings; the save button stores them and closes the screen.
 */
public abstract class OptionsMenuFragment extends BaseFragment implements OptionsMenuDataSource, OptionsMenuDelegate {
    protected UserSettings settings;
    private OptionsMenuView menuView;

    /** The layout must hold an OptionsMenuView with the id options_menu_view. */
    public abstract int getLayoutId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = FrameworkPlayerManager.getInstance().getUserSettings();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        menuView = (OptionsMenuView) view.findViewById(R.id.options_menu_view);
        menuView.setDataSource(this);
        menuView.setDelegate(this);
        return view;
    }

    public final String getButtonText(int resId) {
        return getSafeString(resId);
    }

    @Override
    public final void onSaveClicked() {
        FrameworkPlayerManager.getInstance().saveUserSettings(settings);
        if ((OptionsMenuHost) super.getHost() != null) {
            ((OptionsMenuHost) super.getHost()).closeActivity();
        }
    }
}
