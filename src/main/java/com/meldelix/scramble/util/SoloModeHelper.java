package com.meldelix.scramble.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.TypedArray;
import android.net.Uri;

import com.crashlytics.android.Crashlytics;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.AppInfoHelper;
import com.meldelix.scramble.BitmapCache;
import com.meldelix.scramble.PatcherResultHolder;
import com.meldelix.scramble.PushIntentHelper;
import com.meldelix.scramble.PushMetadata;
import com.meldelix.scramble.ScrambleAnalytics.ZtCounter;
import com.meldelix.scramble.ScrambleAnalytics.ZtKingdom;
import com.meldelix.scramble.ScrambleAnalytics.ZtPhylum;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.CollectionUtils;
import com.meldelix.scramble.SoloGameCreateTask;
import com.meldelix.scramble.SoloModeUpdateTask;
import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.appmodel.ScrambleUtilityCenter;
import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.appmodel.WFGameCenterObserver;
import com.meldelix.scramble.appmodel.WFSyncResult;
import com.meldelix.scramble.datamodel.GameData;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.datamodel.WFMove;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.datamodel.WFUserPreferences;
import com.meldelix.scramble.game.BoardWord;
import com.meldelix.scramble.game.ScrambleMove;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.ScrambleUIUtils;
import com.meldelix.scramble.ui.dialog.DialogIdDialogFragment;
import com.meldelix.scramble.ui.dialog.WFNewAlertDialogFragment;
import com.meldelix.scramble.ui.gamelist.GameListActivity;
import com.meldelix.scramble.ui.launch.MainActivity.LaunchAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import de.greenrobot.event.EventBus;

public class SoloModeHelper implements WFGameCenterObserver
{
	// Bot score ranges per round, stored as min/max pairs. They are used when
	// the player has no score to compare against yet.
	private static final int scoreRangesWhenNewUser[] =
		{140, 160,
		190, 225,
		240, 260};
	private static final int scoreRangesOtherwise[] =
		{270, 290,
		360, 395,
		470, 490};

	public static String getSoloGameData(SoloModeHelper helper)
	{
		return helper.buildSoloGameData();
	}

	public static void submitSoloMoveFor(SoloModeHelper helper, Intent fromIntent, WFGame game, boolean startedFromPush)
	{
		helper.submitSoloMove(fromIntent, game, startedFromPush);
	}

	public SoloModeHelper(Context context)
	{
		// As an observer, onRefresh reschedules the creation alarms after each game center
		// refresh.
		ManagerRegistry.getGameCenter().addObserver(this);
		ManagerRegistry.getUserCenter().setScrambleCoachUser(createScrambleCoachUser(context));
		EventBus.getDefault().register(this);
	}

	public void onEventMainThread(PatcherResultHolder patcherResultHolder)
	{
		ManagerRegistry.getUserCenter().setScrambleCoachUser(createScrambleCoachUser(ScrambleApplication.getInstance()));
	}

	public void refreshScrambleCoachUser()
	{
		ManagerRegistry.getUserCenter().setScrambleCoachUser(createScrambleCoachUser(ScrambleApplication.getInstance()));
	}

	private WFUser createScrambleCoachUser(Context context)
	{
		// The id -100 is what submitSoloMove uses with isPlayer2 to recognise the coach.
		WFUser user = new WFUser(-100, context.getString(R.string.solo_mode_bot_name));
		user.mImageResId = R.drawable.botpics_scramblecoach;
		// The bundled asset is used only when it exists. Otherwise only the drawable resource
		// identifies the picture.
		if (BitmapCache.peekInstance().existsInAssets("ScrambleCoachPicture.png"))
		{
			user.mImagePath = "ScrambleCoachPicture.png";
		}
		return user;
	}

	public static WFUser createMySoloUser(Context context)
	{
		// Id -101 keeps this local user apart from the coach's -100.
		WFUser mySoloUser = new WFUser(-101, context.getString(R.string.solo_mode_my_name));
		return mySoloUser;
	}

	/**
	 * Builds the serialized string representation of a solo mode game.
	 * BAD: This creates a dependency from here to the Game Object and serialization.
	 */
	private String buildSoloGameData()
	{
		final int boardSize = ScrambleAppConfig.getBoardSize();
		// Each board string has boardSize squared letters, for example 16 for a board size of 4,
		// with one string per round.
		final String[] boards = ManagerRegistry.getUtilityCenter().getRandomGameBoardStrings(ScrambleAppConfig.getRoundCount(), boardSize * boardSize);

		final GameData gameData = GameManager.buildNewGameData(GameData.GameType.SoloMode, ScrambleAppConfig.getRoundTime(), boards);
		final String serializedGameData = GameData.serializeGameData(gameData);
		return serializedGameData;
	}

