/*
 * Holds the icon and label views of one chooser cell, looked up once from the inflated view so the
 * adapter can refill them on reuse.
 */
package com.meldelix.scramble;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldelix.scramble.paid.R;

public class ChooserCellHolder {

    public final ImageView icon;
    public final TextView text;

    public ChooserCellHolder(View view) {
        icon = (ImageView)view.findViewById(R.id.cell_icon);
        text = (TextView)view.findViewById(R.id.cell_text);
    }
}
