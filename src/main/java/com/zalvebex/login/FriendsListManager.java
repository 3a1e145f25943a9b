package com.zalvebex.login;

import com.zalvebex.FuseError;
import com.zalvebex.FuseSDKListener;
import com.zalvebex.api.API;
import com.zalvebex.api.Action;
import com.zalvebex.api.ActionType;
import com.zalvebex.api.Response;
import com.zalvebex.player.Player;

import java.util.ArrayList;

/**
 * This class handles the interaction with the Fuse Service to track
 * a user's friends lists
 */
public class FriendsListManager {

	final FuseSDKListener mListener;
	private final API mApi;
	/**
	 * This stays null until the first successful updateFriendsList.
	 */
	private ArrayList<Player> mFriends;

	public FriendsListManager(API api, FuseSDKListener listener) {
		mApi = api;
		mListener = listener;
	}
	
	/**
	 * Request the friends list from the server and update the cached friends list
	 * @param account the account object 
	 */
	public void updateFriendsList(Account account) {
		if( account == null ) {
			mListener.friendsListError(FuseError.INVALID_REQUEST);
			return;
		}
		mApi.getUpdatedFriendsList(account.accountId, account.accountType.value(), new Action.ActionListener<FriendsListManager>(this) {

			@Override
			public void onActionRequestCompleted(FriendsListManager manager, Response response) {
				// A per-action error in the response takes priority over any friends list it also
				// carries.
				if( response.errors != null && 
					response.errors.containsKey(ActionType.GET_FRIENDS_LIST) ) {
					mListener.friendsListError(response.errors.get(ActionType.GET_FRIENDS_LIST));
					return;
				}
				if( response.friends != null ) {
					manager.setFriends(response.friends);
					mListener.friendsListUpdated(manager.getFriendsList());
				} else {
					// A completed response with neither an error nor a list is reported as a
					// server error.
					mListener.friendsListError(FuseError.SERVER_ERROR);
				}
			}

			@Override
			public void onActionRequestFailed(FriendsListManager manager, FuseError error) {
				mListener.friendsListError(error);
			}
			
		});
	}
	
	/**
	 * Retrieve a copy of the cached friends list
	 * @return the list of friends for the account 
	 */
	public ArrayList<Player> getFriendsList() {
		ArrayList<Player> friendsCopy = null;
		// This returns null before any list has been received. Otherwise it returns a copy, so
		// callers cannot change the cache through it.
		if( mFriends != null ) {
			friendsCopy = new ArrayList<Player>(mFriends);
		}
		return friendsCopy;
	}
	
	/**
	 * Replace the cached friends list with a new list received from the server
	 * @param friends A new list with the user's current set of friends
	 */
	public void setFriends( ArrayList<Player> friends ) {
		// The list is stored as given, not copied.
		mFriends = friends;
	}
	
	/**
	 * Add a friend to the account's Friends List
	 * @param account the account object
	 * @param friendFuseId the FuseSDK unique id of the account to make
	 *        friends with
	 */
	public void addFriend(Account account, String friendFuseId) {
		// The listener is still called, possibly with a null id, so every call gets exactly one
		// callback.
		if( account == null || friendFuseId == null ) {
			mListener.friendAdded(friendFuseId, FuseError.INVALID_REQUEST);
			return;
		}
		mApi.addFriend(account.accountId, account.accountType.value(), friendFuseId, new Action.ActionListener<FriendsListManager>(this) {

			@Override
			public void onActionRequestCompleted(FriendsListManager manager,
					Response response) {
				// A completed request can still carry errors for individual friends. Only the
				// entry whose fuseId matches this friend is reported. With no match the result is
				// NONE.
				if( response.friendActionErrors != null ) {
					for( FriendActionError e : response.friendActionErrors ) {
						if( e.fuseId.equals(friendFuseId) ) {
							mListener.friendAdded(friendFuseId, e.error);
							return;
						}
					}
				}
				mListener.friendAdded(friendFuseId, FuseError.NONE);
			}

			@Override
			public void onActionRequestFailed(FriendsListManager manager,
					FuseError error) {
				mListener.friendAdded(friendFuseId, error);				
			}
			
		});
	}
	
	/**
	 * Remove a friend from the account's Friends List
	 * @param account the account object
	 * @param friendFuseId the FuseSDK unique id of the account to remove
	 *        from the user's friends list
	 */
	public void removeFriend( Account account, String friendFuseId) {
		// Same pattern as addFriend: a null argument gives INVALID_REQUEST, and a per-friend error
		// found in a completed response overrides success.
		if( account == null || friendFuseId == null ) {
			mListener.friendRemoved(friendFuseId, FuseError.INVALID_REQUEST);
			return;
		}
		mApi.removeFriend(account.accountId, account.accountType.value(), friendFuseId, new Action.ActionListener<FriendsListManager>(this) {

			@Override
			public void onActionRequestCompleted(FriendsListManager manager,
					Response response) {
				if( response.friendActionErrors != null ) {
					for( FriendActionError e : response.friendActionErrors ) {
						if( e.fuseId.equals(friendFuseId) ) {
							mListener.friendRemoved(friendFuseId, e.error);
							return;
						}
					}
				}
				mListener.friendRemoved(friendFuseId, FuseError.NONE);
			}

			@Override
			public void onActionRequestFailed(FriendsListManager manager,
					FuseError error) {
				mListener.friendRemoved(friendFuseId, error);								
			}
			
			
		});
	}