	/**
	 * Creates the FTUE dialog for solo mode.
	 */
	public DialogIdDialogFragment createFtueDialog(Context context)
	{
		// we need to imply a future time as we're generally creating this
		// dialog before any moves have been started. The oddball cases here
		// are FTUE game and variant 3 build.
		long delayMillis = getPlaybackDelayMillis(null);
		// The division truncates, so 119,999 ms shows as 1 minute. Passing null skips the FTUE
		// check, so only the playback variant decides.
		final int playbackDelayMinutes = (int)(delayMillis / 60000);

		// Build the message, making sure to handle string formatting args in the correct order
		String bodyMsg;
		if (playbackDelayMinutes <= 0)
		{
			bodyMsg = context.getString(R.string.solo_mode_ftue_message_instant, context.getString(R.string.solo_mode_bot_name));
		}
		else
		{
			bodyMsg = context.getString(R.string.solo_mode_ftue_message, context.getString(R.string.solo_mode_bot_name), playbackDelayMinutes);
		}

		// Build the new dialog
		WFNewAlertDialogFragment.Builder builder = new WFNewAlertDialogFragment.Builder(context, 22);
		builder.setHeaderIconDrawableResourceId(R.drawable.graphic_coach);

		// Set the title, message and the single positive button
		builder.setTitle(R.string.solo_mode_ftue_title);
		builder.setIsHighlightBig(true);
		builder.setMessage(bodyMsg);
		builder.setPositiveButton(R.string.solo_mode_ftue_positive_button);

		return builder.create();
	}

	/**
	 * Method to get the play tips for alternating between games.
	 */
	public String nextPlayTip()
	{
		String tip = null;

		TypedArray playTips = ScrambleApplication.getInstance().getResources().obtainTypedArray(R.array.game_play_tips);
		int pageCount = playTips == null ? 0 : playTips.length();
		if (pageCount <= 0)
		{
			tip = ScrambleApplication.getInstance().getString(R.string.solo_mode_tip1);
		}
		else
		{
			SharedPreferences sharedPrefs = ScrambleApplication.getInstance().getSharedPreferences("social_mode_prefs", Context.MODE_PRIVATE);
			int lastTipIndex = sharedPrefs.getInt("lastPlayTipIndex", -1); // -1 works well because we want to start at index 0
			Editor edit = sharedPrefs.edit();
			// The modulo wraps back to 0 after the last tip. It also keeps a stored index in range
			// if the tip array gets shorter.
			lastTipIndex = (lastTipIndex + 1) % pageCount;
			edit.putInt("lastPlayTipIndex", lastTipIndex);
			edit.commit();

			tip = playTips.getString(lastTipIndex);
			playTips.recycle(); // May or may not help GC
		}

		return tip;
	}

	/**
	 * Creates or finds the local solo mode game in a background task.
	 */
	public void loadSoloGameAsync(Intent fromIntent, boolean startedFromPushNotification, WFCallback<WFGame> callback)
	{
		// Create or find a local solo game and advance if if it's their turn
		new SoloGameCreateTask(this, startedFromPushNotification, fromIntent, callback).executePooled();
	}

	/**
	 * Returns the current time in milliseconds, negated.
	 */
	public static long negativeCurrentTimeMillis()
	{
		// Later times give more negative values.
		long gameId = System.currentTimeMillis() * -1;
		return gameId;
	}

