// Stand-in for the Helpshift support SDK email input widget (checks the address; may be required).
package com.helpshift.widget;

public class EmailWidget extends TextWidget {
    private final boolean required;

    public EmailWidget(boolean required) {
        super(0);
        this.required = required;
    }

    public boolean isRequired() {
        return required;
    }

    @Override
    protected TextWidgetError validate(String text) {
        if (text.isEmpty()) {
            return required ? TextWidgetError.EMPTY : null;
        }
        return text.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? null : TextWidgetError.INVALID_EMAIL;
    }
}
