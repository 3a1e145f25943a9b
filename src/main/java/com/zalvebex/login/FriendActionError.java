package com.zalvebex.login;

import com.zalvebex.FuseError;

/**
 * Represents an error code returned from the server in response to a friend related action
 */
public class FriendActionError {
	
	/**
	 * All fields are final and set once in the constructor.
	 */
	public final String fuseId;
	public final String actionId;
	public final FuseError error;
	
	/**
	 * Constructor
	 * @param fuseId The fuseId of the friend that the error was received for
	 * @param actionId the id of the action
	 * @param error the error received
	 */
	public FriendActionError(String fuseId, String actionId, FuseError error) {
		super();
		this.fuseId = fuseId;
		this.actionId = actionId;
		this.error = error;
	}
	
    @Override
    public boolean equals(Object o) {
        boolean ret =  false;
        if (this == o) ret = true;
        else if (o == null || (getClass() != o.getClass())) ret = false;
        else {
        	FriendActionError e = (FriendActionError) o;
        	if( fuseId.equals(e.fuseId) && 
        		actionId.equals(e.actionId) && 
        		error == e.error ) {
        		ret = true;
        	}
        }
        return ret;
    }

    @Override
    public int hashCode() {
        int result = (fuseId == null) ? 0 : fuseId.hashCode();
        result = 31 * result + ((actionId == null) ? 0 : actionId.hashCode());
        result = 31 * result + ((error == null) ? 0 : error.hashCode());
        return result;
    }
}
