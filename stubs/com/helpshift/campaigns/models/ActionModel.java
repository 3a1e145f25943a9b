// Stand-in for the Helpshift support SDK campaign action (a button: its title, the link it opens, whether it completes the goal).
package com.helpshift.campaigns.models;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionModel {
    public final String title;
    public final String data;
    public final boolean isGoalCompletion;

    public ActionModel(JSONObject json) throws JSONException {
        this.title = json.getString("t");
        this.data = json.optString("d", "");
        this.isGoalCompletion = json.optBoolean("g", false);
    }

    /** Opens the action's link, if it has one. */
    public void perform(Activity host) {
        if (!data.isEmpty()) {
            host.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data)));
        }
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ActionModel)) {
            return false;
        }
        ActionModel action = (ActionModel) other;
        return title.equals(action.title) && data.equals(action.data) && isGoalCompletion == action.isGoalCompletion;
    }

    @Override
    public int hashCode() {
        return title.hashCode() * 31 + data.hashCode();
    }
}
