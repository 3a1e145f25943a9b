/*
 * Long-press handler that shows a tooltip popup anchored to the copy button, taking the tooltip
 * text from the fragment's string resources.
 */
package com.meldelix.scramble;

import android.view.View;
import android.widget.ImageButton;

import com.helpshift.support.fragments.ConversationInfoFragment;
import com.helpshift.support.views.TooltipPopup;
import com.meldelix.scramble.paid.R;

public class CopyToClipboardLongClickListener implements View.OnLongClickListener {

    final ConversationInfoFragment fragment;
    final ImageButton copyToClipboardButton;

    public CopyToClipboardLongClickListener(ConversationInfoFragment fragment, ImageButton copyToClipboardButton) {
        this.fragment = fragment;
        this.copyToClipboardButton = copyToClipboardButton;
    }

    @Override
    public boolean onLongClick(View view) {
        String tooltipText = fragment.getString(R.string.hs__copy_to_clipboard_tooltip);
        TooltipPopup tooltipPopup = new TooltipPopup(copyToClipboardButton, tooltipText);
        tooltipPopup.show();
        // Returning true marks the long press as consumed, so the framework does not also deliver
        // it as a regular click.
        return true;
    }
}
