/*
 * Fetches a list of users from the playing-now candidates endpoint and turns the JSON array into
 * WFUser objects. PlayingNowCandidatesParameters builds a plain GET, and the base class passes the
 * array reply to parseJsonArray. parseUsers then reads each entry on its own.
 */
package com.meldelix.scramble;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meldelix.scramble.datamodel.WFUser;

import java.util.ArrayList;
import java.util.List;

public class GetPlayingNowCandidatesRemoteServiceCommand extends BaseRemoteServiceCommand<List<WFUser>>
{
    @SuppressWarnings("unused")
    private static final String TAG = GetPlayingNowCandidatesRemoteServiceCommand.class.getSimpleName();

    @Override
    protected List<WFUser> parseJsonArray(JsonArray json)
    {
        return parseUsers(json);
    }

    public GetPlayingNowCandidatesRemoteServiceCommand(Context appContext,
                                                       RemoteCallback callback)
    {
        super(appContext, callback);
    }

    @Override
    protected RemoteServiceRequest getParameters()
    {
        return new PlayingNowCandidatesParameters(this);
    }

    /** Parse the JSON array for a list of WFUsers. */
    protected List<WFUser> parseUsers(JsonArray json)
    {
        int userCount = json.size();

        // Sized for every entry, but entries that fail to parse are left out, so the result can be
        // shorter than the array.
        List<WFUser> results = new ArrayList<WFUser>(userCount);
        for (int i = 0; i < userCount; ++i)
        {
            // Each entry is parsed inside its own try. An entry is skipped if it is not an object,
            // lacks id, or lacks the name, fb_id or image key; a missing key makes get return
            // null, so the isJsonNull call throws. The loop then moves on to the next entry.
            try
            {
                JsonObject userJson = json.get(i).getAsJsonObject();

                long id = userJson.get("id").getAsLong();
                // A JSON null name becomes "?", a null fb_id becomes 0, and a null image becomes
                // null.
                String name = userJson.get("name").isJsonNull() ? "?" : userJson.get("name").getAsString();
                long fbId = userJson.get("fb_id").isJsonNull() ? 0L :
                        userJson.get("fb_id").getAsLong();
                String imagePath = userJson.get("image").isJsonNull() ? null :
                        userJson.get("image").getAsString();

                String zid = JsonUtils.getStringOrEmpty(userJson, "meldelix_account_id");

                WFUser newUser = new WFUser(id, name);

                // Only positive Facebook ids are stored, as decimal strings. The 0 from a null
                // fb_id leaves the user without one.
                if (fbId > 0 )
                {
                    newUser.setFacebookId(Long.toString(fbId));
                }

                // Empty or null image paths and account ids are not set on the user.
                if (!TextUtils.isEmpty(imagePath))
                {
                    newUser.mImagePath = imagePath;
                }

                if (!TextUtils.isEmpty(zid))
                {
                    newUser.setMeldelixAccountId(zid);
                }

                results.add(newUser);
            }
            catch (Exception ex)
            {
            }
        }

        return results;

    }
}