	/**
	 * Plays the coach's move in the given solo game. Shuffled words of the round
	 * are played until the chosen bot score is reached.
	 */
	private synchronized void submitSoloMove(Intent fromIntent, WFGame game, boolean startedFromPushNotification)
	{
		// Any pending reminder is cleared before the move is made, so it cannot fire for a move
		// that has already been played.
		cancelMoveNotification();

		GameManager gameManager = ManagerRegistry.getGameCenter().getGameManager(game.getGameId(), true);
		if (gameManager == null || gameManager.mGameState == null)
		{
			return;
		}

		// Player 1's score and word count stay -1 unless the coach is player 2
		int currentRound = gameManager.getCurrentRoundId();
		int player1Score = -1;
		int player1Count = -1;
		// The coach's user id is -100, the same value set in createScrambleCoachUser. Both must
		// change together.
		if (gameManager.isPlayer2(-100L))
		{
			player1Score = gameManager.getScore(currentRound, 0);
			player1Count = gameManager.getRoundWordCountForPlayer1(currentRound);
		}

		int botScoreToBeat = this.chooseBotScore(currentRound, player1Score, player1Count, ManagerRegistry.getUserCenter().isNewUser(), ScrambleAppConfig.getBotWinPercentage());
		List<BoardWord> allWords = gameManager.getAllWords(currentRound);
		int allWordCount = allWords == null ? 0 : allWords.size();
		ArrayList<BoardWord> playedWords = new ArrayList<BoardWord>(allWordCount);

		if (allWordCount > 0)
		{
			// shuffle the available words so that they play them in an
			// out-of-order manner
			playedWords.addAll(allWords);
			Collections.shuffle(playedWords);
		}

		ArrayList<BoardWord> computerWords = new ArrayList<BoardWord>();
		String longestWord = "";
		int maxScore = 0;
		String highestScoringWord = "";
		int score = 0;
		// Words are taken from the end of the shuffled copy. If the target is below the player's
		// score, the bot stops before passing it, so it stays under the player. Otherwise the word
		// that reaches the target is still added, so the bot can pass it by up to one word's
		// score. When the coach is not player 2, player1Score is -1, so only the second case
		// applies. With no words the loop is skipped and a move scoring 0 is submitted.
		for (int index = allWordCount - 1; index >= 0; index--)
		{
			final BoardWord word = playedWords.get(index);
			final int wordScore = word.getWordScore().getTotalScore();

			// If the bot should stay below the player, stop before the word takes it past its target.
			if (score + wordScore > botScoreToBeat && botScoreToBeat < player1Score)
			{
				break;
			}
			computerWords.add(word);
			score += wordScore;

			if (word.getWordLength() > longestWord.length())
			{
				longestWord = word.getWordString();
			}
			if (wordScore > maxScore)
			{
				maxScore = wordScore;
				highestScoringWord = word.getWordString();
			}

			// If adding the word caused the bot to reach his limit, stop.
			if (score >= botScoreToBeat)
			{
				break;
			}
		}

		ScrambleMove computerMove = new ScrambleMove(0, System.currentTimeMillis(), 0, computerWords, score, longestWord, highestScoringWord, maxScore, 0);
		gameManager.mGameState.mMove = computerMove;
		ManagerRegistry.getGameCenter().buildAndSubmitStandardMove(gameManager);

		// Show the notification that the move has been advanced, if necessary.
		if (startedFromPushNotification)
		{
			showMoveNotification(fromIntent, game);
		}
	}

	/**
	 * Determines SCRAMBLECOACH's score based on the round and the skill of the user.
	 */
	private int chooseBotScore(int currentRound, int player1Score, int player1Count, boolean isNewUser, int winPercentage)
	{
		int score = 0;
		if (player1Score < 0 || player1Count <= 0)
		{
			// Without a player score, pick a random score from the round's range.
			int[] scoreRanges;
			if (isNewUser)
			{
				scoreRanges = scoreRangesWhenNewUser;
			}
			else
			{
				scoreRanges = scoreRangesOtherwise;
			}

			// Each round reads the pair at currentRound * 2 and currentRound * 2 + 1. With six
			// entries per table, only rounds 0 to 2 are valid. For example, round 1 for a new user
			// gives 190 to 225.
			int rangeIndex = currentRound * 2;
			score = randomInRange(scoreRanges[rangeIndex], scoreRanges[rangeIndex + 1]);
		}
		else
		{
			if (player1Score < 90)
			{
				// Low scoring player: 15 or 16 words worth 6 points each.
				int minWordCount = 15;
				int maxWordCount = 16;
				int targetWordCount = randomInRange(minWordCount, maxWordCount);
				// The bot scores 15 * 6 = 90 or 16 * 6 = 96. Both are at or above any score below
				// 90.
				int targetScore = targetWordCount * 6;
				score = targetScore;
			}
			else
			{
				// Use the player's average word score. With the win percentage the bot plays
				// up to 20% more words than the player, otherwise up to 20% fewer.
				float avgWordScore = (float)player1Score / player1Count;
				// The draw is 0 to 100 inclusive, so a winPercentage of 0 never takes the higher
				// branch, and anything above 100 always does.
				if (randomInRange(0, 100) < winPercentage)
				{
					// With an average of 10 from 200 points in 20 words, the bot plays 20 to 24
					// words for 200 to 240. The ceiling rounds a fractional result toward a win.
					int targetWordCount = randomInRange(player1Count, Math.round(player1Count * 1.2f));
					score = (int)Math.ceil(avgWordScore * targetWordCount);
				}
				else
				{
					// In the same example this gives round(16) = 16 to 20 words for 160 to 200.
					// The floor rounds a fractional result toward a loss.
					int targetWordCount = randomInRange(Math.round(player1Count * 0.8f), player1Count);
					score = (int)Math.floor(avgWordScore * targetWordCount);
				}
			}
		}

		return score;
	}

	// Gets a random integer in the range [min, max]
	private int randomInRange(int min, int max)
	{
		Random random = new Random();
		// Both ends are inclusive. For example, min 15 and max 16 returns 15 or 16. The result
		// never leaves [min, max] because nextFloat is below 1 and round cannot go past max - min.
		int range = Math.round((max - min) * random.nextFloat());
		return range + min;
	}

