package com.meldelix.scramble.datamodel;

import com.meldelix.scramble.LocalNotification;

import java.util.List;
import java.util.Map;

/**
 * Simple value object used to represent the result of a sync operation
 * between all of the objects in the Remote Service data model.
 *
 */
public class WFRemoteServiceSyncResult
{

	/**
	 * List of changed or new games.
	 */
	public List<WFGame> mGames;

	/**
	 * List of changed or new moves.
	 */
	public List<WFMove> mMoves;

	/**
	 * List of changed or new chat messages.
	 */
	public List<WFChatMessage> mChatMessages;

	/**
	 * Object representing the current user.
	 */
	public WFUser mCurrentUser;

	/**
	 * List of local notifications.
	 */
	public List<LocalNotification> mLocalNotifications;

	/**
	 * Current values of experiment variants
	 */
	public final Map<String, Integer> mExperimentVariants;

	/**
	 * mCurrentTournamentPlayers will be the number of tournament players that this particular user has, or it will hold the number -1.
	 */
	public long mCurrentTournamentPlayers = -1;

	/**
	 * Lists and the map are stored by reference, and none are checked for null. The -1 field
	 * default is always overwritten here, so callers must pass -1 themselves to mean no count.
	 */
	public WFRemoteServiceSyncResult(List<WFGame> games, List<WFMove> moves, List<WFChatMessage> chatMessages,
		WFUser currentUser, List<LocalNotification> localNotifications, Map<String, Integer> expVariants, long currentTournamentPlayers)
	{
		mGames = games;
		mMoves = moves;
		mChatMessages = chatMessages;
		mCurrentUser = currentUser;
		mLocalNotifications = localNotifications;
		mExperimentVariants = expVariants;
		mCurrentTournamentPlayers = currentTournamentPlayers;
	}
}
