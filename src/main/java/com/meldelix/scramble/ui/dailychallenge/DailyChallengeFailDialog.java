/*
 * Shows a frameless dialog telling the player the daily challenge was failed, with the challenge
 * description and a continue button as the only way to close it. The description and theme name
 * come from newInstance, and onCreateView puts the description into the inflated layout and then
 * skins that layout with the theme's "fail" assets.
 */
package com.meldelix.scramble.ui.dailychallenge;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.themes.ThemeManager;
import com.meldelix.scramble.ui.widget.Button;
import com.meldelix.scramble.ui.widget.TextView;

public class DailyChallengeFailDialog extends DailyChallengeResultDialog {

    private Spannable mDailyChallengeDescription;
    private String mTheme;

    /**
     * Build the dialog through this factory so that the two fields onCreateView reads are filled.
     */
    public static DailyChallengeFailDialog newInstance(Spannable description, String theme) {
        DailyChallengeFailDialog dialog = new DailyChallengeFailDialog();
        dialog.mDailyChallengeDescription = description;
        dialog.mTheme = theme;
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
        // Back presses and outside touches do not close the dialog; only the continue button does.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Makes the window background transparent so that only the inflated layout shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.daily_challenge_fail_dialog, container, false);

        TextView dailyChallengeDescText = (TextView) rootView.findViewById(R.id.dc_fail_description_text);
        dailyChallengeDescText.setText(mDailyChallengeDescription);

        // Button
        Button continueBtn = (Button) rootView.findViewById(R.id.continue_button);
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismissAllowingStateLoss still closes the dialog after the host's state has been
                // saved, where dismiss would throw.
                DailyChallengeFailDialog.this.dismissAllowingStateLoss();
            }
        });

        // Skin
        ThemeManager.skinViewWithThemeAssets(rootView, mTheme, "fail");
        return rootView;
    }

    @Override
    public int getDialogId() {
        return 171;
    }
}
