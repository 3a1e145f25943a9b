/*
 * Runs the helper's solo game processing in the background, using the enabled flag given at
 * construction. The task returns no result, so nothing is reported when it finishes.
 */
package com.meldelix.scramble;

import com.meldelix.scramble.util.SoloModeHelper;

public class SoloModeUpdateTask extends BackgroundTask
{

    public SoloModeUpdateTask(SoloModeHelper helper, boolean enabled)
    {
        super();
        this.helper = helper;
        this.enabled = enabled;
    }

    protected Void updateSoloMode(Object games[])
    {
        helper.processSoloGames(enabled);
        return null;
    }

    @Override
    protected Object doInBackground(Object params[])
    {
        return updateSoloMode(params);
    }

    final boolean enabled;
    final SoloModeHelper helper;
}
