/*
 * Builds big-text notifications with NotificationCompat and posts them through the system
 * NotificationManager. The showNotification and showNotificationWithSound overloads fill in
 * defaults and pass through to showBigTextNotification, which builds the notification and hands it
 * to postNotification. Posting and cancelling both read the "unique_notifications" check on
 * Services.getBoardManager() on each call: when it is off, every notification is posted under id 0
 * after clearing the app's others, so the caller's id only matters when it is on. The helper is a
 * lazily created singleton with no state of its own.
 */
package com.meldelix.scramble;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

public class NotificationHelper {

	private static NotificationHelper instance = null;


	/**
	 * Creates the shared instance on first use.
	 */
	public static NotificationHelper getInstance() {
		if ( instance == null ) {
			instance = new NotificationHelper();
		}
		return instance;
	}

	/**
	 * Returns null if getInstance has never been called, so callers can act only on an existing
	 * instance.
	 */
	public static NotificationHelper peekInstance() {
		return instance;
	}

	private NotificationHelper() {
	}

	public void showNotification( Context context, int id, int icon, CharSequence tickerText,
	                              CharSequence message, Intent notificationIntent ) {
		// Posts with no vibration, no sound and no auto-cancel.
		this.showNotificationWithSound( context, id, icon, tickerText, message, notificationIntent, false, null, false );
	}

	public void showNotificationWithSound( Context context, int id, int icon, CharSequence tickerText,
	                                CharSequence message, Intent notificationIntent, boolean vibrate, String soundUri,
	                                       boolean cancel ) {
		// Passes a null large icon, so only the small icon is shown.
		this.showBigTextNotification( context, id, icon, null, tickerText, message, notificationIntent, vibrate, soundUri, cancel );
	}
	
	// Show a "big text" style notification
	public void showBigTextNotification( Context context, int id, int icon, Bitmap largeIcon, CharSequence tickerText,
	                                CharSequence message, Intent notificationIntent, boolean vibrate, String soundUri,
	                                     boolean cancel ) {

		// build the notification
		NotificationCompat.Builder builder = new NotificationCompat.Builder( context );

        builder.setSmallIcon( icon );
        builder.setLargeIcon( largeIcon );
        // The tickerText argument becomes the title, while the message text is used as both body
        // and ticker.
        builder.setContentTitle( tickerText );
        builder.setContentText( message );
        builder.setTicker( message );
        builder.setWhen( System.currentTimeMillis() );
        // Passing 0 turns off every default, so with vibrate false there is no default sound,
        // vibration or lights.
        builder.setDefaults( vibrate ? Notification.DEFAULT_VIBRATE : 0 );
	    // A null or empty soundUri leaves the notification silent; a URI that fails to parse is
	    // ignored the same way.
	    if ( soundUri != null && soundUri.length() > 0 ) {
		    try {
			    builder.setSound( Uri.parse( soundUri ) );
		    }
		    catch ( Exception e ) {
		    }        // Deliberately suppressed
	    }
        builder.setAutoCancel( cancel );

    
		// set the more info in the notification bar listing
		NotificationCompat.Style style = new NotificationCompat.BigTextStyle().bigText( message );
		builder.setStyle( style );
		// Request code 0 with FLAG_UPDATE_CURRENT makes calls with matching intents share one
		// PendingIntent whose extras are replaced by the latest call, and FLAG_ONE_SHOT lets it be
		// sent only once.
		PendingIntent contentIntent = PendingIntent.getActivity( context, 0, notificationIntent,
				PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT );
		builder.setContentIntent( contentIntent );
		
		Notification notification = builder.build();
		
		this.postNotification( context, id, notification );

	}

	public void postNotification( Context context, int id, Notification notification ) {
		NotificationManager notificationManager = ( NotificationManager )context.getSystemService( Context.NOTIFICATION_SERVICE );

        boolean uniqueNotifications = Services.getBoardManager().isEnabled( "unique_notifications" );

        // without unique notifications only one notification is shown at a time, under id 0
        if ( !uniqueNotifications ) {
            cancelAllNotifications( context );
        }

        try {
            // A SecurityException from notify is swallowed, so a failed post gives no sign to the
            // caller.
            notificationManager.notify( !uniqueNotifications ? 0 : id, notification );
        }
        catch ( SecurityException e ) {
        }
	}
	
	public void cancelAllNotifications( Context context ) {
		// cancel any pending notifications
		NotificationManager notificationManager = ( NotificationManager )context.getSystemService( Context.NOTIFICATION_SERVICE );
		// Removes every notification this app has posted, not only ones from this helper.
		notificationManager.cancelAll();
	}

	// A reset of the user's data leaves no notification of theirs showing
	public void reset( Context context ) {
		cancelAllNotifications( context );
	}

	public void cancelNotification( Context context, int id ) {
		// cancel the given notification, or all of them when notifications are not unique
		NotificationManager notificationManager = ( NotificationManager )context.getSystemService( Context.NOTIFICATION_SERVICE );

        boolean uniqueNotifications = Services.getBoardManager().isEnabled( "unique_notifications" );

        if ( !uniqueNotifications ) {
            // The id is ignored here, since only id 0 can be showing in this mode.
            cancelAllNotifications( context );
        }
        else {
            notificationManager.cancel( id );
        }
	}
}
