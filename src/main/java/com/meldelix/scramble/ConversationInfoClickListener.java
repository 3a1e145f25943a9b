/*
 * Click listener that passes its fixed url to the conversation info fragment's onLinkClicked on
 * every click, whatever view was clicked.
 */
package com.meldelix.scramble;

import android.view.View;

import com.helpshift.support.fragments.ConversationInfoFragment;

public class ConversationInfoClickListener implements View.OnClickListener {

    final ConversationInfoFragment fragment;
    final String url;


    public ConversationInfoClickListener(ConversationInfoFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        fragment.onLinkClicked(url);
    }
}
