// Stand-in for the Helpshift support SDK option (checkbox) widget.
package com.helpshift.widget;

public class OptionWidget extends HapticEvent {
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        notifyChanged();
    }
}
