package com.meldelix.scramble;

/**
 * Callbacks from the Group Chat service
 */
public interface GroupChatListener {

    /**
     * Successful connection to the group chat service
     */
	public void onConnected();
	
    /**
     * Disconnected from the group chat service
     */
	public void onDisconnected();
	
    /**
     * Received an error message
     */
	public void onError( String error );
	
    /**
     * Received a chat message
     */
	public void onGroupMessage( String msg );
	
    /**
     * Successful creation of a chat group
     */
	public void onGroupCreated( String chatName );
	
    /**
     * Account joined a chat group
     */
	public void onGroupJoined( String chatName, String options );

}
