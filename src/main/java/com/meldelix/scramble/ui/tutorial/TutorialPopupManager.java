package com.meldelix.scramble.ui.tutorial;

import android.text.TextUtils;

import com.meldelix.scramble.CollectionUtils;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.ui.base.BaseFragment;

import java.util.Iterator;
import java.util.List;

public class TutorialPopupManager {

    public static final long TIME_AFTER_LOGIN_TO_SHOW_MILLIS = 20000L;


    private List<TutorialData> mValidTutorialData;
    private boolean mHasCheckedStartUpShow;


    public void onConfigRetrieved() {
        refreshTutorialData();
    }

    private void refreshTutorialData() {
        String tutorialJSONString = ScrambleAppConfig.getTutorialJSONString();
        if(tutorialJSONString != null && !TextUtils.isEmpty(tutorialJSONString)) {
            int appVersion = ScrambleApplication.getInstance().getVersionCode();
            // -1 means the version is unknown; any earlier list is kept as is.
            if(appVersion != -1) {
                // A parse failure stores null, clearing earlier data.
                mValidTutorialData = TutorialData.parseTutorialDataJson(tutorialJSONString, appVersion);
            }
        }
    }

    /**
     * No experiment name means shown to everyone. Otherwise the user's bucket must equal one of
     * the comma-separated variants, e.g. "1,2" matches 1 or 2; parts that aren't plain integers,
     * such as " 2", are skipped.
     */
    private boolean isTutorialActive(TutorialData tutorialData) {
        boolean isActive = false;
        if(tutorialData != null) {
            if(TextUtils.isEmpty(tutorialData.experimentName)) {
                //tutorialJSON does not contain info for showing the experiment, just continue showing it
                isActive = true;
            } else {
                int experimentBucket = ScrambleAppConfig.getExperimentVariant(tutorialData.experimentName);
                String experimentVariants[] = tutorialData.experimentVariants.split(",");
                for(String experimentVariant : experimentVariants) {
                    try {
                        if(experimentBucket == Integer.valueOf(experimentVariant)) {
                            isActive = true;
                            break;
                        }
                    } catch (NumberFormatException e) {}
                }

            }
        }
        return isActive;
    }

    public boolean hasValidTutorialData() {
        return !CollectionUtils.isEmpty(mValidTutorialData);
    }

    public boolean showUnseenStartUpTutorialIfNeeded(BaseFragment fragment, long fragmentDisplayTime) {
        //to show the tutorial on App start up, it must meet the following conditions:
        // 1. it's a newer version than the latest seen version
        // 2. tutorial's min/max app version match the current version
        // 3. the user's tutorial experiment is active
        // 4. it hasn't already been checked this session

        if(mHasCheckedStartUpShow) {
            return false;
        }

        if(CollectionUtils.isEmpty(mValidTutorialData)) {
            refreshTutorialData();
        }

        if (CollectionUtils.isEmpty(mValidTutorialData)) {
            return false;
        }


        // Set only once data exists, so a call before the config arrives can retry; afterwards
        // this returns false for the manager's lifetime.
        mHasCheckedStartUpShow = true;

        // Holds the last tutorial version marked seen, compared against tutorialVersion below.
        int numbersOfTutorialsSeen = ManagerRegistry.getNotificationManager().getUserPreferences().getTutorialSeenVersion();
        for(TutorialData tutorialData : mValidTutorialData) {
            // The list is ascending, so the oldest unseen active tutorial wins: with seen 1 and
            // versions 2 and 3, version 2 shows now and 3 only in a later session.
            if(numbersOfTutorialsSeen < tutorialData.tutorialVersion && isTutorialActive(tutorialData)) {
                // Marked seen before the dialog opens, so it counts as seen even if the dialog is
                // dismissed at once.
                ManagerRegistry.getNotificationManager().getUserPreferences().setTutorialSeenVersion(tutorialData.tutorialVersion);
                fragment.showDialog(TutorialAlertDialogFragment.newInstance(tutorialData));
                return true;
            }
        }

        return false;
    }

    /**
     * Show the last tutorial that was seen if any
     */
    public boolean showLastSeenTutorialPopup(BaseFragment fragment) {

        if(CollectionUtils.isEmpty(mValidTutorialData)) {
            refreshTutorialData();
        }

        if (CollectionUtils.isEmpty(mValidTutorialData)) {
            return false;
        }

        int lastSeenTutorialVersion = ManagerRegistry.getNotificationManager().getUserPreferences().getTutorialSeenVersion();

        //we would like to show the last tutorial the user saw, so we iterate from the end of tutorial data
        for(int i = mValidTutorialData.size()-1; i >=0 ; i--) {
            TutorialData tutorialData = mValidTutorialData.get(i);
            //if the user has not seen any tutorial, still allow them to show the first tutorial for discoverability
            boolean lastSeenOrBlankVersion = lastSeenTutorialVersion == 0 || lastSeenTutorialVersion ==tutorialData.tutorialVersion;
            if(isTutorialActive(tutorialData) && lastSeenOrBlankVersion) {
                fragment.showDialog(TutorialAlertDialogFragment.newInstance(tutorialData));
                return true;
            }
        }

        return false;
    }


    /**
     * Shows the first tutorial in the json that matches the current version
     */
    public void showFirstTutorialFromJson(BaseFragment fragment, String tutorialJsonString) {
        // Skips the experiment and seen-version checks; shows the lowest-version entry within the
        // app version range.
        int appVersion = ScrambleApplication.getInstance().getVersionCode();
        if(appVersion != -1) {
            List<TutorialData> tutorialDatas = TutorialData.parseTutorialDataJson(tutorialJsonString, appVersion);
            if (!CollectionUtils.isEmpty(tutorialDatas)) {
                for (TutorialData tutorialData : tutorialDatas) {
                    fragment.showDialog(TutorialAlertDialogFragment.newInstance(tutorialData));
                    break;
                }
            }
        }
    }

}
