package com.meldelix.scramble.ui.general;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Dropdown opened from a section header image. It shows the spin count its listener reports, and
 * updateSpinners reads that count again.
 */
public class CompatPopupWindow extends PopupWindow {

    public interface DropdownListener {
        int getSpinCount();
    }

    private final TextView mSpinCountView;
    private final DropdownListener mListener;

    public CompatPopupWindow(Context context, DropdownListener listener) {
        super(context);
        mListener = listener;
        mSpinCountView = new TextView(context);
        setContentView(mSpinCountView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
        updateSpinners();
    }

    public void updateSpinners() {
        mSpinCountView.setText(String.valueOf(mListener.getSpinCount()));
    }
}
