package com.zalvebex.notifications;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zalvebex.ActivityProvider;
import com.zalvebex.FuseSDKListener;
import com.zalvebex.api.API;
import com.zalvebex.data.Message;
import com.zalvebex.log.FuseLog;
import com.zalvebex.util.PersistentStorage;

public class NotificationManager {
    private int gamePlayCount;
    private NotificationDialogFactory dialogFactory;
    private PersistentStorage persistentStorage;
    private API api;
    private Message[] messages = new Message[0];
    private final ActivityProvider mActivityProvider;
    private final FuseSDKListener mListener;

    private static final String TAG = "NotificationManager";

    /**
     * The factory is linked back to this manager so that button clicks reach onMessageClosed.
     */
    NotificationManager(int gamePlayCount, NotificationDialogFactory dialogFactory,
                        PersistentStorage persistentStorage, API api, ActivityProvider activityProvider, FuseSDKListener listener) {
        this.gamePlayCount = gamePlayCount;
        this.dialogFactory = dialogFactory;
        this.dialogFactory.setManager(this);
        this.persistentStorage = persistentStorage;
        this.api = api;
        this.mActivityProvider = activityProvider;
        this.mListener = listener;
    }

    public NotificationManager(int gamePlayCount, PersistentStorage persistentStorage, API api, ActivityProvider activityProvider, FuseSDKListener listener) {
        this(gamePlayCount, new NotificationDialogFactory(), persistentStorage, api, activityProvider, listener);
    }

    public void setMessages(Message[] messages) {
        this.messages = messages;
    }

    public Message[] getMessages() {
        return messages;
    }

    public boolean isNotificationAvailable() {
        return messages.length > 0;
    }

    /**
     * The listener gets notificationWillClose on every path, including when no activity exists or
     * there are no messages. Each call starts a fresh queue at the first message.
     */
    public void showNotifications() {
        Activity activity = mActivityProvider.get();
        if (activity == null) {
            FuseLog.public_w(TAG, "Show notifications request could not be completed as no activity is available to it");
            mListener.notificationWillClose();
        } else if (messages.length == 0) {
            FuseLog.d(TAG, "Show notifications request but no notifications exist");
            mListener.notificationWillClose();
        } else {
            NotificationQueue queue = new NotificationQueue(messages);
            processNotificationQueue(queue, activity);
        }
    }

    /**
     * The queue advances in two ways: directly, by recursion, when a message is skipped, or later,
     * from onMessageClosed, after a shown dialog closes. A run of skipped messages deepens the
     * recursion by one level per message.
     */
    void processNotificationQueue(NotificationQueue queue, Context context) {
        Message message = queue.nextMessage();
        // The queue is exhausted, so the close notice is sent exactly once, at the end.
        if (message == null) {
            mListener.notificationWillClose();
            FuseLog.d(TAG, "Finished displaying messages");
            return;
        }
        final String shownCountKey = message.getShownCountKey();
        final String skippedCountKey = message.getSkippedCountKey();
        // Counts are kept per message in persistent storage and start at 0 for a message never
        // seen.
        int shownCount = persistentStorage.getInt(shownCountKey, 0);
        int skippedCount = persistentStorage.getInt(skippedCountKey, 0);
        if (message.shouldBeShown(shownCount, skippedCount)) {
            FuseLog.v(TAG, "Showing in app notification: " + message.toString());
            // The view is reported, and the stored count is raised before the dialog appears. It
            // counts as shown even if the user never acts on it.
            api.reportFuseNotificationViewed(message.getID(), gamePlayCount, null);
            persistentStorage.setValue(shownCountKey, ++shownCount);
            dialogFactory.displayDialogForMessage(message, context, queue);
        } else {
            FuseLog.v(TAG, "Skipping in app notification: " + message.toString());
            persistentStorage.setValue(skippedCountKey, ++skippedCount);
            processNotificationQueue(queue, context);
        }
    }

    void onMessageClosed(Message message, boolean actionClicked, NotificationQueue queue, Context context) {
        if (actionClicked) {
            api.reportFuseNotificationClicked(message.id, null);
            mListener.notificationAction(message.action);
        }
        processNotificationQueue(queue, context);
    }

    public static class NotificationDialogFactory {
        NotificationManager manager;

        public AlertDialog displayDialogForMessage(final Message message, final Context context, final NotificationQueue queue) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
            alertBuilder.setTitle(message.title);
            alertBuilder.setMessage(message.body);

            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int actionID) {
                    // Only the negative button counts as declining. The neutral button counts as
                    // an action click.
                    boolean actionClicked = actionID != DialogInterface.BUTTON_NEGATIVE;
                    manager.onMessageClosed(message, actionClicked, queue, context);
                }
            };

            // A mandatory or non-URL message gets one button, so pressing it always counts as an
            // action. Only a URL message can be declined by a button; a cancel declines any.
            if (message.mandatory || !message.isUrl) {
                alertBuilder.setNeutralButton(message.actionTitle, onClickListener);
            } else {
                alertBuilder.setPositiveButton(message.actionTitle, onClickListener);
                alertBuilder.setNegativeButton(message.cancelTitle, onClickListener);
            }

            AlertDialog alert = alertBuilder.create();
            alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    manager.onMessageClosed(message, false, queue, context);
                }
            });
            alert.show();
            return alert;
        }

        public void setManager(NotificationManager manager) {
            this.manager = manager;
        }
    }

    public static class NotificationQueue {

        private int index = 0;
        private final Message[] messages;

        NotificationQueue(Message[] messages) {
            this.messages = messages;
        }

        /**
         * The index only moves forward. Once past the end, every call returns null.
         */
        public Message nextMessage() {
            if (messages.length > index) {
                return messages[index++];
            }
            return null;
        }
    }
}
