// Stand-in for the Helpshift support SDK contact-us navigator (opens the contact-us screen with its settings and custom flows).
package com.helpshift.support.contactus;

import java.util.List;

public interface ContactUsNavigator {
    void navigate(List contactUsParams, boolean addToBackStack, List customFlows);
}
