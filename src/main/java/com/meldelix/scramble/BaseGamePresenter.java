package com.meldelix.scramble;

import com.meldelix.scramble.ui.base.WFBaseFragmentListener;

/**
 * A host activity that presents a game screen of the framework: each screen's presenter
 * interface extends it with the calls that screen makes.
 */
public interface BaseGamePresenter extends WFBaseFragmentListener {
}
