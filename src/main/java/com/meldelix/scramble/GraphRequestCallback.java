/*
 * Callback for a permissions Graph request. On success it stores the parsed grants in the static
 * FacebookManager.grantedPermissions, which PermissionCheckCallback reads, then reports success.
 * On error the stored grants stay as they were.
 */
package com.meldelix.scramble;

import com.facebook.Request;
import com.facebook.Response;

final class GraphRequestCallback
    implements Request.Callback
{

    final LoginResultCallback callback;

    GraphRequestCallback(LoginResultCallback loginresultcallback)
    {
        callback = loginresultcallback;
    }

    @Override
    public void onCompleted(Response response)
    {
        if(response.getError() != null)
        {
            if(callback != null)
                callback.onFailure();
        } else
        {
            FacebookManager.grantedPermissions = FacebookManager.parseGrantedPermissions(response);
            if(callback != null)
                callback.onSuccess();
        }
    }
}
