/*
 * Removes a target by id on the wrapped platform transition and returns this, so calls can be
 * chained.
 */
package com.meldelix.scramble;

import android.annotation.TargetApi;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.M)
class TransitionImplApi23 extends PlatformTransitionWrapper
{
    @Override
    public TransitionImpl removeTargetId(int targetId)
    {
        transition.removeTarget(targetId);
        return this;
    }
}