	/**
	 * Check to see if it is time to advance a move in this specific game.
	 */
	public void checkSoloMoveReminder(GameManager gameManager)
	{
		if (gameManager == null || !ManagerRegistry.getGameCenter().hasCurrentUser())
		{
			return;
		}

		WFGame game = gameManager.getGame();
		if (game != null && game.isSoloModeCreateType() && game.getDisplayState() == WFGame.WFGameDisplayState.MOVE_OPPONENT)
		{
			// Make sure it's time to move SCRAMBLECOACH.
			long timeRemainingMillis = getPlaybackDelayMillis(game);
			// Only a zero delay (variant 3 or an FTUE game) moves the coach here. Any other delay
			// schedules the reminder a full delay from now.
			if (timeRemainingMillis <= 0)
			{
				// Ok, it's time to move this SCRAMBLECOACH game.
				submitSoloMove(null, game, false);
			}
			else
			{
				// Schedule the move notification alarm
				scheduleMoveNotification(timeRemainingMillis);
			}
		}
	}

	/**
	 * Called after a move from the game board was submitted: in a solo game the coach's answer is
	 * played or scheduled.
	 */
	public void registerMoveFromArena(WFMove move)
	{
		WFGame game = ManagerRegistry.getGameCenter().getGame(move.getGameId());
		if (game != null && game.isSoloModeCreateType())
		{
			checkSoloMoveReminder(ManagerRegistry.getGameCenter().getGameManager(game.getGameId(), true));
		}
	}

	/**
	 * Schedules a push notification (really just a broadcast intent) after a delay.
	 */
	private void scheduleMoveNotification(long delayMillis)
	{
		if (delayMillis == 0)
		{
			return;
		}
		final long timeToFireMillis = System.currentTimeMillis() + delayMillis;
		final WFUser user = ManagerRegistry.getUserCenter().getCurrentUserSafe();
		String userId = user != null ? user.getMeldelixAccountId() : null;
		// PushMetadata takes the fire time in seconds, not milliseconds.
		PushMetadata pushMetadata = new PushMetadata(userId, "local_notif", "reminder_soloplay", "move_solo_play", "", timeToFireMillis / 1000);
		Intent intent = new Intent("com.meldelix.scramble.solomodemovenotif");
		pushMetadata.writeToIntent(intent);

		final Context context = ScrambleApplication.getInstance();
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// This uses request code 0 and a fixed action, so FLAG_UPDATE_CURRENT replaces the extras
		// of any pending solo move alarm instead of adding a second one.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		try
		{
			// RTC alarms do not wake the device, and alarms do not survive a reboot. Creation
			// alarms are restored on BOOT_COMPLETED from the times saved in preferences.
			alarmManager.set(AlarmManager.RTC, timeToFireMillis, pendingIntent);
			Services.getAnalytics().recordMessageSent(pushMetadata, "c:scheduled");
		}
		catch (Exception ex)
		{
			Crashlytics.logException(ex);
		}
	}

	/**
	 * Forgets the signed-out user's solo mode: the pending solo alarms and the times saved for them.
	 */
	public void clear()
	{
		Context context = ScrambleApplication.getInstance();
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		for (String action : new String[] {"com.meldelix.scramble.solomodemovenotif", "com.meldelix.scramble.solomodecreateinstall", "com.meldelix.scramble.solomodecreatezeromoves"})
		{
			alarmManager.cancel(PendingIntent.getBroadcast(context, 0, new Intent(action), PendingIntent.FLAG_CANCEL_CURRENT));
		}
		context.getSharedPreferences("social_mode_prefs", Context.MODE_PRIVATE).edit().clear().commit();
	}

	private void cancelMoveNotification()
	{
		Context context = ScrambleApplication.getInstance();
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Intent intentInfo = new Intent("com.meldelix.scramble.solomodemovenotif");
		PushIntentHelper.sendPendingBroadcast(context, 0, intentInfo);
		alarmManager.cancel(PendingIntent.getBroadcast(context, 0, intentInfo, PendingIntent.FLAG_CANCEL_CURRENT));
	}

	/**
	 * Creates and shows a move notification if the user has notifications enabled.
	 */
	public void showMoveNotification(Intent fromIntent, WFGame game)
	{
		if (game == null)
		{
			return;
		}
		WFUserPreferences preferences = ManagerRegistry.getUserCenter().getUserPreferences();
		if (preferences.areNotificationsEnabled())
		{
			final Context context = ScrambleApplication.getInstance();
			Intent launchIntent = new Intent(context, GameListActivity.class);
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			launchIntent.putExtra("FROM_MOVE_NOTIFICATION", true);
			launchIntent.putExtra("FROM_NOTIFICATION", true);
			final Uri datauri = ScrambleUtilityCenter.buildDeepLink(context, LaunchAction.ShowGame, "game_id", String.valueOf(game.getGameId()));
			launchIntent.setData(datauri);
			PushIntentHelper.copyMetadata(fromIntent,launchIntent);

			final String notificationMessage = game.isGameOver() ? context.getString(R.string.game_notification_game_over) :
				context.getString(R.string.game_status_move_user, game.getOpponentName());
			Services.getAnalytics().countEvent(ZtCounter.NOTIFICATION, ZtKingdom.GAME, ZtPhylum.SENT, AppInfoHelper.getNetworkType(context), null, null, 0, null);
			Services.getNetworkManager().showNotificationWithSound(context, 669, R.drawable.notification_icon, ScrambleApplication.getInstance().getNotificationTitle(), notificationMessage,
				launchIntent, preferences.isNotificationVibrationEnabled(),
				preferences.getNotificationRingetoneUri(), true);
		}
	}

