package com.meldelix.scramble;

import com.meldelix.scramble.ui.base.WFBaseFragmentListener;

/**
 * Host of the game list that attaches the token store and takes it away again.
 */
public interface GameListFragmentListener extends WFBaseFragmentListener {
    void removeTokenStore();

    void releaseTokenStore();
}
