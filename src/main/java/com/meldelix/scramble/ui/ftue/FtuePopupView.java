/*
 * Inflates the ftue_popup layout into itself and sets its one message text from a string resource
 * id. All three constructors call init, so the message view is found before setMessage is used.
 * Unlike the dialog view, it has no button and is not made clickable.
 */
package com.meldelix.scramble.ui.ftue;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meldelix.scramble.paid.R;

public class FtuePopupView extends FrameLayout {

    private TextView mMessage;

    public FtuePopupView(Context context) {
        super(context);
        init();
    }

    public FtuePopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FtuePopupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.ftue_popup, this);
        mMessage = (TextView) findViewById(R.id.message);
    }

    public void setMessage(int resId) {
        mMessage.setText(resId);
    }

}
