/*
 * Relays the result of the server-side Google attach call to the presenter: completion stores the
 * session token and player id and ends the attach as a success, while any error shows the matching
 * dialog and ends it as a failure.
 */
package com.meldelix.scramble;

import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;

class GoogleAttachCallback implements WFCallback<Void>
{
    final GoogleAttachTask task;

    GoogleAttachCallback(GoogleAttachTask task)
    {
        this.task = task;
    }

    @Override
    public void onComplete(final Void ignored)
    {
        onAttachSuccess(ignored);
    }

    @Override
    public void onError(final WFAppModelErrorCode error, final String message)
    {
        task.presenter.showAttachError(error);
    }

    public void onAttachSuccess(final Void ignored)
    {
        task.presenter.completeAttach();
    }
}
