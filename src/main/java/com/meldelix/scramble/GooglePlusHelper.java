package com.meldelix.scramble;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import java.io.IOException;

/**
 * GooglePlay helper executes connection to Google Play Service, provide player
 * ID and unlock achievements
 * 
 */
public class GooglePlusHelper implements
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	private static final String TAG = GooglePlusHelper.class.getSimpleName();

	/**
	 * Used both to build the client and to form the OAuth scope string in fetchAuthToken, so both
	 * follow any change here.
	 */
	private static final Scope[] SCOPES = {
		Plus.SCOPE_PLUS_LOGIN,
		Games.SCOPE_GAMES,
		new Scope( "https://www.googleapis.com/auth/plus.profile.emails.read" )
	};

	private static final int REQUEST_CODE_RESOLVE_CONN_ERROR = 21000;

	private static final int REQUEST_CODE_PRESENT_ERROR_DLG = 21999;

	private static final int REQUEST_CODE_RECOVER_TOKEN = 21003;

	/**
	 * 0 idle; 1 the next connection failure starts another resolution; 2 resolution UI is showing
	 * and failures are ignored.
	 */
	private int resolveState = 0;

	private boolean manualSignIn = false;

    private PendingIntent resolutionIntent;

	private int errorCode;

	private Activity activity;

	private SignInCallback callback;

	public GoogleApiClient client;

	public String authToken;

	public void initialize( Context context ) {

		// Initialize Google Play Games client
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder( context );
        builder.addConnectionCallbacks( this );
        builder.addOnConnectionFailedListener( this );
        builder.addApi( Games.API );
        builder.addApi( Plus.API, Plus.PlusOptions.builder().build() );
        for ( int i = 0; i < SCOPES.length; i++ ) {
            builder.addScope( SCOPES[i] );
        }
        client = builder.build();

        // Load the session token, if there is one
		authToken = loadSessionToken( context );
	}

	/**
	 * Sign in to Google Play by showing login UI
	 * 
	 * @param activity
	 *            if null, then do not sign in
	 */
	public void signIn( Activity activity, SignInCallback callback ) {
		// check class initialize
		if ( ( activity == null ) || ( callback == null ) || ( client == null ) ) {
			// Returns without calling the callback.
			return;
		}
		log( "manual signin started" );
		this.activity = activity;
		this.callback = callback;
		this.manualSignIn = true;

		// make sure that this device has Google Play services available
		int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable( activity );
		if ( errorCode != ConnectionResult.SUCCESS ) {
			this.errorCode = errorCode;
			showErrorDialog();
		}
		else {
			// incase the client is already in the process of connecting, let
			// it finish
			if ( !client.isConnecting() ) {
				startResolution();
			}
		}
	}

	public boolean autoSignIn( Context context, SignInCallback callback ) {
		// Refused while a callback is still attached, so a manual sign-in's callback is not
		// replaced; detach clears it.
		if ( ( this.callback != null ) || ( context == null ) || ( client == null ) ) {
			return false;
		}
		log( "auto signin started" );
		// make sure that this device has Google Play services available
		if ( GooglePlayServicesUtil.isGooglePlayServicesAvailable( context ) != ConnectionResult.SUCCESS
				|| client.isConnecting() ) {
			// Nothing was started, so no callback is kept.
			this.callback = null;
		}
		else {
			// The registered callbacks onConnected or
			// onConnectionFailed will be triggered,
			this.callback = callback;
			client.connect();
			return true;
		}
		return false;
	}

	private void startResolution() {
		if ( resolutionIntent != null ) {
			log( "attempting to resolve" );
			// Need to show the OAuth permission UI
			try {
				// during this resolution, do not try connecting. Those request
				// will be handled by onActivityResult()
				resolveState = 2;
				activity.startIntentSenderForResult( resolutionIntent.getIntentSender(),
						REQUEST_CODE_RESOLVE_CONN_ERROR, null, 0, 0, 0 );
			}
			catch ( IntentSender.SendIntentException e ) {
				// try connect again
				log( "could not send resolve intent (" + e + ")" );
				// Back to retry mode, so the failure from this connect starts resolution again.
				resolveState = 1;
				client.connect();
			}
		}
		else if ( errorCode == ConnectionResult.SUCCESS ) {
			// No connection has failed yet: connect, and its failure starts the resolution.
			resolveState = 1;
			client.connect();
		}
		else {
			log( "can't resolve, showing error dialog" );
			// show error dialog
			showErrorDialog();
		}
	}

	@Override
	public void onConnectionFailed( ConnectionResult result ) {
		log( "connection failed, result = " + result );
		/**
		 * prevent multiple request if there is on going request.
		 */
		if ( resolveState == 2 ) {
			return;
		}
		this.resolutionIntent = result.getResolution();
		this.errorCode = result.getErrorCode();
		/*
		 * after dialog is displayed, onActivityResult() need to resolve the
		 * problem and retry connection. User can cancel this resolution flow by
		 * clicking on the back button
		 */
		if ( !this.manualSignIn ) {
			log( "auto-connect failure" );
			if ( callback != null ) {
				callback.onSignInFailed( 217777 );
			}
		}
		else {
			// State 1 means the user accepted an earlier resolution, so the next one is started.
			if ( resolveState == 1 ) {
				startResolution();
			}
			else {
				log( "default state failure" );
				if ( callback != null ) {
					callback.onSignInFailed( Integer.MIN_VALUE );
				}
			}
		}
	}

	@Override
	public void onConnected( Bundle bundle ) {
		log( "connection succeeded" );
		// set the resolve state
		resolveState = 0;
		manualSignIn = false;
		if ( callback != null ) {
			callback.onSignInSucceeded();
		}
	}

	@Override
	public void onConnectionSuspended( int cause ) {
		// Reconnects at once with no limit on attempts.
		log( "connection suspended" );
		client.connect();
	}

	/**
	 * This function should be called from activity's onActivityResult function.
	 */
	public void onActivityResult( int requestCode, int resultCode, Intent data ) {

		switch ( requestCode ) {
			case REQUEST_CODE_RESOLVE_CONN_ERROR:
				log( "got activity result, code = " + resultCode );
				// Accepting leads to another resolution if the retry fails; cancelling makes that
				// failure go to the callback. Other request codes are ignored.
				if ( resultCode == Activity.RESULT_OK ) {
					resolveState = 1;
				}
				else {
					// user chose to cancel
					resolveState = 0;
				}

				// incase the client is already in the process of connecting,
				// let it finish
				if ( !client.isConnecting() ) {
					// the registered callbacks onConnected or
					// onConnectionFailed will be triggered
					client.connect();
				}
				break;
		}
	}

	/**
	 * Leaves the client connected; clearing the callback lets autoSignIn run again.
	 */
	public void detach() {
		this.callback = null;
		this.activity = null;
	}

	/**
	 * Returns null when no current person is available.
	 */
	public String getPlayerId() {
		// Get the playerId from the PlusClient
		Person currentPerson = Plus.PeopleApi.getCurrentPerson( client );
		if ( currentPerson == null ) {
			return null;
		}
		else {
			String playerId = currentPerson.getId();
			return playerId;
		}
	}

	public boolean isSignedIn() {
		return ( ( client != null ) && ( client.isConnected() ) );
	}

	/**
	 * The token is cleared from memory and storage even when the client was not connected.
	 */
	public void signOut( Context context ) {
		log( "manual signout started" );
		if ( ( client != null ) && ( client.isConnected() ) ) {
			Plus.AccountApi.clearDefaultAccount( client );
			Plus.AccountApi.revokeAccessAndDisconnect( client );
			client.disconnect();
		}
		this.authToken = null;
		clearSessionToken( context );
	}

	/**
	 * True only means the unlock request was issued, not that it succeeded.
	 */
	public boolean unlockAchievement( String achievementId ) {
		try {
			if ( ( client == null ) || ( !client.isConnected() ) || ( achievementId == null ) ) {
				return false;
			}
	
			Games.Achievements.unlock( client, achievementId );
		}
		catch ( Exception e ) {
			return false;
		}
		return true;
	}

	/**
	 * Shows nothing without an attached activity, so autoSignIn failures never show a dialog.
	 */
	protected void showErrorDialog() {
		// show the localized error dialog.
		if ( activity != null ) {
			Dialog dialog = null;
			if ( GooglePlayServicesUtil.isUserRecoverableError( errorCode ) ) {
				dialog = GooglePlayServicesUtil.getErrorDialog( errorCode, activity,
						REQUEST_CODE_PRESENT_ERROR_DLG, null );
			}
			else {
				dialog = new AlertDialog.Builder( activity ).setMessage(
						"Google Play services is not available." )
						.setNeutralButton( android.R.string.ok, null ).create();
			}
			if ( dialog != null ) {
				dialog.show();
			}
		}
	}

	public String getSessionToken() {
		return authToken;
	}

	/**
	 * Scope string is "oauth2:" plus each scope and a space, e.g. two scopes a and b give
	 * "oauth2:a b ". On any failure token stays null and that null is stored, replacing any
	 * earlier saved token.
	 */
	public String fetchAuthToken( Context context, Activity activity ) {
		String token = null;
		try {
			log( "fetching auth token" );
			StringBuilder sb = new StringBuilder( "oauth2:" );
            for ( int i = 0; i < SCOPES.length; i++ ) {
                sb.append( SCOPES[i].toString() );
                sb.append( " " );
            }
			token = GoogleAuthUtil.getToken( context, Plus.AccountApi.getAccountName( client ),
                    sb.toString() );
			log( "got auth token!" );
		}
		catch ( IOException e ) {
			log( "could not get auth token due to i/o exception" );
			// disconnect the client and report the failure
			client.disconnect();
			if ( callback != null ) {
				callback.onSignInFailed( Integer.MIN_VALUE );
			}
		}
		catch ( UserRecoverableAuthException e ) {
			log( "could not get auth token due to recoverable exception (" + e + ")" );
			// Starting the nested Activity to authenticate the
			// user.
			client.disconnect();
			if ( activity != null ) {
				activity.startActivityForResult( e.getIntent(), REQUEST_CODE_RECOVER_TOKEN );
			}
			else if ( callback != null ) {
				callback.onSignInFailed( Integer.MIN_VALUE );
			}
		}
		catch ( GoogleAuthException e ) {
			log( "could not get auth token due to auth exception (" + e + ")" );
			// disconnect the client and report the failure
			client.disconnect();
			if ( callback != null ) {
				callback.onSignInFailed( Integer.MIN_VALUE );
			}
		}
		catch ( Exception e ) {
			log( "could not get auth token due to generic exception (" + e + ")" );
			// disconnect the client and report the failure
			client.disconnect();
			if ( callback != null ) {
				callback.onSignInFailed( Integer.MIN_VALUE );
			}
		}
		this.authToken = token;
		saveSessionToken( context, token );
		return token;
	}

    private static void log( String message ) {
    }

	private static void clearSessionToken( Context context ) {
		SharedPreferences sp = context.getSharedPreferences( "PrefsGooglePlusHelper",
				Context.MODE_PRIVATE );
		// The same preference file and key are used by save, load and clear; they must stay
		// identical.
		sp.edit().remove( "PrefsGooglePlusHelperSessoinToken" ).commit();
	}

	private static void saveSessionToken( Context context, String sessionToken ) {
		SharedPreferences sp = context.getSharedPreferences( "PrefsGooglePlusHelper",
				Context.MODE_PRIVATE );
		sp.edit().putString( "PrefsGooglePlusHelperSessoinToken", sessionToken ).commit();
	}

	private static String loadSessionToken( Context context ) {
		SharedPreferences sp = context.getSharedPreferences( "PrefsGooglePlusHelper",
				Context.MODE_PRIVATE );
		return sp.getString( "PrefsGooglePlusHelperSessoinToken", null );
	}

}
