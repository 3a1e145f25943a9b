/*
 * Create-games fragment that always reports itself unavailable and gives the base class its own
 * create-games layout resource id.
 */
package com.meldelix.scramble.ui.gameslist;

import com.meldelix.scramble.paid.R;
import com.meldelix.wfframework.ui.gameslist.CreateGamesFragment;

public class ScrambleCreateGamesFragment extends CreateGamesFragment
{

    @Override
    public final boolean isAvailable() {
        return false;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.swf_create_games_fragment;
    }

}
