package com.meldelix.scramble.appmodel;

import android.support.v4.util.LongSparseArray;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.CollectionUtils;
import com.meldelix.scramble.RemoteCallback;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.datamodel.Profile;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.events.PlayingNowRefreshedEvent;
import com.meldelix.scramble.remoteservice.ThreadMode;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import de.greenrobot.event.EventBus;

/**
 * Caches playing-now candidates. Fields are guarded by this lock, except mCurrentPage.
 */
public class PlayingNowManager {

    public static final int GAME_LIST_PAGE_SIZE = 4;
    /**
     * Five minutes.
     */
    private static final long REFRESH_DELTA_MS = 300000L;
    private List<WFUser> mPlayingNowCandidates;
    private int mCurrentPage = 0;
    private boolean mIsFetching;
    private long mLastRefreshTimeMs = -1;

    public PlayingNowManager() {

    }

    /**
     * Load the playingNowCandidate list from a background thread.
     */
    public void loadPlayingNowCandidates(boolean notify) {
        synchronized (this) {
            // Only one fetch runs at a time; a second caller returns at once and does not wait.
            if (mIsFetching) {
                return;
            }

            setIsFetching(true);
        }

        // Network fetch on the calling thread, outside the lock, so this must not run on the UI
        // thread.
        List<WFUser> availableUsers = ManagerRegistry.getFriendsManager().fetchPlayingNowCandidates(ScrambleApplication.getInstance());

        // A null or empty result leaves the cache and refresh time as they were.
        if (!CollectionUtils.isEmpty(availableUsers)) {
            LongSparseArray<Profile> profileArray = ManagerRegistry.getUserCenter().fetchUserProfileOnCurrentThread(availableUsers);

            // Profiles are applied only when some came back; users without a profile are kept.
            if (profileArray != null && profileArray.size() > 0) {
                for (WFUser user : availableUsers) {
                    ManagerRegistry.getUserCenter().updateUserWithProfile(user, profileArray);
                }
            }

            updatePlayingNowCandidates(availableUsers, notify);
        }

        setIsFetching(false);
    }

    private void setIsFetching(boolean isFetching) {
        synchronized (this) {
            mIsFetching = isFetching;
        }
    }

    public void clearPlayingNowCandidates() {
        synchronized (this) {
            mPlayingNowCandidates = null;
            mLastRefreshTimeMs = -1; // base time
        }
    }

    private void updatePlayingNowCandidates(List<WFUser> playingNowCandidates, boolean notify) {
        synchronized (this) {
            mCurrentPage = 0;
            if (playingNowCandidates != null) {
                Random random = new Random();
                // Only the first getMotdCandidateSearchLimit entries can be picked. For example, a
                // limit of 10 with 25 users draws from indices 0 to 9.
                int candidateListSize = Math.min(ScrambleAppConfig.getMotdCandidateSearchLimit(), playingNowCandidates.size());

                int numMotdCandidates = 0;
                // If the rotd isn't today, set a motd today.
                if (!ManagerRegistry.getMatchOfTheDayManager().isRematchOfTheDayToday() && candidateListSize > 0) {
                    int randomIndex = random.nextInt(candidateListSize);
                    WFUser motdCandidate = playingNowCandidates.get(randomIndex);
                    ManagerRegistry.getMatchOfTheDayManager().setMotdCandidate(motdCandidate);
                    // Removal shifts the list in place, so the lapser pick below draws from one
                    // fewer slot of the same prefix. The caller's list is modified.
                    playingNowCandidates.remove(motdCandidate); // remove this user from the list so we don't have duplicate opponents
                    ++numMotdCandidates;
                }

                // Set a lapser lapse candidate.
                if (candidateListSize > numMotdCandidates) {
                    int randomIndex = random.nextInt(candidateListSize - numMotdCandidates);
                    WFUser lapserCandidate = playingNowCandidates.get(randomIndex);
                    // Every refresh reschedules the single lapser alarm when that feature is on.
                    LapserMatchManager.getInstance().setCandidate(lapserCandidate);
                    playingNowCandidates.remove(lapserCandidate);
                }

                mPlayingNowCandidates = new ArrayList<>(playingNowCandidates.size());
                for (WFUser candidate : playingNowCandidates) {
                    mPlayingNowCandidates.add(candidate);
                }
            } else {
                mPlayingNowCandidates = new ArrayList<>();
            }
            // Stamped even when the list is empty; needsToFetchCandidates still refetches an empty
            // cache.
            mLastRefreshTimeMs = System.currentTimeMillis();
        }

        // Only post the playing now refresh event if requested.
        if (notify) {
            // Posted after the lock is released.
            EventBus.getDefault().post(new PlayingNowRefreshedEvent());
        }
    }

