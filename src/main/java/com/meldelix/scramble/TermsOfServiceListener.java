package com.meldelix.scramble;

import com.meldelix.scramble.ui.base.WFBaseFragmentListener;

/** The host of the framework's terms of service screen, told whether the user accepted. */
public interface TermsOfServiceListener extends WFBaseFragmentListener {
    void onAccepted();

    void onDeclined();
}
