package com.meldelix.scramble.ui.tutorial;

/**
 * One page of a tutorial, as read from the config JSON by TutorialData.
 */
public class TutorialViewPage {

    public String mFeatureName;
    public String mFeatureDescription;
    public String mFeatureImageURL;
    public String mFeatureDeepLink;
    /**
     * "<tutorialName>_<tutorialVersion>_<page index>"; also names the cached image file.
     */
    public String mPageUniqueIdentifier;
}
