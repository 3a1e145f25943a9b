package com.meldelix.scramble.ui.general;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldelix.scramble.paid.R;

/**
 * Section header row of the game list, friends list and options list (layout
 * game_list_item_section_header); shows the section title.
 */
public class SectionHeader extends LinearLayout {

    public SectionHeader(Context context) {
        super(context);
    }

    public SectionHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String title) {
        TextView titleView = (TextView) findViewById(R.id.title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    // Header images (game list): shown in the left or right frame; 0 clears the image. With a
    // listener, tapping the image opens a CompatPopupWindow under it.

    public void setLeftImageResourceId(int resId, CompatPopupWindow.DropdownListener listener) {
        setFrameImage(R.id.widget_frame_left, resId, listener);
    }

    public void setRightImageResourceId(int resId, CompatPopupWindow.DropdownListener listener) {
        setFrameImage(R.id.widget_frame_right, resId, listener);
    }

    private void setFrameImage(int frameId, int resId, final CompatPopupWindow.DropdownListener listener) {
        FrameLayout frame = (FrameLayout) findViewById(frameId);
        if (frame == null) {
            return;
        }
        frame.removeAllViews();
        if (resId <= 0) {
            frame.setVisibility(View.GONE);
            return;
        }
        final ImageView image = new ImageView(getContext());
        image.setImageResource(resId);
        if (listener != null) {
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new CompatPopupWindow(getContext(), listener).showAsDropDown(image);
                }
            });
        }
        frame.addView(image);
        frame.setVisibility(View.VISIBLE);
    }
}
