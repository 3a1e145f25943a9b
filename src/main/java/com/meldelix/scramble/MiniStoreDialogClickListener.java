/*
 * Maps the picked item of a dialog list to a mini token store entry point. It then opens that
 * store for regular scramble with an amount needed of 1.
 */
package com.meldelix.scramble;

import android.content.DialogInterface;
import android.content.Intent;

import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.appmodel.GameMode;
import com.meldelix.scramble.test.DebugFragment;
import com.meldelix.scramble.ui.store.MiniTokenStoreActivity;
import com.meldelix.scramble.ui.store.MiniTokenStoreFragment;

public class MiniStoreDialogClickListener implements DialogInterface.OnClickListener {
    final DebugFragment fragment;

    public MiniStoreDialogClickListener(DebugFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Items 2 and 3 share a store type and differ only in their location label; every other
        // item keeps "debugFragment". Item 0 and any index above 3 both open GameCompleteOOT.
        MiniTokenStoreFragment.MiniTokenStoreType fromType = null;
        String fromLocation = "debugFragment";
        switch(which) {
            case 0:
                fromType = MiniTokenStoreFragment.MiniTokenStoreType.GameCompleteOOT;
                break;
            case 1:
                fromType = MiniTokenStoreFragment.MiniTokenStoreType.TournamentEntry;
                break;
            case 2:
                fromType = MiniTokenStoreFragment.MiniTokenStoreType.BoostSelectionOOT;
                fromLocation = "MegaFreeze";
                break;
            case 3:
                fromType = MiniTokenStoreFragment.MiniTokenStoreType.BoostSelectionOOT;
                fromLocation = "MegaInspire";
                break;
            default:
                fromType = MiniTokenStoreFragment.MiniTokenStoreType.GameCompleteOOT;
                break;
        }

        Intent intent = MiniTokenStoreActivity.getMiniStoreIntent(this.fragment.getContext(), fromLocation, fromType, GameMode.RegularScramble);
        // The extra is added on top of whatever getMiniStoreIntent already put in the intent.
        intent.putExtra("amountNeeded", 1);
        this.fragment.startActivity(intent);
    }
}
