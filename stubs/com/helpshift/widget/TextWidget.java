// Stand-in for the Helpshift support SDK text input widget (text and its validation error).
package com.helpshift.widget;

public class TextWidget extends HapticEvent {
    public enum TextWidgetError {
        EMPTY, ONLY_SPECIAL_CHARACTERS, LESS_THAN_MINIMUM_LENGTH, INVALID_EMAIL
    }

    private final int minLength;
    private String text;
    private TextWidgetError error;

    public TextWidget(int minLength) {
        this.minLength = minLength;
    }

    public String getText() {
        return text;
    }

    public TextWidgetError getError() {
        return error;
    }

    public void setText(String text) {
        this.text = text;
        this.error = validate(text == null ? "" : text.trim());
        notifyChanged();
    }

    protected TextWidgetError validate(String text) {
        if (text.isEmpty()) {
            return TextWidgetError.EMPTY;
        }
        if (!text.matches(".*[\\p{L}\\p{N}].*")) {
            return TextWidgetError.ONLY_SPECIAL_CHARACTERS;
        }
        return text.length() < minLength ? TextWidgetError.LESS_THAN_MINIMUM_LENGTH : null;
    }
}
