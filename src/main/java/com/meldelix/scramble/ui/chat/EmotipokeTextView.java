package com.meldelix.scramble.ui.chat;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import com.meldelix.scramble.ui.widget.TextView;

import java.util.List;

public class EmotipokeTextView extends TextView {

    public EmotipokeTextView(Context context) {
        super(context);
    }

    public EmotipokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmotipokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Scans left to right and, at each position, takes the first list entry whose string matches
     * there. isSmall picks mSmallResourceId, otherwise mResourceId.
     */
    public void setEmotipokeText(String text, boolean isSmall) {
        List<Emotipoke> emotipokes = EmotipokesManager.getInstance().getEmotipokes(); // list of the emotipokes
        SpannableStringBuilder spanned = new SpannableStringBuilder(text); // this will find the spots that we will place the spans
        for (int i = 0; i < spanned.length(); i++) {
            // List order decides priority. A string that is a prefix of another would win only if
            // it came first in the list.
            for (Emotipoke emote : emotipokes) {
                int emoteStringSize = emote.mStringRepresentation.length();
                // to ensure that if the string is near the end that we don't have a positional exception
                if ((i + emoteStringSize) > spanned.length()) {
                    continue;
                }
                CharSequence subseq = spanned.subSequence(i, i + emoteStringSize);
                if (subseq.toString().equals(emote.mStringRepresentation)) {
                    ImageSpan is = new ImageSpan(getContext(), isSmall ? emote.mSmallResourceId : emote.mResourceId, ImageSpan.ALIGN_BOTTOM);
                    spanned.setSpan(is, i, i + emoteStringSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // forward emotipoke string size -1 to get to the next potential start
                    i += emoteStringSize - 1;
                    break;
                }
            }
        }
        setText(spanned);
    }

}