	/**
	 * Finds any in-progress solo mode game.
	 */
	public WFGame getActiveSoloGame()
	{
		WFGame soloGame = null;
		// Only the first active solo game is returned, or null when there is none.
		List<WFGame> games = ManagerRegistry.getGameCenter().findActiveSoloModeGames();
		if (games != null && games.size() != 0)
		{
			soloGame = games.get(0);
		}
		return soloGame;
	}

	/**
	 * The wrapper method that creates and executes the task to determine whether a Solo Game has to be advanced a move.
	 */
	private void runSoloModeCheck(final boolean startedFromPushNotification)
	{
		new SoloModeUpdateTask(this, startedFromPushNotification).executePooled();
	}

	/**
	 * Advances solo games whose move delay has passed and resigns solo games
	 * the user has left untouched for 11 days.
	 */
	public synchronized void processSoloGames(boolean startedFromPushNotification)
	{
		List<WFGame> games = ManagerRegistry.getGameCenter().findActiveSoloModeGames();
		if (!CollectionUtils.isEmpty(games))
		{
			final long currentTime = System.currentTimeMillis();
			for (WFGame game : games)
			{
				long lastMoveTime = 0;
				WFMove lastMove = ManagerRegistry.getGameCenter().getLastMoveSafe(game.getGameId());
				if (lastMove != null && lastMove.getCreatedAt() != null)
				{
					lastMoveTime = lastMove.getCreatedAt().getTime();
				}
				else
				{
					// With no usable last move, timing falls back to the game's creation time, so
					// getCreatedAt must not be null here.
					lastMoveTime = game.getCreatedAt().getTime();
				}
				if (game.isTheirTurn())
				{
					final long timeSinceLastMove = currentTime - lastMoveTime;
					// For the 15 minute variant the coach moves once 900,000 ms or more have
					// passed since the last move.
					long moveDelayMillis = getPlaybackDelayMillis(game);

					// When the move reminder timer expires, we'll advance the move.
					if (timeSinceLastMove >= moveDelayMillis)
					{
						submitSoloMove(null, game, startedFromPushNotification);
					}
				}
				else if (game.isYourTurn())
				{
					// If they don't move in 11 days, resign their game.
					final long timeSinceLastMove = currentTime - lastMoveTime;
					// 11 days * 86,400,000 ms = 950,400,000 ms.
					if (timeSinceLastMove  >= 950400000L)
					{
						ManagerRegistry.getGameCenter().submitResignMove(game);
					}
				}
			}
		}
	}

	/**
	 * If there are no active solo mode games, the user can start one.
	 */
	public boolean hasNoActiveSoloGames()
	{
		boolean canPlaySolo = false;
		List<WFGame> games = ManagerRegistry.getGameCenter().findActiveSoloModeGames();
		if (games == null || games.size() < 1)
		{
			canPlaySolo = true;
		}

		return canPlaySolo;
	}

