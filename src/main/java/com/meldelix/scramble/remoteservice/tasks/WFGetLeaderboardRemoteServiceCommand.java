/*
 * Describes a leaderboard fetch as a remote service command. The constructor stores the
 * leaderboard id, resource type, user ids, limit and start token, and hands the callback to the
 * base class. getParameters passes the command itself to GetLeaderboardParameters to build the
 * request, and the JSON response is parsed into a WFLeaderboardResult. The static accessors read
 * those stored request fields from a given command instance.
 */
package com.meldelix.scramble.remoteservice.tasks;

import android.content.Context;

import com.google.gson.JsonObject;
import com.meldelix.scramble.BaseRemoteServiceCommand;
import com.meldelix.scramble.GetLeaderboardParameters;
import com.meldelix.scramble.RemoteCallback;
import com.meldelix.scramble.RemoteServiceRequest;
import com.meldelix.scramble.appmodel.WFLeaderboardCenter;
import com.meldelix.scramble.datamodel.WFLeaderboardResult;

import java.util.List;

public class WFGetLeaderboardRemoteServiceCommand extends BaseRemoteServiceCommand {

    private String leaderboardId;
    private LeaderboardResourceType resourceType;
    private List<Long> userIds;
    private int limit;
    private long startTime;

    // Static accessors for the request parameters
    public static int getLimit(WFGetLeaderboardRemoteServiceCommand command) {
        return command.limit;
    }

    public static long getStartTime(WFGetLeaderboardRemoteServiceCommand command) {
        return command.startTime;
    }

    public static LeaderboardResourceType getResourceType(WFGetLeaderboardRemoteServiceCommand command) {
        return command.resourceType;
    }

    public static String getLeaderboardId(WFGetLeaderboardRemoteServiceCommand command) {
        return command.leaderboardId;
    }

    public static List<Long> getUserIds(WFGetLeaderboardRemoteServiceCommand command) {
        return command.userIds;
    }


    /**
     * Delegates to parseResult, so the object returned here is the WFLeaderboardResult built from
     * the response.
     */
    @Override
    protected Object parseJson(final JsonObject resultJson) {
        return parseResult(resultJson);
    }


    /**
     * startToken is stored as startTime; the base class receives the context and callback before
     * any request field is set.
     */
    public WFGetLeaderboardRemoteServiceCommand(
                                                          final Context context,
                                                          final String id,
                                                          final LeaderboardResourceType type,
                                                          final List<Long> userIds,
                                                          final int limit,
                                                          final long startToken,
                                                          final RemoteCallback< WFLeaderboardResult > callback) {

        super(context, callback);

        leaderboardId = id;
        resourceType = type;
        this.userIds = userIds;
        this.limit = limit;
        startTime = startToken;

    }

    @Override
    protected RemoteServiceRequest getParameters() {
        // The parameters object is built from this command, so it reads the fields as they are at
        // request time.
        return new GetLeaderboardParameters(this);
    }


    /**
     * Parse the request response data and construct a WFLeaderboardResult object.
     *
     * @param responseJson The JSON data returned by the request
     * @return A WFLeaderboardResult result
     */
    protected WFLeaderboardResult parseResult(final JsonObject responseJson) {
        // Passes the stored leaderboardId and the flag true to the shared leaderboard parser,
        // which ties the result to the id this command requested.
        return WFLeaderboardCenter.parseLeaderboardResponse(responseJson, leaderboardId, true);
    }

    /**
     * Selects the server resource path for the request: Friends uses leaderboard, Pivot uses
     * leaderboard/pivot, and Top uses leaderboard/top.
     */
    public enum LeaderboardResourceType {
        Friends("leaderboard"), Pivot("leaderboard/pivot"), Top("leaderboard/top");

        private String mLeaderboardResource;

        private LeaderboardResourceType(String resourceName) {
            mLeaderboardResource = resourceName;
        }

        public String getLeaderboardResource() {
            return mLeaderboardResource;
        }
    }
}
