// Stand-in for the Helpshift support SDK image attachment widget (attached path, clickable).
package com.helpshift.widget;

public class ImageAttachmentWidget extends HapticEvent {
    private String imagePath;
    private boolean clickable = true;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
        notifyChanged();
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        if (this.clickable != clickable) {
            this.clickable = clickable;
            notifyChanged();
        }
    }
}
