// Stand-in for the Helpshift support SDK reply field widget (the reply text).
package com.helpshift.widget;

public class ReplyFieldWidget extends HapticEvent {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        notifyChanged();
    }
}
