/*
 * Describes a remote call: each subclass supplies the URL, method, body, and request and response
 * body types, and the RemoteServiceCommand it wraps is kept in a package-private field.
 */
package com.meldelix.scramble;

import com.meldelix.toybox.utils.RemoteServiceCommand;

public abstract class RemoteServiceRequest
{
	public abstract RemoteServiceCommand.BodyType getRequestBodyType();
	public abstract String getUrl();
	public abstract String getMethod();
	public abstract String getRequestBody();
	public abstract RemoteServiceCommand.BodyType getResponseBodyType();
	
	final RemoteServiceCommand command;
	
	public RemoteServiceRequest(final RemoteServiceCommand pCommand)
	{
		command = pCommand;
	}
}
