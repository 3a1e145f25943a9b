/*
 * Facebook contacts fragment that always reports play mode to the inherited fragment logic.
 */
package com.meldelix.scramble.ui.facebook;

import com.meldelix.wfframework.ui.facebook.FacebookContactsFragment;

public class ScrambleFacebookContactsFragment extends FacebookContactsFragment {	
	@Override
	protected final boolean isPlayMode() {
		return true;
	}
}
