package com.meldelix.scramble;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * The values a transition captures for one view, keyed by property name. PlatformTransitionWrapper
 * copies them to and from the platform's TransitionValues.
 */
class CapturedViewValues {
    View view;
    final Map<String, Object> values = new HashMap<String, Object>();
}
