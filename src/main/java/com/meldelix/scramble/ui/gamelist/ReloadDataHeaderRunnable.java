/*
 * Updates the game list's expandable header after a data reload. With the new games list it sets
 * the header up again; otherwise it hides the header if it exists and is visible.
 */
package com.meldelix.scramble.ui.gamelist;

import android.view.View;

import com.meldelix.scramble.appmodel.ScrambleAppConfig;

class ReloadDataHeaderRunnable implements Runnable {

    ReloadDataHeaderRunnable(ReloadDataTask task) { super(); outer = task; }

    @Override
    public void run() { if (ScrambleAppConfig.isUsingNewGamesList()) outer.fragment.setupExpandableHeader();
                        else if ((outer.fragment.mExpandableHeader != null) && (outer.fragment.mExpandableHeader.getVisibility() == View.VISIBLE)) outer.fragment.mExpandableHeader.setVisibility(View.GONE); }

    final ReloadDataTask outer;
}
