package com.meldelix.scramble;

/**
 * What the options menu reads from its owner. Rows run from position 0 up to the first position
 * whose item is null.
 */
public interface OptionsMenuDataSource {
    String getTitle();

    OptionsMenuItem getItem(int position);

    String getItemTitle(int position);

    String[] getOptionChoices(int position);

    int getOptionIndex(int position);

    boolean isOptionChecked(int position);

    int getOptionProgress(int position);

    String getConfirmText();
}
