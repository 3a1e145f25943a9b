package com.meldelix.scramble;

import android.text.TextUtils;

import com.google.gson.JsonObject;

public class PictureFriend extends FacebookFriend
{

    private String pictureUrl;

    public PictureFriend(String s, String s1, String s2)
    {
        super(s, s1);
        pictureUrl = s2;
    }

    /**
     * A null or empty json string returns null. If it does not parse, the raw string becomes the
     * name and there is no picture.
     */
    public static PictureFriend fromJson(String s, String s1)
    {
        String s2 = s1;
        String s3 = null;
        PictureFriend picturefriend = null;
        if(!TextUtils.isEmpty(s1)) {
            JsonObject jsonobject = JsonUtils.parseJsonObjectSafe(s1);
            if (jsonobject != null) {
                s2 = jsonobject.get("name").getAsString();
                if (!jsonobject.get("pictureUrl").isJsonNull()) {
                    s3 = jsonobject.get("pictureUrl").getAsString();
                }
            }
            picturefriend = new PictureFriend(s, s2, s3);
        }
        return picturefriend;
    }

    public String getPictureUrl()
    {
        return pictureUrl;
    }

    /**
     * Writes the same two keys that fromJson reads. The id is not written; fromJson takes it as a
     * separate argument.
     */
    public String toJsonString()
    {
        JsonObject jsonobject = new JsonObject();
        jsonobject.addProperty("name", getName());
        jsonobject.addProperty("pictureUrl", pictureUrl);
        return jsonobject.toString();
    }
}
