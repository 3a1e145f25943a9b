package com.zalvebex.data;

import com.zalvebex.util.HashMapCaster;
import com.zalvebex.util.StringUtil;

import java.util.HashMap;

/**
 * A server message with display rules; the count keys tie it to stored shown and skipped tallies.
 */
public class Message {
    public final int id;
    public final boolean sticky;
    public final int showOnView;
    public final boolean isUrl;
    public final boolean mandatory;
    public final boolean upgrade;
    public final int maxViews;
    public final String title;
    public final String body;
    public final String cancelTitle;
    public final String action;
    public final String actionTitle;
    public final String okTitle;

    public Message(int id, boolean sticky, int showOnView, boolean isUrl, boolean mandatory, boolean upgrade, int maxViews, String title, String body, String cancelTitle, String action, String actionTitle, String okTitle) {
        this.id = id;
        this.sticky = sticky;
        this.showOnView = showOnView;
        this.isUrl = isUrl;
        this.mandatory = mandatory;
        this.upgrade = upgrade;
        this.maxViews = maxViews;
        this.title = title;
        this.body = body;
        this.cancelTitle = cancelTitle;
        this.action = action;
        this.actionTitle = actionTitle;
        this.okTitle = okTitle;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("Message{");
        sb.append("id=").append(id);
        sb.append(", sticky=").append(sticky);
        sb.append(", showOnView=").append(showOnView);
        sb.append(", isUrl=").append(isUrl);
        sb.append(", mandatory=").append(mandatory);
        sb.append(", upgrade=").append(upgrade);
        sb.append(", maxViews=").append(maxViews);
        sb.append(", title='").append(title).append('\'');
        sb.append(", body='").append(body).append('\'');
        sb.append(", cancelTitle='").append(cancelTitle).append('\'');
        sb.append(", action='").append(action).append('\'');
        sb.append(", actionTitle='").append(actionTitle).append('\'');
        sb.append(", okTitle='").append(okTitle).append('\'');
        sb.append('}');
        return sb.toString();
    }

    public int getID() {
        return id;
    }

    /**
     * Key is per id, e.g. id 7 gives "MESSAGE_SHOWN_COUNT_7"; changing the prefix loses earlier
     * counts.
     */
    public String getShownCountKey() {
        return "MESSAGE_SHOWN_COUNT_" + id;
    }

    public String getSkippedCountKey() {
        return "MESSAGE_SKIPPED_COUNT_" + id;
    }

    public static Message createFromValues(HashMap<String, String> configValues) {

        final HashMapCaster hc = new HashMapCaster(configValues);
        // -1 marks a missing id and leads to rejection below.
        final int id = hc.getInt("id", -1);
        final String title = hc.get("title");
        final String body = hc.get("body");
        final String cancelTitle = hc.get("cancel_title");
        final String action = hc.get("action");
        final String actionTitle = hc.get("action_title");
        final String okTitle = hc.get("ok_title");
        // Returns null unless the id is at least 0 and all six texts are non-empty. Messages built
        // here therefore always have non-null texts, which equals relies on when it calls them
        // without null checks. The remaining fields are read only once a message is accepted.
        return id < 0
            || StringUtil.isNullOrEmpty(title)
            || StringUtil.isNullOrEmpty(body)
            || StringUtil.isNullOrEmpty(cancelTitle)
            || StringUtil.isNullOrEmpty(action)
            || StringUtil.isNullOrEmpty(actionTitle)
            || StringUtil.isNullOrEmpty(okTitle)
                ? null
                : new Message(
                id,
                hc.getBool("sticky"),
                hc.getInt("show_on_view"),
                hc.getBool("is_url"),
                hc.getBool("mandatory"),
                hc.getBool("upgrade"),
                hc.getInt("max_views"),
                title,
                body,
                cancelTitle,
                action,
                actionTitle,
                okTitle
        );
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;

        if (this == o) {
            result = true;
        } else if (o != null && getClass() == o.getClass()) {
            Message message = (Message) o;

            result = id == message.id &&
                sticky == message.sticky &&
                showOnView == message.showOnView &&
                isUrl == message.isUrl &&
                mandatory == message.mandatory &&
                upgrade == message.upgrade &&
                maxViews == message.maxViews &&
                title.equals(message.title) &&
                body.equals(message.body) &&
                cancelTitle.equals(message.cancelTitle) &&
                action.equals(message.action) &&
                actionTitle.equals(message.actionTitle) &&
                okTitle.equals(message.okTitle);
        }
        return result;
    }

    @Override
    public int hashCode() {
        return id;
    }

    /**
     * A sticky message is always shown, whatever the counts.
     */
    public boolean shouldBeShown(int shownCount, int viewCount) {
        boolean result = true;
        if (!this.sticky) {
            // A non-sticky message needs at least showOnView views and fewer than maxViews
            // showings. With showOnView 3 and maxViews 2: viewCount 2 gives false, viewCount 3
            // with shownCount 1 gives true, and shownCount 2 gives false. With maxViews 0 it is
            // never shown.
            if (viewCount < this.showOnView) {
                result = false;
            } else if (shownCount >= maxViews) {
                result = false;
            }
        }
        return result;
    }
}
