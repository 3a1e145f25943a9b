/*
 * A text box that shows emotipokes inline as images while keeping their text form in the content.
 * appendEmotipokeText covers the emotipoke's string representation with an ImageSpan of its small
 * resource, adds a trailing space and appends the result. A null emotipoke is ignored.
 */
package com.meldelix.scramble.ui.chat;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import com.meldelix.scramble.ui.widget.EditText;

public class EmotipokeEditText extends EditText {

    public EmotipokeEditText(Context context) {
        super(context);
    }

    public EmotipokeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmotipokeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void appendEmotipokeText(Emotipoke emotipoke) {
        if(emotipoke != null) {
            SpannableStringBuilder builder = new SpannableStringBuilder(emotipoke.mStringRepresentation);
            ImageSpan span = new ImageSpan(getContext(), emotipoke.mSmallResourceId, ImageSpan.ALIGN_BOTTOM);
            // The span covers exactly the string representation, and the exclusive flags keep
            // later typing outside it. The trailing space separates the next characters from the
            // image.
            builder.setSpan(span, 0, emotipoke.mStringRepresentation.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(" ");
            append(builder);
        }
    }
}
