/*
 * Shows one emotipoke's small image and reports taps on it to a delegate. The adapter creates or
 * recycles these views and calls setDelegate, then setEmotipoke, for each grid position.
 */
package com.meldelix.scramble.ui.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class EmotipokeImageView extends ImageView {

    EmotipokeDelegate mDelegate;
    Emotipoke mEmotipoke;

    public EmotipokeImageView(Context context) {
        super(context);
    }

    public EmotipokeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmotipokeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDelegate(EmotipokeDelegate delegate) {
        mDelegate = delegate;
    }

    /**
     * Replaces the click listener on every call. The listener reads the fields at tap time, so a
     * recycled view reports its current emotipoke and delegate.
     */
    public void setEmotipoke(Emotipoke emotipoke) {
        mEmotipoke = emotipoke;
        setImageResource(mEmotipoke.mSmallResourceId);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Touch event
                if (mDelegate != null) {
                    mDelegate.clickedEmotipoke(mEmotipoke);
                }
            }
        });
    }
}
