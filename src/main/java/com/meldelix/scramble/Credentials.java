/*
 * Holds the five values needed to log a user in as public mutable fields set by the constructor,
 * and renders them as key=value lines.
 */
package com.meldelix.scramble;

/**
 * Represents all of the necessary credentials to login a user.
 */
public class Credentials
{
	public Credentials(final String pUserName, final String pAccount, final String pZid, final String pTokenExpires, final String pNetworkToken)
	{
		username = pUserName;
		account = pAccount;
		zid = pZid;
		tokenExpires = pTokenExpires;
		networkToken = pNetworkToken;
	}

	public String username;
	public String account;
	public String zid;
	public String tokenExpires;
	public String networkToken;
	
	
	@Override
	public String toString()
	{
		final StringBuilder lBuilder = new StringBuilder();

		lBuilder.append("com.meldelix.wfn.username").append('=').append(username).append('\n');
		lBuilder.append("com.meldelix.wfn.account").append('=').append(account).append('\n');
		lBuilder.append("com.meldelix.wfn.zid").append('=').append(zid).append('\n');
		lBuilder.append("com.meldelix.wfn.token.expires").append('=').append(tokenExpires).append('\n');
		// The last pair has no trailing newline, so the output is five lines; a null field prints
		// as "null".
		lBuilder.append("com.meldelix.wfn.token.networktoken").append("=").append(networkToken);

		return lBuilder.toString();
	}
}
