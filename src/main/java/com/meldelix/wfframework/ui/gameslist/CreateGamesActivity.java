/*
 * Hosts the create-games fragment and opens the search, create-game and invite screens for
 * results, each with its own request code. onActivityResult routes the results back: a search
 * result passes the found user id to the fragment, a game created from the create or invite screen
 * closes this activity, and code 32665 goes straight to the fragment.
 */
package com.meldelix.wfframework.ui.gameslist;

import android.content.Intent;
import android.os.Bundle;

import com.meldelix.scramble.AppComponent;
import com.meldelix.scramble.ui.base.BaseActivity;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.CreateGamesPresenter;
import com.meldelix.scramble.LoginResultCallback;
import com.meldelix.scramble.LoginUtils;
import com.meldelix.scramble.ActivityFactory;

/*
 * Screen for starting new games; handles the results of the screens it opens.
 */
public class CreateGamesActivity extends BaseActivity implements CreateGamesPresenter {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayoutId());
        loadInitialFragment();
    }

    @Override
    protected final BaseFragment newFragment() {
        return AppComponent.get().getCreateGamesFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The top fragment is cast before the request code is checked, so it must be a
        // CreateGamesFragment for every result, including codes passed to the superclass.
        CreateGamesFragment fragment = (CreateGamesFragment)getTopFragment();

        if (requestCode == 32665) {
            // Handled by the fragment.
            fragment.onActivityResultReceived(requestCode, resultCode, data);
        } else if (requestCode == 1000){
            // User search result
            if (data == null) {
                // Without result data the fragment receives -1 as the user id, the same default
                // used when the SearchUserID extra is absent.
                fragment.onUserLookupResult(resultCode, -1L);
            } else {
                fragment.onUserLookupResult(resultCode, data.getLongExtra("SearchUserID", -1L));
            }
        } else if (requestCode == 1007){
            // Create screen
            if (data != null && data.getBooleanExtra("CreatedGame", false)){
                finish();
            }
        } else if (requestCode == 1008){
            // Invite screen
            if (data != null && data.getBooleanExtra("CreatedGame", false)){
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onCancel() {
        finish();
    }

    @Override
    public final void openInviteScreen() {
        startActivityForResult(new Intent(this, ActivityFactory.get().getInviteActivity()), 1008);

    }

    @Override
    public final void openCreateScreen() {
        startActivityForResult(new Intent(this, ActivityFactory.get().getCreateGameActivity()), 1007);
    }

    @Override
    public final void onSearchUser(CreateGamesFragment fragment) {
        Intent i = new Intent(this, ActivityFactory.get().getSearchUserActivity());
        startActivityForResult(i, 1000);
    }

    @Override
    public final void onOpponentSelected(CreateGamesFragment fragment, LoginResultCallback callback) {
        LoginUtils.loginWithFacebook(fragment, callback, true, false);
    }

    @Override
    public void openFriendsScreen() {
        // Unlike the other screens, this one is started without a request code, so its result is
        // never routed back here.
        startActivity(new Intent(this, ActivityFactory.get().getNextActivityClass()));
    }
}
