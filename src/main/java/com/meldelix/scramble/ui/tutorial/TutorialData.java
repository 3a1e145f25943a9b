/*
 * Turns a JSON array of tutorial definitions into TutorialData objects, each holding a title and
 * an ordered list of TutorialViewPage entries read from the block keyed by the device language.
 * parseTutorialDataJson drops entries outside their min/max app-version window and skips entries
 * that throw while being read. It then sorts the remaining entries by tutorialVersion, ascending.
 * The result is null for null input or an unreadable outer array, and otherwise a list that may be
 * empty.
 */
package com.meldelix.scramble.ui.tutorial;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meldelix.scramble.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class TutorialData {

    public static final String JSON_KEY_TUTORIAL_NAME        = "tutorialName";
    public static final String JSON_KEY_TUTORIAL_VERSION     = "tutorialVersion";
    /**
     * The language code is read once, when the class loads (for example "en" for an English
     * locale), so a later locale change in the same process does not change which block is looked
     * up.
     */
    public static final String JSON_KEY_LANGUAGE             = Locale.getDefault().getLanguage();
    public static final String JSON_KEY_TITLE                = "title";

    /**
     *  For only showing this tutorial to certain experiment variants.
     */
    public static final String JSON_KEY_EXPERIMENT_NAME = "experimentName";
    /**
     * Holds comma-separated variant numbers; TutorialPopupManager compares each one with the
     * user's assigned variant for experimentName.
     */
    public static final String JSON_KEY_EXPERIMENT_VARIANTS = "experimentVariants";

    public static final String JSON_KEY_PAGES                = "pages";
    public static final String JSON_KEY_FEATURE_NAME         = "featureName";
    public static final String JSON_KEY_FEATURE_DESCRIPTION  = "featureDescription";
    public static final String JSON_KEY_FEATURE_IMAGE_URL    = "featureImageURL";
    /**
     * These keys are read inside each page object, and any that is missing becomes an empty
     * string.
     */
    public static final String JSON_KEY_FEATURE_DEEP_LINK    = "featureDeepLink";

    public static final String JSON_KEY_MAX_APP_VERSION      = "maxAppVersion";
    /**
     * Inclusive bounds on the running app's version code; a bound that is absent reads as -1 and
     * leaves that side open.
     */
    public static final String JSON_KEY_MIN_APP_VERSION      = "minAppVersion";

    public String tutorialName;
    public int    tutorialVersion;
    public String experimentName;
    public String experimentVariants;
    public String title;
    /**
     * Pages appear in JSON order, and null page entries are left out.
     */
    public List<TutorialViewPage> viewPageList;

    private static Comparator<TutorialData> sTutorialDataComparator = new Comparator<TutorialData>() {

        @Override
        public int compare(TutorialData lhs, TutorialData rhs) {
            // Sorts ascending by tutorialVersion; TutorialPopupManager relies on this order,
            // taking the first unseen tutorial at startup and walking from the end to find the
            // last seen one.
            return lhs.tutorialVersion < rhs.tutorialVersion ? -1 : 1;
        }
    };

    /**
     *   Parse the input string and extracts the list of TutorialData. The input JSON should looks like below:
     *   [
     *       {
     *           "minAppVersion": 1920,
     *           "tutorialName": "sample",
     *           "tutorialVersion": "1",
     *           "experimentName": "sampleExperiment",
     *           "experimentVariants": "1,2",
     *           "en": {
     *               "title": "sample title",
     *               "pages": [
     *                   {
     *                       "featureName": "feature 1 name",
     *                       "featureDescription": "feature 1 description",
     *                       "featureImageURL": "<image url>",
     *                       "featureDeepLink": ""
     *                   },
     *                   {
     *                       "featureName": "feature 2 name",
     *                       "featureDescription": "feature 2 description",
     *                       "featureImageURL": "<image url>",
     *                       "featureDeepLink": ""
     *                   }
     *               ]
     *           }
     *       }
     *   ]
     *
     *   @param tutorialDataJsonString the json string containing the tutorial data
     *   @return List of tutorial data from the json, or null if it could not be parsed
     */
    public static List<TutorialData> parseTutorialDataJson(String tutorialDataJsonString, int currentAppVersion) {

        // Stays null unless the whole outer array is read, which lets callers tell unreadable
        // input apart from an array with no qualifying entries.
        List<TutorialData> tutorialDataList = null;

        if(tutorialDataJsonString != null) {
            try {
                JsonArray tutorialDataJSONArray = JsonUtils.parseJsonArray(tutorialDataJsonString);
                List<TutorialData> parsedTutorialDataList = new ArrayList<>();
                for (int i = 0; i < tutorialDataJSONArray.size(); i++) {
                    JsonObject tutorialDataJson = JsonUtils.getJsonObjectAt(tutorialDataJSONArray, i);
                    if (tutorialDataJson != null) {

                        //validate the min and max app version
                        int minAppVersion = JsonUtils.getIntOr(tutorialDataJson, JSON_KEY_MIN_APP_VERSION, -1);
                        // With currentAppVersion 1950, a minAppVersion of 1920 passes and a
                        // maxAppVersion of 1900 fails; when both keys are absent, the entry
                        // passes.
                        boolean isQualifiedMinVersion = minAppVersion == -1 || currentAppVersion >= minAppVersion;
                        int maxAppVersion = JsonUtils.getIntOr(tutorialDataJson, JSON_KEY_MAX_APP_VERSION, -1);
                        boolean isQualifiedMaxVersion = maxAppVersion == -1 || maxAppVersion >= currentAppVersion;

                        if (isQualifiedMinVersion && isQualifiedMaxVersion) {
                            try {
                            TutorialData tutorialData = new TutorialData();
                            tutorialData.tutorialName = JsonUtils.getString(tutorialDataJson, JSON_KEY_TUTORIAL_NAME);
                            // tutorialVersion drives the sort, the seen-version check in
                            // TutorialPopupManager and each page's identifier.
                            tutorialData.tutorialVersion = JsonUtils.getInt(tutorialDataJson, JSON_KEY_TUTORIAL_VERSION);
                            tutorialData.experimentName = JsonUtils.getStringOr(tutorialDataJson, JSON_KEY_EXPERIMENT_NAME, "");
                            tutorialData.experimentVariants = JsonUtils.getStringOr(tutorialDataJson, JSON_KEY_EXPERIMENT_VARIANTS, "");

                            // An entry with no block for the device language throws here, and the
                            // catch below then skips just this entry.
                            JsonObject tutorialDataDeviceLanguageJson = tutorialDataJson.get(JSON_KEY_LANGUAGE).getAsJsonObject();
                            tutorialData.title = JsonUtils.getString(tutorialDataDeviceLanguageJson, JSON_KEY_TITLE);
                            tutorialData.viewPageList = new ArrayList<>();
                            // JsonObject.get returns null for a missing key, so a language block
                            // without "pages" throws here and the entry is skipped; an empty array
                            // gives a tutorial with no pages.
                            JsonArray pagesJSONArray = tutorialDataDeviceLanguageJson.get(JSON_KEY_PAGES).getAsJsonArray();
                            for (int j = 0; j < pagesJSONArray.size(); j++) {
                                JsonObject pageJsonObject = JsonUtils.getJsonObjectAt(pagesJSONArray, j);
                                if (pageJsonObject != null) {
                                    TutorialViewPage viewPage = new TutorialViewPage();
                                    viewPage.mFeatureName = JsonUtils.getStringOr(pageJsonObject, JSON_KEY_FEATURE_NAME, "");
                                    viewPage.mFeatureDescription = JsonUtils.getStringOr(pageJsonObject, JSON_KEY_FEATURE_DESCRIPTION, "");
                                    viewPage.mFeatureImageURL = JsonUtils.getStringOr(pageJsonObject, JSON_KEY_FEATURE_IMAGE_URL, "");
                                    viewPage.mFeatureDeepLink = JsonUtils.getStringOr(pageJsonObject, JSON_KEY_FEATURE_DEEP_LINK, "");
                                    // The first page of tutorial "sample" version 1 gets
                                    // "sample_1_0". Because j also counts skipped null pages,
                                    // identifiers follow JSON positions, and
                                    // TutorialPageViewHolder uses them as image cache paths.
                                    viewPage.mPageUniqueIdentifier = tutorialData.tutorialName + "_" + tutorialData.tutorialVersion + "_" + j;
                                    tutorialData.viewPageList.add(viewPage);
                                }
                            }

                            parsedTutorialDataList.add(tutorialData);
                            } catch (Exception e) {
                                // Skip this malformed entry and keep the others.
                            }
                        }
                    }
                }
                // Sorting runs after filtering, so only qualifying entries are ordered.
                Collections.sort(parsedTutorialDataList, sTutorialDataComparator);
                tutorialDataList = parsedTutorialDataList;
            } catch(Exception e) {}
        }

        return tutorialDataList;
    }
}
