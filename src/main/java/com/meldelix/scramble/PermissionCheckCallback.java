/*
 * Turns the permissions request outcome into a boolean. A failed request gives false, and success
 * gives true only when the stored grants contain every required permission.
 */
package com.meldelix.scramble;

import java.util.List;

final class PermissionCheckCallback
    implements LoginResultCallback
{

    final BooleanCallback callback;
    final List requiredPermissions;

    PermissionCheckCallback(BooleanCallback booleancallback, List list)
    {
        callback = booleancallback;
        requiredPermissions = list;
    }

    @Override
    public void onFailure()
    {
        if(callback != null)
            callback.onResult(false);
    }

    @Override
    public void onSuccess()
    {
        // Grants [email, user_friends] with required [user_friends] give true. Null grants give
        // false, and an empty required list gives true whenever grants exist.
        if(callback != null)
            if(FacebookManager.grantedPermissions != null && FacebookManager.grantedPermissions.containsAll(requiredPermissions))
                callback.onResult(true);
            else
                callback.onResult(false);
    }
}