	public void handleSoloAction(Intent intent)
	{
		final String action = intent.getAction();
		if ("com.meldelix.scramble.solomodemovenotif".equals(action))
		{
			runSoloModeCheck(true);
		}
		else if ("com.meldelix.scramble.solomodecreateinstall".equals(action))
		{
			SharedPreferences sharedPrefs = ScrambleApplication.getInstance().getSharedPreferences("social_mode_prefs", Context.MODE_PRIVATE);
			Editor editor = sharedPrefs.edit();
			// Setting this flag before loading stops scheduleDay1AlarmIfNeeded from scheduling
			// day-1 again.
			editor.putBoolean("day1AlarmFired", true);
			editor.commit();
			fetchSoloGameForIntent(intent);
		}
		else if ("com.meldelix.scramble.solomodecreatezeromoves".equals(action))
		{
			SharedPreferences sharedPrefs = ScrambleApplication.getInstance().getSharedPreferences("social_mode_prefs", Context.MODE_PRIVATE);
			Editor editor = sharedPrefs.edit();
			// Resetting to -1 lets the next refresh schedule a new zero-moves alarm if the user
			// still has no moves.
			editor.putLong("zeroMovesAlarmSetTime", -1L);
			editor.remove("zeroMovesAlarmSetTimeType");
			editor.commit();
			fetchSoloGameForIntent(intent);
		}
		else if (Intent.ACTION_BOOT_COMPLETED.equals(action))
		{
			// Restore a stored alarm after a reboot. The day-1 alarm is checked
			// before the zero moves alarm.
			SharedPreferences sharedPrefs = ScrambleApplication.getInstance().getSharedPreferences("social_mode_prefs", Context.MODE_PRIVATE);
			// Saved times are wall clock milliseconds, and times already past are dropped. Because
			// of the else-if, the zero-moves alarm is only considered when the day-1 test fails.
			if (!sharedPrefs.getBoolean("day1AlarmFired", false) && sharedPrefs.getLong("day1AlarmSetTime", -1L) > 0)
			{
				long alarmSetValue = sharedPrefs.getLong("day1AlarmSetTime", -1L);

				// Only restore the alarm if it was set for the future.
				if (alarmSetValue > System.currentTimeMillis())
				{
					String ztrack = sharedPrefs.getString("day1AlarmSetTimeType", null);
					scheduleAlarm("com.meldelix.scramble.solomodecreateinstall", alarmSetValue, SoloCreateDelay.findByZTrack(ztrack));
				}
			}
			else if (sharedPrefs.getLong("zeroMovesAlarmSetTime", -1L) > 0)
			{
				long alarmSetValue = sharedPrefs.getLong("zeroMovesAlarmSetTime", -1L);

				// Only restore the alarm if it was set for the future.
				if (alarmSetValue > System.currentTimeMillis())
				{
					String ztrack = sharedPrefs.getString("zeroMovesAlarmSetTimeType", null);
					scheduleAlarm("com.meldelix.scramble.solomodecreatezeromoves", alarmSetValue, SoloCreateDelay.findByZTrack(ztrack));
				}
			}
		}
	}
	
	/**
	 * Returns either empty string ("") or a delay before the move will be advanced.
	 */
	public String getWaitingStatusText(WFGame game)
	{
		String waitingText = "";
		final long timeOfLastMove = game.getTimeOfLastMove() == null ? 0 : game.getTimeOfLastMove().getTime();
		// Without a recorded last move, the text stays empty.
		if (timeOfLastMove > 0)
		{
			final long timeRemaining = getPlaybackDelayMillis(game);
			final long millisSinceLastPlay = System.currentTimeMillis() - timeOfLastMove;
			// The wait is clamped at 0 once overdue. For example, a 15 minute delay with 5 minutes
			// passed shows 10 minutes.
			final long timeToWait = Math.max(0, timeRemaining - millisSinceLastPlay);
			final String timeString = ScrambleUIUtils.getTimeRemainingString(timeToWait, ScrambleApplication.getInstance());
			waitingText = ScrambleApplication.getInstance().getString(R.string.txt_game_status_solo_mode_waiting, timeString);
		}
		return waitingText;
	}
	
	public void fetchSoloGameForIntent(Intent fromIntent)
	{
		loadSoloGameAsync(fromIntent, false, null);
	}

	@Override
	public void onRefresh(WFSyncResult syncResult)
	{
		scheduleSoloAlarms();
	}

	@Override
	public void onRefreshError(WFAppModelErrorCode errorCode, String errorMessage)
	{
	}

	/**
	 * This method scans the state of the user. If they should be scheduled for any SoloCreate alarms,
	 * it will schedule them.
	 */
	private synchronized void scheduleSoloAlarms()
	{
		// The day-1 alarm comes first
		if (!scheduleDay1AlarmIfNeeded())
		{
			// zero moves is only activated when day 1 doesn't apply
			scheduleZeroMovesAlarm();
		}
	}

	/**
	 * Helper to schedule the alarm that uses the PushMetadata object to schedule alarms for solo create.
	 */
	private void scheduleAlarm(String intentAction, long triggerTime, SoloCreateDelay soloCreateDelay)
	{
		final Context context = ScrambleApplication.getInstance();
		if (context != null)
		{
			final WFUser user = ManagerRegistry.getUserCenter().getCurrentUserSafe();
			String userId = user != null ? user.getMeldelixAccountId() : null;
			// findByZTrack can return null, for example for an unknown stored string. In that case
			// an empty tracking value is sent.
			PushMetadata pushMetadata = new PushMetadata(userId, "local_notif", "reminder_soloplay",
														"create_solo_play", soloCreateDelay != null ? soloCreateDelay.mZTrack : "", triggerTime / 1000);
			Intent intent = new Intent(intentAction);
			pushMetadata.writeToIntent(intent);

			AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			try
			{
				alarmManager.set(AlarmManager.RTC, triggerTime, pendingIntent);
				Services.getAnalytics().recordMessageSent(pushMetadata, "c:scheduled");
			}
			catch (Exception e)
			{
				Crashlytics.logException(e);
			}
		}
	}

