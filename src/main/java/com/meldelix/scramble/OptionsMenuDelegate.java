package com.meldelix.scramble;

/**
 * What the options menu tells its owner: each row's change, and the save button.
 */
public interface OptionsMenuDelegate {
    void setOptionChecked(boolean checked, int position);

    void onChoiceSelected(int choiceIndex, int position);

    void onProgressChanged(int progress, int position);

    void onSaveClicked();
}
