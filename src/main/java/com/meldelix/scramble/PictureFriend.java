/*
 * Friend entry that adds a picture URL and stores name and URL as a small JSON string with the
 * keys name and pictureUrl; fromJson reads back what toJsonString writes.
 */
package com.meldelix.scramble;

import android.text.TextUtils;

import com.google.gson.JsonObject;

public class PictureFriend extends FacebookFriend
{

    private String pictureUrl;

    public PictureFriend(String facebookId, String displayName, String url)
    {
        super(facebookId, displayName);
        pictureUrl = url;
    }

    /**
     * Returns null for a null or empty string. A string that does not parse as a JSON object is
     * kept whole as the display name, with no URL.
     */
    public static PictureFriend fromJson(String facebookId, String json)
    {
        String displayName = json;
        String url = null;
        PictureFriend picturefriend = null;
        if(!TextUtils.isEmpty(json)) {
            JsonObject jsonobject = JsonUtils.parseJsonObjectSafe(json);
            if (jsonobject != null) {
                displayName = jsonobject.get("name").getAsString();
                // toJsonString writes a null URL as a JSON null, and reading that back here leaves
                // url null.
                if (!jsonobject.get("pictureUrl").isJsonNull()) {
                    url = jsonobject.get("pictureUrl").getAsString();
                }
            }
            picturefriend = new PictureFriend(facebookId, displayName, url);
        }
        return picturefriend;
    }

    public String getPictureUrl()
    {
        return pictureUrl;
    }

    public String toJsonString()
    {
        JsonObject jsonobject = new JsonObject();
        jsonobject.addProperty("name", getName());
        jsonobject.addProperty("pictureUrl", pictureUrl);
        return jsonobject.toString();
    }
}