	/**
	 * Schedule the Day-1 alarm if the user meets the criteria for this alarm.
	 * @return True if the user is within the day-1 window and the alarm is scheduled
	 */
	private boolean scheduleDay1AlarmIfNeeded()
	{
		// The user must be logged in to create the alarm because we need to know their install date
		if (!ManagerRegistry.getUserCenter().hasCurrentUser())
		{
			return false;
		}

		// If the day1 alarm has been scheduled and fired, we shouldn't try again for that.
		SharedPreferences sharedPrefs = ScrambleApplication.getInstance().getSharedPreferences("social_mode_prefs", Context.MODE_PRIVATE);
		if (sharedPrefs.getBoolean("day1AlarmFired", false))
		{
			return false;
		}

		// No alarm once the user has been installed longer than the delay.
		long nowMillis = System.currentTimeMillis();
		WFUser currentUser = ManagerRegistry.getUserCenter().getCurrentUserSafe();
		long installDateMillis = currentUser == null ? 0 : currentUser.getInstallDate();
		long installForMillis = nowMillis - installDateMillis;
		SoloCreateDelay soloCreateDelay = getNewInstallDelay();
		// The product is computed as an int before being widened to long. The largest delay, 72 h,
		// is 259,200,000 ms and fits.
		long quotaMillis = soloCreateDelay.mDelayHours * 60 * 60 * 1000;
		if (installForMillis > quotaMillis)
		{
			return false;
		}

		// If things are properly scheduled, we don't need
		// to set it again. This should be the common case.
		if (sharedPrefs.contains("day1AlarmSetTime"))
		{
			// Returning true here also blocks the zero-moves alarm for as long as the day-1 window
			// is open.
			return true;
		}

		// This equals installDate + quota. For example, with a 24 h quota and an install 10 h ago,
		// the alarm fires 14 h from now.
		long millisTimeOfAlarm =  quotaMillis - installForMillis + nowMillis;

		// At this point, we've made it through all the quota checks and other basic requirements
		// so we should now set the alarm as they meet our special criteria
		Editor edit = sharedPrefs.edit();
		edit.putLong("day1AlarmSetTime", millisTimeOfAlarm);
		edit.putString("day1AlarmSetTimeType", soloCreateDelay.mZTrack);
		edit.commit();

		scheduleAlarm("com.meldelix.scramble.solomodecreateinstall", millisTimeOfAlarm, soloCreateDelay);

		return true;
	}

	/**
	 * Schedule the Zero Moves alarm if the user meets the criteria for this alarm,
	 * or cancel it once the user has moves to play.
	 */
	private void scheduleZeroMovesAlarm()
	{
		// The user must be logged in to create the alarm
		if (!ManagerRegistry.getUserCenter().hasCurrentUser())
		{
			return;
		}

		// If their variant is below 2, they don't get this notification
		int zeroMovesVariant = ScrambleAppConfig.getSoloModeZeroMovesVariant();
		if (zeroMovesVariant < 2)
		{
			return;
		}

		SharedPreferences sharedPrefs = ScrambleApplication.getInstance().getSharedPreferences("social_mode_prefs", Context.MODE_PRIVATE);

		// If they've been scheduled for a day-1 push, they can't get this one
		if (sharedPrefs.contains("day1AlarmSetTime") && !sharedPrefs.getBoolean("day1AlarmFired", false))
		{
			return;
		}

		boolean hasMoves = ManagerRegistry.getGameCenter().getYourTurnGameCount() > 0;
		// The value -1 means no zero-moves alarm is pending. The key is reset to -1 rather than
		// removed, so the timeSet < 0 test below also matches after a reset.
		long timeSet = sharedPrefs.getLong("zeroMovesAlarmSetTime", -1L);

		// Cancel the alarm and delete the record once they have a move to play
		if (hasMoves && timeSet > 0)
		{
			Editor edit = sharedPrefs.edit();
			edit.putLong("zeroMovesAlarmSetTime", -1L);
			edit.remove("zeroMovesAlarmSetTimeType");
			edit.commit();

			Context context = ScrambleApplication.getInstance();
			AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			// This intent has the same action and request code 0 as the one that was scheduled.
			// The alarm is matched by action and extras are ignored, so this cancel finds it.
			Intent intentInfo = new Intent("com.meldelix.scramble.solomodecreatezeromoves");
			PushIntentHelper.sendPendingBroadcast(context, 0, intentInfo);
			alarmManager.cancel(PendingIntent.getBroadcast(context, 0, intentInfo, PendingIntent.FLAG_CANCEL_CURRENT));
		}
		else if (!hasMoves && timeSet < 0)
		{
			// No moves and no alarm set yet: schedule one after the variant's delay.
			SoloCreateDelay soloCreateDelay = getZeroMovesDelay();
			long currentTimeMillis = System.currentTimeMillis();
			long timeOfAlarm = currentTimeMillis + (soloCreateDelay.mDelayHours * 60 * 60 * 1000);
			Editor edit = sharedPrefs.edit();
			edit.putLong("zeroMovesAlarmSetTime", timeOfAlarm);
			edit.putString("zeroMovesAlarmSetTimeType", soloCreateDelay.mZTrack);
			edit.commit();

			scheduleAlarm("com.meldelix.scramble.solomodecreatezeromoves", timeOfAlarm, soloCreateDelay);
		}
	}

