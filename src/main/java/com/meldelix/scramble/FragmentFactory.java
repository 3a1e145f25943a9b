package com.meldelix.scramble;

import com.meldelix.wfframework.ui.common.HelpFragment;
import com.meldelix.wfframework.ui.common.TermsOfServiceFragment;
import com.meldelix.wfframework.ui.common.TwitterFragment;
import com.meldelix.wfframework.ui.common.UserAccountSupportFragment;
import com.meldelix.wfframework.ui.common.WebsiteFragment;

/**
 * Makes the fragments of the framework's web screens.
 */
public final class FragmentFactory {
    private FragmentFactory() {
    }

    /** Called by each screen before it asks for its fragment; these fragments need no set-up. */
    public static void initialize() {
    }

    public static HelpFragment getHelpFragment() {
        return new HelpFragment();
    }

    public static TwitterFragment getTwitterFragment() {
        return new TwitterFragment();
    }

    public static WebsiteFragment getWebsiteFragment() {
        return new WebsiteFragment();
    }

    public static UserAccountSupportFragment getUserAccountSupportFragment() {
        return new UserAccountSupportFragment();
    }

    public static TermsOfServiceFragment getTermsOfServiceFragment() {
        return new TermsOfServiceFragment();
    }
}
