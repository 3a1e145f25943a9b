package com.meldelix.scramble;

import com.meldelix.scramble.ui.base.WFBaseFragmentListener;

/**
 * Told by the tutorial fragment when the tutorial is done or skipped.
 */
public interface FtueListener extends WFBaseFragmentListener
{

    public abstract void onFtueComplete();
}