	/**
	 * Variants below 2 get 24 h, variant 2 gets 36 h, and 3 and above get 12 h.
	 */
	private SoloCreateDelay getNewInstallDelay()
	{
		int newInstallVariant = ScrambleAppConfig.getSoloModeNewInstallVariant();
		SoloCreateDelay soloCreateDelay = SoloCreateDelay.SOLO_PLAY_12;

		if (newInstallVariant < 2)
		{
			soloCreateDelay = SoloCreateDelay.SOLO_PLAY_24;
		}
		else if (newInstallVariant == 2)
		{
			soloCreateDelay = SoloCreateDelay.SOLO_PLAY_36;
		}
		else if (newInstallVariant >= 3)
		{
			soloCreateDelay = SoloCreateDelay.SOLO_PLAY_12;
		}
		return soloCreateDelay;
	}

	/**
	 * Variants below 2 get 0 h, 2 gets 36 h, 3 gets 48 h, and 4 and above get 72 h.
	 * scheduleZeroMovesAlarm returns early for variants below 2.
	 */
	private SoloCreateDelay getZeroMovesDelay()
	{
		int zeroMovesVariant = ScrambleAppConfig.getSoloModeZeroMovesVariant();
		SoloCreateDelay soloCreateDelay = SoloCreateDelay.SOLO_PLAY_72;

		if (zeroMovesVariant < 2)
		{
			soloCreateDelay = SoloCreateDelay.SOLO_PLAY_0;
		}
		else if (zeroMovesVariant == 2)
		{
			soloCreateDelay = SoloCreateDelay.SOLO_PLAY_36;
		}
		else if (zeroMovesVariant == 3)
		{
			soloCreateDelay = SoloCreateDelay.SOLO_PLAY_48;
		}
		else if (zeroMovesVariant >= 4)
		{
			soloCreateDelay = SoloCreateDelay.SOLO_PLAY_72;
		}

		return soloCreateDelay;
	}

	@Override
	public void onSubmitMoveStarted(WFMove move)
	{ }

	@Override
	public void onSubmitMoveError(WFMove move, WFAppModelErrorCode errorCode, String errorMessage, boolean wasIdempotent)
	{ }

	@Override
	public void onSubmittedMove(WFMove move)
	{ }

	private long getPlaybackDelayMillis(WFGame game)
	{
		long delayMillis = 0;

		// FTUE games and playback variant 3 get no delay.
		// Variant 2 waits 2 minutes, every other variant 15 minutes.
		int playbackVariant = ScrambleAppConfig.getSoloModePlaybackVariant();
		boolean isFtue = game != null && game.isFtueGame();
		if (playbackVariant != 3 && !isFtue)
		{
			int minutesDelay = playbackVariant == 2 ? 2 : 15;
			// Variant 2 gives 120,000 ms and the others give 900,000 ms.
			delayMillis = 1000 * 60 * minutesDelay;
		}

		return delayMillis;
	}
	
	/**
	 * Delay in hours paired with the tracking string stored in preferences. findByZTrack maps a
	 * stored string back to its entry.
	 */
	public enum SoloCreateDelay
	{
		SOLO_PLAY_0 (0, "solo_play_0"),
		SOLO_PLAY_12 (12, "solo_play_12"),
		SOLO_PLAY_24 (24, "solo_play_24"),
		SOLO_PLAY_36 (36, "solo_play_36"),
		SOLO_PLAY_48 (48, "solo_play_48"),
		SOLO_PLAY_72 (72, "solo_play_72"),
		;

		public int mDelayHours;
		public String mZTrack;

		private SoloCreateDelay(int delayHours, String ztrack)
		{
			mDelayHours = delayHours;
			mZTrack = ztrack;
		}

		/**
		 * Returns null for a null or unmatched zTrack. Callers must accept a null delay.
		 */
		public static SoloCreateDelay findByZTrack(String zTrack)
		{
			SoloCreateDelay result = null;

			if (zTrack != null)
			{
				for (SoloCreateDelay delay : SoloCreateDelay.values())
				{
					if (delay.mZTrack.equals(zTrack))
					{
						result = delay;
						break;
					}
				}
			}

			return result;
		}
	}
}
