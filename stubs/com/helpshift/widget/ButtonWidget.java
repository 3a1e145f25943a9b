// Stand-in for the Helpshift support SDK button widget (visible/enabled state).
package com.helpshift.widget;

public class ButtonWidget extends HapticEvent {
    private boolean visible;
    private boolean enabled;

    public ButtonWidget() {
    }

    public ButtonWidget(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        if (this.visible != visible) {
            this.visible = visible;
            notifyChanged();
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            notifyChanged();
        }
    }
}
