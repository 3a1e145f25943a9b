// Stand-in for the Helpshift support SDK tooltip (a small popup with a text under its anchor view).
package com.helpshift.support.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class TooltipPopup {
    private final View anchor;
    private final String text;

    public TooltipPopup(View anchor, String text) {
        this.anchor = anchor;
        this.text = text;
    }

    public void show() {
        TextView label = new TextView(anchor.getContext());
        label.setText(text);
        PopupWindow popup = new PopupWindow(label, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(anchor);
    }
}
