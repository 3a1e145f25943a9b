package com.meldelix.scramble;

import com.helpshift.support.contactus.ContactUsHelper;
import com.helpshift.support.contactus.ContactUsNavigator;

import java.util.HashMap;
import java.util.List;

/**
 * Launches a contact-us flow from the params it is made with; the navigator must be set before
 * launch, or it throws NullPointerException.
 */
public class ContactUsController implements ContactUsTarget {

    private ContactUsNavigator navigator;
    private HashMap params;
    private String title;
    private int flowId;

    public ContactUsController(String title, int flowId, HashMap params) {
        this.title = title;
        this.flowId = flowId;
        this.params = params;
    }

    public void setNavigator(ContactUsNavigator navigator) {
        this.navigator = navigator;
    }

    @Override
    public int getFlowId() {
        return flowId;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void launch() {
        // When params has no "customContactUsFlows" entry, null is passed through as the custom
        // flows.
        List customFlows = (List) params.get("customContactUsFlows");
        List contactUsParams = ContactUsHelper.buildParams(params);
        navigator.navigate(contactUsParams, true, customFlows);
    }
}
