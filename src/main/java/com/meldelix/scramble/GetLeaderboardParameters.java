/*
 * Builds the GET request for a single leaderboard query, with no body and a JSON response. The
 * URL's path and query depend on the command's resource type. All values come from static
 * accessors on WFGetLeaderboardRemoteServiceCommand, and the server base URL comes from the
 * session manager.
 */
package com.meldelix.scramble;

import android.text.TextUtils;

import com.meldelix.scramble.remoteservice.tasks.WFGetLeaderboardRemoteServiceCommand;
import com.meldelix.toybox.utils.RemoteServiceCommand;

import java.util.HashMap;
import java.util.Map;

public class GetLeaderboardParameters extends RemoteServiceRequest
{
    final WFGetLeaderboardRemoteServiceCommand command;

    @Override
    public String getMethod()
    {
        return "GET";
    }

    public GetLeaderboardParameters(WFGetLeaderboardRemoteServiceCommand command)
    {
        super(command);
        this.command = command;
    }

    @Override
    public RemoteServiceCommand.BodyType getResponseBodyType()
    {
        return RemoteServiceCommand.BodyType.JSON;
    }

    @Override
    public String getRequestBody()
    {
        return null;
    }

    @Override
    public String getUrl() {
        // board is always sent. The switch then adds keys for the chosen resource type, and any
        // other type sends board alone.
        Map<String, String> query = new HashMap<String, String>();

        query.put("board", WFGetLeaderboardRemoteServiceCommand.getLeaderboardId(this.command));
        WFGetLeaderboardRemoteServiceCommand.LeaderboardResourceType resourceType = WFGetLeaderboardRemoteServiceCommand.getResourceType(this.command);

        switch (resourceType)
        {
            case Friends:
                // User ids are joined with commas, so ids 5 and 9 become "5,9".
                query.put("ids", TextUtils.join(",", WFGetLeaderboardRemoteServiceCommand.getUserIds(this.command)));
                break;
            case Pivot:
                // Pivot queries send the command's start time as pivot_id and its limit as
                // page_size. Top sends the same limit as count.
                query.put("pivot_id", String.valueOf(WFGetLeaderboardRemoteServiceCommand.getStartTime(this.command)));
                query.put("page_size", String.valueOf(WFGetLeaderboardRemoteServiceCommand.getLimit(this.command)));
                break;
            case Top:
                query.put("count", String.valueOf(WFGetLeaderboardRemoteServiceCommand.getLimit(this.command)));
                break;
            default:
                break;
        }

        String baseUrl = Services.getSessionManager().getString(
                "ServerUrl", "http://localhost");
        // The path is the resource type's leaderboard resource with .json appended.
        return command.buildUrl(baseUrl, resourceType.getLeaderboardResource() + ".json", query);
    }

    @Override
    public RemoteServiceCommand.BodyType getRequestBodyType()
    {
        return RemoteServiceCommand.BodyType.None;
    }
}
