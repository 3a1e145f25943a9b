package com.meldelix.scramble.ui;

/**
 * Checks the text of an EditTextDialogFragment field before the dialog accepts it.
 */
public interface FieldValidator {
    /**
     * Returns null when the text is valid, otherwise the error message to show.
     */
    String validate(String text);
}
