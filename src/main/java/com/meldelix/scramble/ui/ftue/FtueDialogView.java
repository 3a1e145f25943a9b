/*
 * Inflates the ftue_dialog layout into itself and exposes setters for its message text and a
 * single positive button, whose label and click listener the caller supplies. Every constructor
 * funnels into init, so the message and button views are looked up before any setter can run, and
 * the frame is made clickable there.
 */
package com.meldelix.scramble.ui.ftue;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.widget.Button;

public class FtueDialogView extends FrameLayout {

    private TextView mMessage;
    private Button mButton;

    public FtueDialogView(Context context) {
        super(context);
        init();
    }

    public FtueDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FtueDialogView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.ftue_dialog, this);

        mMessage = (TextView) findViewById(R.id.message);
        mButton = (Button) findViewById(R.id.positive_button);

        // A clickable frame consumes touches that land on its background, so they do not fall
        // through to views behind the dialog.
        setClickable(true);
    }

    public void setMessage(int resId) {
        mMessage.setText(resId);
    }

    /**
     * Both the label and the listener are replaced on each call, so only the latest listener
     * handles clicks.
     */
    public void setPositiveButton(int resId, View.OnClickListener onClickListener) {
        mButton.setText(resId);
        mButton.setOnClickListener(onClickListener);
    }

}
