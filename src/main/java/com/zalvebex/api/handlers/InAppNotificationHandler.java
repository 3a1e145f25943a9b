/*
 * Passes the in-app messages from a server response to the notification manager and returns true
 * only when at least one message arrived.
 */
package com.zalvebex.api.handlers;

import com.zalvebex.api.Response;
import com.zalvebex.api.ResponseHandler;
import com.zalvebex.notifications.NotificationManager;

public class InAppNotificationHandler implements ResponseHandler {
    private final NotificationManager mNotificationManager;

    public InAppNotificationHandler(NotificationManager notificationManager) {
        mNotificationManager = notificationManager;
    }

    @Override
    public boolean handleResponse(Response response) {
        boolean pizzaTime = false;
        // The messages array is read without a null check, so the response must supply one,
        // possibly empty; an empty array leaves the stored messages unchanged.
        if (response.messages.length > 0) {
            mNotificationManager.setMessages(response.messages);
            pizzaTime = true;
        }

        return pizzaTime;
    }

    @Override
    public void onPostHandle(Response response) {
    }
}
