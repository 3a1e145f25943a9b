package com.meldelix.scramble;

/**
 * Callback interface to return the result of GPS connection.
 * 
 */
public interface SignInCallback {

	void onSignInSucceeded();

	/**
	 * Failures here are reported as 217777 or Integer.MIN_VALUE.
	 */
	void onSignInFailed( int errorCode );

}
