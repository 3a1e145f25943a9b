package com.meldelix.scramble;

import android.annotation.TargetApi;
import android.view.ViewGroup;

/**
 * The annotation only silences lint, so callers must still choose this helper for API 14 and above
 * only.
 */
@TargetApi(14)
class ApiLevel14GroupHelper extends ViewGroupImpl
{
	/**
	 * A non-null transition must be a BackportTransitionImpl, or the cast throws.
	 */
	@Override
	public void applyBackground(final ViewGroup pSceneRoot, final TransitionImpl pTransition)
	{
		// Unwraps the wrapped transition, if any, before starting it on the scene root
		TransitionManager.beginDelayedTransition(pSceneRoot, pTransition == null ? null : ((BackportTransitionImpl)pTransition).impl);
	}
}
