package com.meldelix.scramble;

import android.graphics.Bitmap;

import java.util.List;

/**
 * A dialog the server sends: its id, title, message, optional picture and up to three buttons
 * (top, middle, bottom in the order given).
 */
public class ServerDialogInfo {
    /** The dialog's picture: downloaded from url into fileName, then held as bitmap. */
    public static class Image {
        public Bitmap bitmap;
        public String url;
        public String fileName;
    }

    public String id;
    public String title;
    public String message;
    public Image image;
    public List<ServerDialogButton> buttons;
    /** Puts the downloaded picture into the dialog that asked for it. */
    public ServerDialogImageCallback imageCallback;

    public ServerDialogButton getTopButton() {
        return getButton(0);
    }

    public ServerDialogButton getMiddleButton() {
        return getButton(1);
    }

    public ServerDialogButton getBottomButton() {
        return getButton(2);
    }

    private ServerDialogButton getButton(int index) {
        return buttons != null && buttons.size() > index ? buttons.get(index) : null;
    }
}
