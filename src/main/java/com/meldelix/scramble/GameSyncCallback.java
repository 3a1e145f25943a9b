/*
 * Once login succeeds, opens the profile manager's request dialog on the chooser callback's
 * activity, passing the session id and label that were stored when this callback was built.
 */
package com.meldelix.scramble;

class GameSyncCallback
    implements LoginResultCallback
{

    GameSyncCallback(InviteFriendsChooserCallback chooserCallback, String sessionId, String label)
    {
        data = chooserCallback;
        this.sessionId = sessionId;
        this.label = label;
    }

    @Override
    public void onFailure()
    {
    }

    @Override
    public void onSuccess()
    {
        Services.getProfileManager().showRequestDialog(data.activity, sessionId, label);
    }

    final InviteFriendsChooserCallback data;
    final String label;
    final String sessionId;
}