    public boolean hasPlayingNowCandidates() {
        synchronized (this) {
            return !CollectionUtils.isEmpty(mPlayingNowCandidates);
        }
    }

    /**
     * Call this to force the playing now manager to do a server fetch next time.
     */
    public void setNeedsRefresh() {
        synchronized (this) {
            mLastRefreshTimeMs = -1;
        }
    }

    public boolean isPlayingNowActive() {
        return ScrambleAppConfig.isPlayingNowEnabled() && getPlayingNowOptInSetting();
    }

    public boolean needsToFetchCandidates(boolean forceRefresh) {
        synchronized (this) {
            // Fetch when none is running and the refresh is forced, the cache is empty or cleared
            // (-1), or the cache is five minutes old or more.
            return !mIsFetching && (forceRefresh || CollectionUtils.isEmpty(mPlayingNowCandidates) || mLastRefreshTimeMs < 0 || System.currentTimeMillis() - mLastRefreshTimeMs >= REFRESH_DELTA_MS);
        }
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public void goToNextPage() {
        ++mCurrentPage;
    }

    public List<WFUser> getPlayingNowCandidates() {
        synchronized (this) {
            List<WFUser> playingNowCandidates;
            if (mPlayingNowCandidates == null) {
                playingNowCandidates = new ArrayList<>();
            } else {
                playingNowCandidates = new ArrayList<>(mPlayingNowCandidates);
            }
            return playingNowCandidates;
        }
    }

    public WFUser getPagedCandidate(int mCurrentPage, int index) {
        synchronized (this) {
            WFUser candidate = null;
            if (mPlayingNowCandidates != null && mPlayingNowCandidates.size() != 0) {
                // Wraps around the list. For example, with 6 candidates, page 1, index 3: (4 + 3)
                // % 6 = 1. The parameter shadows the field.
                candidate = mPlayingNowCandidates.get((mCurrentPage * GAME_LIST_PAGE_SIZE + index) % mPlayingNowCandidates.size());
            }

            return candidate;
        }
    }

    /**
     * Update the settings to match the user's preference.
     * @param shouldOptIn - true if we should opt into playing the game, false if we shouldn't
     * @param callback - the callback to call back to the UI when the service call completes
     */
    public void updatePlayingNowOptInSetting(boolean shouldOptIn, final RemoteCallback<Void> callback) {
        // The server stores opt-out, the inverse of opt-in.
        final boolean optOut = !shouldOptIn;

        // Update the player profile.
        ManagerRegistry.getUserCenter().updateCurrentUserProfilePlayingNowSetting(optOut);

        // Ask the server to do it
        RemoteCallback<Void> responseListener = new RemoteCallback<Void>() {
            @Override
            public void onError(int tag, WFRemoteServiceErrorCode errorCode, String errorDescription) {
                // On error, put the old setting back on our local user data.
                ManagerRegistry.getUserCenter().updateCurrentUserProfilePlayingNowSetting(!optOut);

                if (callback != null) {
                    callback.onError(tag, errorCode, errorDescription);
                }
            }

            @Override
            public void onPostExecute(int tag, int httpStatusCode, int totalBytesReceived, boolean streamGzipped, boolean fromCache, Void result) {
                // Clear out playing now candidates so they get repopulated in the next search
                clearPlayingNowCandidates();

                if (callback != null) {
                    callback.onPostExecute(tag, httpStatusCode, totalBytesReceived, streamGzipped, fromCache, result);
                }
            }

            @Override
            public void onComplete(int tag, Void returnValue) {
                if (callback != null) {
                    callback.onComplete(tag, returnValue);
                }
            }
        };

        // For example {"playing_now_opt_out":true}. No query parameters are sent.
        String requestBody = String.format("{\"%s\":%b}", "playing_now_opt_out", optOut);
        HashMap<String, String> parameters = new HashMap<>();

        ManagerRegistry.getFriendsManager().updateUserData(ScrambleApplication.getInstance(),
                parameters,
                requestBody,
                responseListener,
                ThreadMode.BackgroundThreadCallbackToUI);
    }

    /**
     * Get the setting the server has for playing now.
     * @return true if we should play, false otherwise.
     */
    public boolean getPlayingNowOptInSetting() {
        boolean optedOut = ManagerRegistry.getUserCenter().getCurrentUserProfilePlayingNowSetting();

        // The setting is opposite from opted in, so flip it.
        return !optedOut;
    }
}