	/**
	 * Accept a friend request
	 * @param account the account object
	 * @param friendFuseId the FuseSDK unique id of the account whose
	 *        friend request is accepted
	 */
	public void acceptFriend( Account account, String friendFuseId) {
		// Same pattern as addFriend: a null argument gives INVALID_REQUEST, and a matching
		// per-friend error overrides success.
		if( account == null || friendFuseId == null ) {
			mListener.friendAccepted(friendFuseId, FuseError.INVALID_REQUEST);
			return;
		}
		mApi.acceptFriend(account.accountId, account.accountType.value(), friendFuseId, new Action.ActionListener<FriendsListManager>(this) {

			@Override
			public void onActionRequestCompleted(FriendsListManager manager,
					Response response) {
				if( response.friendActionErrors != null ) {
					for( FriendActionError e : response.friendActionErrors ) {
						if( e.fuseId.equals(friendFuseId) ) {
							mListener.friendAccepted(friendFuseId, e.error);
							return;
						}
					}
				}
				mListener.friendAccepted(friendFuseId, FuseError.NONE);
			}

			@Override
			public void onActionRequestFailed(FriendsListManager manager,
					FuseError error) {
				mListener.friendAccepted(friendFuseId, error);								
			}
			
		});
	}

	/**
	 * Reject a friend request
	 * @param account the account object
	 * @param friendFuseId the FuseSDK unique id of the account whose
	 *        friend request is rejected
	 */
	public void rejectFriend( Account account, String friendFuseId) {
		// Same pattern as addFriend: a null argument gives INVALID_REQUEST, and a matching
		// per-friend error overrides success.
		if( account == null || friendFuseId == null ) {
			mListener.friendRejected(friendFuseId, FuseError.INVALID_REQUEST);
			return;
		}
		mApi.rejectFriend(account.accountId, account.accountType.value(), friendFuseId, new Action.ActionListener<FriendsListManager>(this) {

			@Override
			public void onActionRequestCompleted(FriendsListManager manager,
					Response response) {
				if( response.friendActionErrors != null ) {
					for( FriendActionError e : response.friendActionErrors ) {
						if( e.fuseId.equals(friendFuseId) ) {
							mListener.friendRejected(friendFuseId, e.error);
							return;
						}
					}
				}
				mListener.friendRejected(friendFuseId, FuseError.NONE);
			}

			@Override
			public void onActionRequestFailed(FriendsListManager manager,
					FuseError error) {
				mListener.friendRejected(friendFuseId, error);
			}
			
		});		
	}
	
	/**
	 * Migrate a user's friends from another fuse id to the current
	 * user
	 * @param account  the current user's account object
	 * @param friendsUserFuseId the id of the user whose friends are to be
	 *         migrated
	 */
	public void migrateFriends( Account account, String friendsUserFuseId ) {
		if( account == null || friendsUserFuseId == null ) {
			mListener.friendsMigrated(friendsUserFuseId, FuseError.INVALID_REQUEST);
			return;
		}
		mApi.migrateFriends(account.accountId, account.accountType.value(), friendsUserFuseId, new Action.ActionListener<FriendsListManager>(this) {

			@Override
			public void onActionRequestCompleted(FriendsListManager manager,
					Response response) {
				// Errors are matched against the id of the user whose friends are migrated, not
				// the current account.
				if( response.friendActionErrors != null ) {
					for( FriendActionError e : response.friendActionErrors ) {
						if( e.fuseId.equals(friendsUserFuseId) ) {
							mListener.friendsMigrated(friendsUserFuseId, e.error);
							return;
						}
					}
				}
				mListener.friendsMigrated(friendsUserFuseId, FuseError.NONE);
				
			}

			@Override
			public void onActionRequestFailed(FriendsListManager manager,
					FuseError error) {
				mListener.friendsMigrated(friendsUserFuseId, error);
			}
			
		});
	}

	/**
	 * Send a push notification to a friend. Nothing is sent if any
	 * argument is null.
	 * @param account the user's account
	 * @param friendFuseId the FuseSDK id of the user to send the message to
	 * @param message the text to send to the friend
	 */
	public void sendNotificationToFriend( Account account, String friendFuseId,
										  String message) {
		// This gives no callback in any case. A null argument just skips the send, and the API
		// call gets no listener.
		if( account != null && friendFuseId != null && message != null ) {
			mApi.sendPushNotificationToFriend(account.accountId, 
					 			              account.accountType.value(), 
					 			              friendFuseId, 
					 			              message,
					 			              null);
		}
	}
	
	/**
	 * Send a push notification to all of the specified user's friends.
	 * Nothing is sent if any argument is null.
	 * @param account the user's account
	 * @param message the message to send to all of the user's friends
	 */
	public void sendNotificationToAllFriends( Account account, String message ) {
		// As with sendNotificationToFriend, there is no result or error callback.
		if( account != null && message != null ) {
			mApi.sendPushNotificationToAllFriends(account.accountId, 
												  account.accountType.value(), 
												  message,
												  null);
		}
	}
}
