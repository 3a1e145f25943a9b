package com.meldelix.scramble.remoteservice.tasks;

public enum WFGetLeaderboardRemoteServiceCommand$LeaderboardResourceType {
        /**
         * Path of the leaderboard resource for each type. Friends uses the base path, while Pivot
         * and Top add a subpath.
         */
        Friends("leaderboard"), Pivot("leaderboard/pivot"), Top("leaderboard/top");

        private String mLeaderboardResource;

        private WFGetLeaderboardRemoteServiceCommand$LeaderboardResourceType(String resourceName) {
            mLeaderboardResource = resourceName;
        }

        public String getLeaderboardResource() {
            return mLeaderboardResource;
        }
    }
