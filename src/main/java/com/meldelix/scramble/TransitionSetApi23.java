package com.meldelix.scramble;

import android.annotation.TargetApi;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.M)
class TransitionSetApi23 extends PlatformTransitionWrapper
{
    @Override
    public Transition2 removeTargetId(int targetId)
    {
        transition.removeTarget(targetId);
        return this;
    }
}
