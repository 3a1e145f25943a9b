/*
 * Tracks one two-player board-word game: it replays the server's move list into per-round records,
 * works out whose turn it is and the win, draw or resign display state, and runs the local
 * player's live turn. The constructor picks the board rules, parses the game's board data and
 * replays every move, optionally after building each round's word list. When a turn can be played
 * it loads or creates a shared ScrambleGameState. Guesses, boosts, hints and a one-second timer
 * then read and change that state, and endCurrentTurn stops the timer, submits or hands off the
 * move, and reports analytics. Many methods read the game state without a null check, so callers
 * should first confirm it through hasCurrentTurn or isTurnStarted.
 */
package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.ScrambleAnalytics;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.meldelix.scramble.ScrambleAnalytics.ZtClass;
import com.meldelix.scramble.ScrambleAnalytics.ZtCounter;
import com.meldelix.scramble.ScrambleAnalytics.ZtFamily;
import com.meldelix.scramble.ScrambleAnalytics.ZtGenus;
import com.meldelix.scramble.ScrambleAnalytics.ZtKingdom;
import com.meldelix.scramble.ScrambleAnalytics.ZtPhylum;
import com.meldelix.scramble.AndroidUtils;
import com.meldelix.scramble.appmodel.dailychallenge.DailyChallenge;
import com.meldelix.scramble.appmodel.leanplum.LeanplumManager;
import com.meldelix.scramble.appmodel.tournaments.TournamentGame;
import com.meldelix.scramble.CollectionUtils;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.datamodel.GameData;
import com.meldelix.scramble.datamodel.ScrambleGameState;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.datamodel.WFMove;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.game.BoardTile;
import com.meldelix.scramble.game.BoardWord;
import com.meldelix.scramble.game.Boost;
import com.meldelix.scramble.game.BoostType;
import com.meldelix.scramble.game.GameBoard;
import com.meldelix.scramble.game.RoundWord;
import com.meldelix.scramble.game.RoundWord.GuessedState;
import com.meldelix.scramble.game.ScrambleLetter;
import com.meldelix.scramble.game.ScrambleMove;
import com.meldelix.scramble.game.ScrambleMoveType;
import com.meldelix.scramble.game.ScrambleRound;
import com.meldelix.scramble.game.ScrambleSolver;
import com.meldelix.scramble.game.rules.BasicGameRules;
import com.meldelix.scramble.game.rules.GameRules;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.game.sprites.ScrambleBoard;
import com.meldelix.scramble.ui.game.sprites.ScrambleWordEntity.WordState;
import com.meldelix.scramble.ui.game.sprites.ScrambleWordEntity;
import com.meldelix.toybox.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.Timer;

/**
 * Instance methods that touch moves, rounds or the display state synchronize on this object. Timer
 * creation, cancellation and the tournament tick count use the static TIMER_LOCK instead, so a
 * timer tick and a user action cannot both replace the timer at once.
 */
public class GameManager {

	private static final String LOG_TAG = GameManager.class.getSimpleName();

	/**
	 * Outcome codes that guessWord places in a ScrambleGuessOutcome: a new valid word, a
	 * better-scoring path to a word already found (reported with the gain), a repeat that scores
	 * no better, and a word the board rules reject.
	 */
	public static final byte GUESS_OUTCOME_VALIDNEW = 0;
	public static final byte GUESS_OUTCOME_VALIDIMPROVED = 1;
	public static final byte GUESS_OUTCOME_ALREADYFOUND = 2;
	public static final byte GUESS_OUTCOME_INVALID = 3;

	/**
	 * Word-length buckets for doAnalytics. The count array has ZTRACK_MAX_TRACKED_WORD_LENGTH
	 * entries, so any word of 9 or more letters is counted in bucket 9. Buckets below the minimum
	 * are filled but never reported.
	 */
	private static final int ZTRACK_MIN_TRACKED_WORD_LENGTH = 2;
	private static final int ZTRACK_MAX_TRACKED_WORD_LENGTH = 10;

	/**
	 * Timer ticks between tournament heartbeats. sendTournamentHeartBeat sends an update only when
	 * its tick count is a multiple of this value.
	 */
	private static final int ZTRACK_REPORTING_TIME_IN_SECONDS = 15;

	protected final WFGame mGame;

	/**
	 * Moves in the order replayMove accepted them. Once the game is out of sync, later moves are
	 * still appended here but no longer interpreted.
	 */
	protected final List<WFMove> mMoves;
	/**
	 * One entry per round started. The last entry is always the current round, so
	 * getCurrentRoundId is the list size minus one.
	 */
	private final List<ScrambleRound> mRounds;
	protected final Context mContext;
	protected WFGame.WFGameDisplayState mGameDisplayState = WFGame.WFGameDisplayState.UNKNOWN;
	/**
	 * Set only in the constructor: true when the game is online and at least one of the given
	 * moves is flagged local.
	 */
	protected boolean mHasUnsentMoves;
	/**
	 * Both win flags false means a draw or no result yet. replayMove sets them when a game-ending
	 * move arrives.
	 */
	private boolean mPlayer1Wins;
	private boolean mPlayer2Wins;
	private int mFailedWords = 0;
	private int mCorrectWords = 0;
	private WFUser mPlayer1;
	private WFUser mPlayer2;

	// Game data (board and states) parsed from the game represented by this instance
	public ScrambleGameState mGameState;
	/**
	 * Null when the game's board data could not be parsed. The display state is then OUT_OF_SYNC,
	 * and most readers here fall back to empty or dummy values.
	 */
	GameData mGameData;
	public boolean mPlayEndSound;
	private boolean mWasUnviewed;

	/**
	 * Keeps endCurrentTurn from submitting the same turn twice. Only resumeTurn clears it.
	 */
	private boolean mRoundEnded;

	/**
	 * Rules for scoring, word validity and boost limits. A daily challenge supplies its own; every
	 * other game uses BasicGameRules.
	 */
	GameRules mCurrentGameBoardRules;
	/**
	 * Vision words still unfound when the turn ended, captured by endCurrentTurn before the time
	 * is zeroed.
	 */
	public List<String> mUnfoundVisionWords;
	/**
	 * Static, so it is shared by every GameManager. It guards mGameTimer and mGameTimerTickCount
	 * against the timer thread.
	 */
	private static final Object TIMER_LOCK = new Object();
	/**
	 * Boost types whose time-bonus animation has not played yet. queueTimerIncreaseAnimations adds
	 * to it, playNextTimerIncreaseAnimation takes from it, and pauseTurn drains it by applying the
	 * bonuses at once.
	 */
	Queue<BoostType> mTimerIncreaseQueue = new LinkedList<BoostType>();
	private Timer mGameTimer;

	/**
	 * Per-turn counters of words played and boosts used. sendTrackerAnalytics reports them and
	 * then resets them.
	 */
	private final ZTrackTimeBucketTracker mZTrackTimeBucketTracker = new ZTrackTimeBucketTracker();

	// Variables for boost effects
	int mTimeSinceLastWord = 0;
	/**
	 * Elapsed-realtime timestamp set each time animateUnusedBoostsOnUIThread runs.
	 */
	long mTimeOfLastBoostJump = 0;
	boolean mTimerValueAnimatingIncrease = false;
	/**
	 * Cleared by pauseTurn and set again by resumeTurn.
	 */
	boolean mScrambleBoostCanResume = true;
	/**
	 * While true, useBoost lets a Freeze start during an active Freeze, a Spin during an active
	 * scramble, and an Inspiration or MegaInspire while a hint shows. useBoost resets it once it
	 * has tried to consume a use.
	 */
	private boolean mbForcingBoost = false;

	// Timer ticks since the last tournament update
	private int mGameTimerTickCount = 0;

	/**
	 * The daily challenge this game belongs to. It is null for FTUE games and when the manager has
	 * no challenge for the game's id.
	 */
	private DailyChallenge mCurrentChallenge;

	/**
	 * UI callbacks such as animations, ending the turn and hints. Several call sites use it
	 * without checking for null.
	 */
	ScrambleGameManagerListener mGameManagerListener;

	/**
	 * The steps run in a fixed order. The unsent-move check and initial state come first, then
	 * initialReplay rebuilds rounds and turn state from the moves. A HIDDEN game state is applied
	 * last, so it replaces whatever state the replay derived.
	 */
	public GameManager(Context context, WFGame game, WFUser player1, WFUser player2, List<WFMove> moves,
			boolean initializeGameData, int gameTime) {
		// Only the application context is kept, so the manager does not hold on to whatever screen
		// created it.
		mContext = context.getApplicationContext();
		mGame = game;
		mMoves = new ArrayList<WFMove>();
		mRounds = new ArrayList<ScrambleRound>(3);
		mHasUnsentMoves = !mGame.isOfflineGame() && hasUnsentMoves(moves);
		mPlayer1 = player1;
		mPlayer2 = player2;
		setInitialGameState();
		initialReplay(moves, initializeGameData, gameTime);
		if (mGame != null && mGame.getDisplayState() == WFGame.WFGameDisplayState.HIDDEN) {
			mGameDisplayState = WFGame.WFGameDisplayState.HIDDEN;
		}
	}

	/**
	 * Returns true if any Freeze or MegaFreeze slot still has uses. It returns false when there is
	 * no game state or no boosts.
	 */
	final boolean haveFreezeLeft() {
		List<Boost> boosts = mGameState != null ? mGameState.mBoosts : null;
		int boostsCount = boosts == null ? 0 : boosts.size();
		for (int i = 0; i < boostsCount; i++) {
			Boost boost = boosts.get(i);
			if ((boost.mBoostType == BoostType.Freeze || boost.mBoostType == BoostType.MegaFreeze)
					&& boost.getRemainingUses() > 0) {
				return true;
			}
		}

		return false;
	}

	public int getFailedWords() {
		return mFailedWords;
	}

	/**
	 * True when any move is flagged local. A null list counts as having none.
	 */
	private static boolean hasUnsentMoves(List<WFMove> moves) {
		if (moves != null) {
			for (WFMove move : moves) {
				if (move.isLocal()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Stores every round's word list in the game data, either rescored from the cache on WFGame or
	 * freshly solved. It does nothing when the game data failed to parse.
	 */
	public synchronized void setGameboardWords() {
		if (mGameData != null) {
			int numRounds = mGameData.getNumRounds();
			mGameData.setAllWords(getAllBoardWords(numRounds));
		}
	}

	/**
	 * Chooses the display state before replay. If the game is matchmaking or has opponent id 0,
	 * the state is MATCHMAKING. Otherwise it is the opponent's move when the creator is the
	 * opponent, and the user's move when not. replayMove then changes the state as each move is
	 * applied. This method also chooses the daily challenge and the board rules.
	 */
	private void setInitialGameState() {
		if (mGame.isMatchMaking()
				|| mGame.getOpponentId() == 0) {
			mGameDisplayState = WFGame.WFGameDisplayState.MATCHMAKING;
		} else {
			mGameDisplayState = mGame.getCreatedByUserId() == mGame.getOpponentId() ? WFGame.WFGameDisplayState.MOVE_OPPONENT
					: WFGame.WFGameDisplayState.MOVE_USER;
		}

		mCurrentChallenge = mGame.isFtueGame() ? null : ManagerRegistry.getDailyChallengeManager().getDailyChallenge(mGame.getDailyChallengeId());

		if (mCurrentChallenge != null) {
			mCurrentGameBoardRules = mCurrentChallenge.getGameBoardRules();
		} else {
			mCurrentGameBoardRules = new BasicGameRules();
		}
	}

	/**
	 * Rebuilds everything from scratch: it clears moves, opens round 0, parses the board data and
	 * replays each move. It then decides whether a live game state is needed. Tournaments always
	 * get a fresh one. It is your turn or a daily challenge in a game that isn't over: the saved
	 * state is loaded, or a fresh one is made. It is their turn: a fresh one is made. In any other
	 * case mGameState stays as it was, which is null during construction.
	 */
	private void initialReplay(List<WFMove> moves, boolean initializeGameData, int gameTime) {
		mMoves.clear();
		mRounds.clear();
		mRounds.add(new ScrambleRound(0));

		mGameData = GameData.parseGameData(mGame.getGameData());
		// if mGameData is null it means it couldn't be parsed from the gameData because the data is bad.
		// So this whole game is currently messed up
		if (mGameData == null) {
			mGameDisplayState = WFGame.WFGameDisplayState.OUT_OF_SYNC;
		} else {
			// Gameboard words/scores built here
			if (initializeGameData) {
				setGameboardWords();
			}

			// Status info
			mPlayer1sTurn = getCurrentRound().getNextPlayerIndex() == 0;
			int movesSize = moves == null ? 0 : moves.size();
			for (int i = 0; i < movesSize; i++) {
				replayMove(moves.get(i));
			}

			// set up game state only if it's YOUR TURN and it's a live game and not game over
			// except in the case of tournaments if game is over we still want to get ready for the round screen
			if (gameTime > 0 && getCurrentRoundId() == 0) {
				// A positive gameTime replaces the stored total game time, but only while the game
				// is still in its first round.
				mGameData.setTotalGameTime(gameTime);
			}
			if (isTournamentGame() || isFastPlayTournamentGame()) {
				// Tournament states are never loaded from storage. They start fresh with a move
				// that costs no energy.
				mGameState = new ScrambleGameState(getGameId(), getCurrentTurnPlayerId(), getCurrentRoundId(), mGameData.getTotalGameTime());
				mGameState.mMove = new ScrambleMove(0, 0, 0, null, 0, null, null, 0, 0);
			} else if (!isGameOver() && (isYourTurn() || isDailyChallenge())) {
				// Resumes a turn the user left part-way, including boosts, time and found words.
				mGameState = ManagerRegistry.getGameCenter().loadGameState(mGame, getCurrentRoundId());

				/*
				 * Rebuild the saved move's words from their paths on the current board.
				 */
				if (mGameState != null) {
					// Each saved word is rebuilt from its tile path on the current board under the
					// current rules. Its letters and score therefore come from the board, not from
					// the saved copy. All other move fields are copied across unchanged.
					ScrambleMove moveToReorient = mGameState.mMove;
					List<BoardWord> words = mGameState.mMove.getWordsFound();
					int wordCount = words.size();
					List<BoardWord> checkedWordCopy = new ArrayList<BoardWord>(wordCount);

					GameBoard gameBoard = getCurrentGameBoard();
					for (int j = 0; j < wordCount; j++) {
						BoardWord w = words.get(j);
						checkedWordCopy.add(gameBoard.getBoardWord(mCurrentGameBoardRules, w.mPath));
					}

					mGameState.mMove = new ScrambleMove(moveToReorient.getCostsEnergy(), moveToReorient.getTimeEnergyUsed(), moveToReorient.getEnergyUsed(), checkedWordCopy, moveToReorient.getScore(), moveToReorient.getLongestWord(), moveToReorient.getHighestScoringWord(), moveToReorient.getHighestScoringWordPoints(), moveToReorient.getSpeed());
				} else {
					// No saved state exists, so a new turn starts with the per-move energy cost
					// and no words.
					mGameState = new ScrambleGameState(getGameId(), getCurrentTurnPlayerId(), getCurrentRoundId(), mGameData.getTotalGameTime());
					mGameState.mMove = new ScrambleMove(getEnergyCostPerMove(), 0, 0, null, 0, null, null, 0, 0);
				}
			} else if (!isGameOver() && isTheirTurn()) {
				mGameState = new ScrambleGameState(getGameId(), getCurrentTurnPlayerId(), getCurrentRoundId(), mGameData.getTotalGameTime());
				mGameState.mMove = new ScrambleMove(getEnergyCostPerMove(), 0, 0, null, 0, null, null, 0, 0);
			}
		}

		// The end sound is enabled only when at least 15 seconds remain at load time. Tournament,
		// in-turn and no-state cases follow the same test.
		mPlayEndSound = mGameState != null && mGameState.mTimeRemaining >= 15;
	}

	/**
	 * A regular game is free when free PvP play is enabled in the config. Every other case uses
	 * the configured energy cost.
	 */
	private int getEnergyCostPerMove() {
		return ScrambleAppConfig.isFreePvpPlayEnabled() && this.getGameMode() == GameMode.RegularScramble ? 0 : ScrambleAppConfig.getEnergyCostPerMove();
	}

	/**
	 * The word lists are kept as a serialized string on the WFGame, so later loads can skip the
	 * solver.
	 */
	private void cacheBoardWords(WFGame game, List<List<BoardWord>> wordLists) {
		game.setFoundWords(BoardWord.serializeBoardWordsListsToString(wordLists));
	}

	private List<List<BoardWord>> getCachedBoardWords(WFGame game, GameRules gameRule) {
		return BoardWord.parseBoardWordsLists(game == null ? null : game.getFoundWords(), gameRule);
	}

	/**
	 * The cache is used only when it holds exactly numRounds lists. For example, 2 cached lists
	 * for a 3-round game make every round be solved again, and the cache is overwritten. Cached
	 * paths are kept, but each score is recomputed from the board and the current rules, so a rule
	 * change cannot leave stale scores. A null round in the cache is skipped, which makes the
	 * result shorter than numRounds.
	 */
	private ArrayList<List<BoardWord>> getAllBoardWords(int numRounds) {
		ArrayList<List<BoardWord>> boardWords;
		List<List<BoardWord>> cachedWords = getCachedBoardWords(mGame, mCurrentGameBoardRules);
		if (cachedWords != null && cachedWords.size() == numRounds) {
			// cached words, scores recalculated
			boardWords = new ArrayList<List<BoardWord>>();
			for (int i = 0; i < numRounds; i++) {
				GameBoard gb = mGameData.getGameBoard(i);
				List<BoardWord> boardWordsForRound = cachedWords.get(i);
				if (boardWordsForRound != null) {
					int boardWordSize = boardWordsForRound.size();
					List<BoardWord> finalWordsForRound = new ArrayList<BoardWord>(boardWordSize);
					for (int j = 0; j < boardWordSize; j++) {
						BoardWord wordToParse = boardWordsForRound.get(j);
						BoardWord newWord = new BoardWord(wordToParse.mWord, wordToParse.mPath, mCurrentGameBoardRules.calculateScore(gb, wordToParse.mPath));
						finalWordsForRound.add(newWord);
					}
					boardWords.add(finalWordsForRound);
				}
			}
		} else {
			// +words, +scores
			boardWords = buildBoardWords(numRounds);
			// cache these
			cacheBoardWords(mGame, boardWords);
		}

		return boardWords;
	}

	/**
	 * Runs the solver on each round's board. The sort is ascending by score and then reversed, so
	 * each round's list starts with its highest-scoring word.
	 */
	private ArrayList<List<BoardWord>> buildBoardWords(int numRounds) {
		ArrayList<List<BoardWord>> wordMaps = new ArrayList<List<BoardWord>>(numRounds);
		for (int i = 0; i < numRounds; i++) {
			GameBoard gb = mGameData.getGameBoard(i);
			ScrambleSolver boardSolver = new ScrambleSolver(mCurrentGameBoardRules, gb);
			List<BoardWord> wordList = boardSolver.findAllWords();

			// sort by score, highest first
			Collections.sort(wordList, BoardWord.SCORE_COMPARATOR);
			Collections.reverse(wordList);

			wordMaps.add(wordList);
		}
		return wordMaps;
	}

	/**
	 * Runs on the UI thread. For an FTUE game whose board data does not start with the fixed FTUE
	 * prefix, it checks the switch flag for the FTUE app version incremented by 4. If that flag is
	 * set, it clears the flag before restarting the FTUE, so the restart happens only once.
	 */
	final void checkAndDoFTUEThings(final WFGame game) {
		ThreadUtils.runOnUiThread(new Runnable() {
			public void run() {
				// Restart the FTUE only if the current board is not already the FTUE board and a switch is pending
				if (game.isFtueGame() && !game.getGameData().startsWith("fttsouuourrmna")) {
					String boardVersionFTUE = AppVersionIncrementUtils.getIncrementedAppVersion(ScrambleAppConfig.getAppVersionFtue(), 4);
					if(AndroidUtils.shouldSwitchFTUE(boardVersionFTUE)) {
						AndroidUtils.setShouldSwitchFTUE(false);
						game.restartFtue();
					}
				}
			}
		});
	}

	/**
	 * Records when the animation was requested, then animates only the first boost that still has
	 * uses. It stops after that one.
	 */
	final void animateUnusedBoostsOnUIThread() {
		mTimeOfLastBoostJump = SystemClock.elapsedRealtime();
		ThreadUtils.runOnUiThread(new Runnable() {
			public void run() {
				for(Boost boost : getBoosts()) {
					if (boost != null && boost.getRemainingUses() > 0) {
						mGameManagerListener.animateTimerIncrease(boost.mBoostType);
						return;
					}
				}
			}
		});
	}

	/**
	 * The loop condition re-checks for an active Freeze or MegaFreeze on every pass, so once
	 * useBoost starts one, no further freeze slot is spent. It finds the slot through getBoosts
	 * copies but spends the use through useBoost on the real slot at the same index.
	 */
	final void useFreezeBoostIfAvailableOnUIThread() {
		ThreadUtils.runOnUiThread(new Runnable() {
			public void run() {
				// check if the user has a freeze boost and has no freeze active in which case use the freeze boost
				for (int i = 0; i < getBoosts().size() && !isFreezeActive() && !isMegaFreezeActive();
					 i++) {
					final Boost boost = getBoosts().get(i);
					if (boost != null && (boost.mBoostType == BoostType.Freeze || boost.mBoostType == BoostType.MegaFreeze) && boost.getRemainingUses() > 0) {
						useBoost(i);
					}
				}
			}
		});
	}

	/**
	 * Applies one server or local move to the round records and the display state. Any order gap,
	 * unparsable move or thrown error marks the game OUT_OF_SYNC. After that, later moves are only
	 * recorded, not interpreted.
	 */
	private synchronized void replayMove(WFMove move) {

		if (mGameDisplayState == WFGame.WFGameDisplayState.OUT_OF_SYNC) {
			// replaying move after already found to be OUT_OF_SYNC
			mMoves.add(move);
			return;
		}

		// Check that move order is correct
		try {
			// The first move accepted must have index 0.
			if (mMoves.size() == 0 && move.getMoveIndex() != 0) {
				mGameDisplayState = WFGame.WFGameDisplayState.OUT_OF_SYNC;
				return;
			}
			if (mMoves.size() > 0) {
				WFMove previousMove = mMoves.get(mMoves.size() - 1);
				// Each later move must follow the previous index by exactly one. A game-over move
				// is exempt and may arrive with any index.
				if (move.getMoveIndex() != previousMove.getMoveIndex() + 1 && !move.isGameOverMove()) {
					mGameDisplayState = WFGame.WFGameDisplayState.OUT_OF_SYNC;
					return;
				}
			}

			// The move is parsed against the board of the round it belongs to, which is the
			// current last round.
			ScrambleMove nextMove = ScrambleMove.buildFromWFMove(getGameBoard(getCurrentRoundId()), move, mCurrentGameBoardRules);
			if (nextMove == null) {
				mGameDisplayState = WFGame.WFGameDisplayState.OUT_OF_SYNC;
				return;
			}

			mMoves.add(move);

			boolean roundOver = false;
			ScrambleRound currentRound = getCurrentRound();
			if (nextMove.getType() == ScrambleMoveType.SubmitMove) {
				currentRound.addMove(nextMove);

				// A completed round opens the next one until the game data's round count is
				// reached. For example, in a 3-round game, completing round index 2 leaves three
				// rounds, 3 is not below 3, and the game ends with totals compared.
				if (currentRound.isComplete()) {
					if (mRounds.size() < mGameData.getNumRounds()) {
						mRounds.add(new ScrambleRound(getCurrentRoundId() + 1));
					} else {
						roundOver = true;
						int player1Score = getTotalScore(0);
						int player2Score = getTotalScore(1);
						mPlayer1Wins = player1Score > player2Score;
						mPlayer2Wins = player2Score > player1Score;
					}
				}
			} else if (nextMove.getType() == ScrambleMoveType.DeclineInvite) {
				roundOver = true;
			} else if (nextMove.getType() == ScrambleMoveType.Resign) {
				roundOver = true;
				// The player who resigned loses. If the current user resigned and is player 1,
				// player 2 wins, and the opposite when the opponent resigned.
				if (getCurrentUserId() == move.getUserId()) {
					mPlayer1Wins = !areWePlayer1();
					mPlayer2Wins = areWePlayer1();
				} else {
					mPlayer1Wins = areWePlayer1();
					mPlayer2Wins = !areWePlayer1();
				}
			} else if (nextMove.getType() == ScrambleMoveType.GameOver) {
				roundOver = true;
				int player1Score = getTotalScore(0);
				int player2Score = getTotalScore(1);
				mPlayer1Wins = player1Score > player2Score;
				mPlayer2Wins = player2Score > player1Score;
			} else if (nextMove.getType() == ScrambleMoveType.Draw) {
				roundOver = true;
				mPlayer1Wins = false;
				mPlayer2Wins = false;
			}

			if (roundOver) {
				if (nextMove.getType() == ScrambleMoveType.DeclineInvite) {
					mGameDisplayState = WFGame.WFGameDisplayState.INVITE_DECLINED_USER;
				} else if (nextMove.getType() == ScrambleMoveType.GameOver || nextMove.getType() == ScrambleMoveType.SubmitMove) {
					// Win flags are translated into user-relative states, so the same result shows
					// as WON_USER or WON_OPPONENT depending on which side we are.
					if (mPlayer1Wins) {
						if (areWePlayer1()) {
							mGameDisplayState = WFGame.WFGameDisplayState.WON_USER;
						} else {
							mGameDisplayState = WFGame.WFGameDisplayState.WON_OPPONENT;
						}
					} else if (mPlayer2Wins) {
						if (areWePlayer1()) {
							mGameDisplayState = WFGame.WFGameDisplayState.WON_OPPONENT;
						} else {
							mGameDisplayState = WFGame.WFGameDisplayState.WON_USER;
						}
					} else {
						mGameDisplayState = WFGame.WFGameDisplayState.DRAW;
					}
				} else if (nextMove.getType() == ScrambleMoveType.Resign) {
					if (getCurrentUserId() == move.getUserId()) {
						mGameDisplayState = WFGame.WFGameDisplayState.RESIGNED_USER;
						// Sets the win flags for our own resignation again, to the same values the
						// resign branch above computed.
						if(areWePlayer1()) {
							mPlayer1Wins = false;
							mPlayer2Wins = true;
						} else {
							mPlayer1Wins = true;
							mPlayer2Wins = false;
						}
					} else {
						mGameDisplayState = WFGame.WFGameDisplayState.RESIGNED_OPPONENT;
					}
				}
			} else {
				// The game goes on: the turn passes to the other side. A fresh game state is
				// created for that turn, with its move's start time set to now.
				mPlayer1sTurn = !mPlayer1sTurn;
				if (mPlayer1sTurn) {
					if (areWePlayer1()) {
						mGameDisplayState = WFGame.WFGameDisplayState.MOVE_USER;
					} else {
						mGameDisplayState = WFGame.WFGameDisplayState.MOVE_OPPONENT;
					}
				} else {
					if (areWePlayer1()) {
						mGameDisplayState = WFGame.WFGameDisplayState.MOVE_OPPONENT;
					} else {
						mGameDisplayState = WFGame.WFGameDisplayState.MOVE_USER;
					}
				}

				mGameState = new ScrambleGameState(getGameId(), getCurrentTurnPlayerId(),
						getCurrentRoundId(), mGameData.getTotalGameTime());
				mGameState.mMove = new ScrambleMove(getEnergyCostPerMove(), System.currentTimeMillis(),
						0, null, 0, null ,null, 0, 0);
			}
		} catch (Throwable t) {
			// Move was bad
			mGameDisplayState = WFGame.WFGameDisplayState.OUT_OF_SYNC;
			return;
		}
	}

	public boolean isPlayer2(long userId) {
		WFUser player2 = getPlayer2();
		return player2 != null && player2.getUserId() == userId;
	}

	/**
	 * Counts the words in getWordsForRound that player 1 found. An invalid round gives 0.
	 */
	public synchronized int getRoundWordCountForPlayer1(int round) {
		List<RoundWord> words = getWordsForRound(round);
		int wordCount = words == null ? 0 : words.size();

		int numberFound = 0;
		for (int i = 0; i < wordCount; i++) {
			RoundWord roundWord = words.get(i);
			numberFound = roundWord.player1Found() ? numberFound + 1 : numberFound;
		}
		return numberFound;
	}

	/**
	 * Merges the round's solver words with each player's finds. An invalid round, a missing round
	 * or missing game data gives an empty list. A word enters the map only if the rules accept it.
	 * Finds are attached only to words already in the map, so a found word missing from the board
	 * list is dropped. The result is sorted with RoundWord.SCORE_COMPARATOR.
	 */
	public synchronized List<RoundWord> getWordsForRound(int round) {
		// Do not continue if the round Id is invalid
		if (round < 0 || round >= mRounds.size() || mRounds.get(round) == null || mGameData == null) {
			return new ArrayList<RoundWord>();
		}

		Map<String, RoundWord> roundWordsMap = new HashMap<String, RoundWord>();

		List<BoardWord> boardWords = mGameData.getAllWords(round);
		if (boardWords != null) {
			final int boardWordCount = boardWords.size();

			for (int i = 0; i < boardWordCount; i++) {
				BoardWord boardWord = boardWords.get(i);
				String key = boardWord.mWord;
				// Several paths can spell the same word. A later path replaces the entry when it
				// scores at least as much, so the highest-scoring path wins and ties go to the
				// later one.
				if (roundWordsMap.containsKey(key)) {
					RoundWord existing = roundWordsMap.get(key);
					if (existing.mBoardWord.mWordScore.getTotalScore() <= boardWord.mWordScore.getTotalScore()) {
						roundWordsMap.put(key, new RoundWord(RoundWord.GuessedState.Neither, boardWord, null, null));
					}
				} else if (mCurrentGameBoardRules.isWordValid(boardWord)) {
					roundWordsMap.put(key, new RoundWord(RoundWord.GuessedState.Neither, boardWord, null, null));
				}
			}
		}

		// Within a round, the move at index 0 holds player 1's submitted words.
		if (mRounds.get(round).getMoves().size() > 0 && mRounds.get(round).getMoves().get(0) != null) {
			List<BoardWord> wordsFound = mRounds.get(round).getMoves().get(0).getWordsFound();
			int wordsFoundSize = wordsFound.size();
			for (int i = 0; i < wordsFoundSize; i++) {
				BoardWord foundWord = wordsFound.get(i);
				RoundWord roundWord = roundWordsMap.get(foundWord.mWord);
				if (roundWord != null) {
					roundWord.addPlayer1BoardWord(foundWord);
				}
			}
		} else if (mGameState != null && mGameState.mRoundId == round && mGameState.mPlayerId == getPlayer1UserId()) {
			List<BoardWord> wordsFound = mGameState.mMove.getWordsFound();
			int wordsFoundSize = wordsFound.size();
			for (int i = 0; i < wordsFoundSize; i++) {
				BoardWord foundWord = wordsFound.get(i);
				RoundWord roundWord = roundWordsMap.get(foundWord.mWord);
				if (roundWord != null) {
					roundWord.addPlayer1BoardWord(foundWord);
				}
			}
		}

		// The move at index 1 holds player 2's submitted words. Otherwise player 2's live words
		// are used, on the same terms as for player 1.
		if (mRounds.get(round).getMoves().size() > 1 && mRounds.get(round).getMoves().get(1) != null) {
			List<BoardWord> wordsFound = mRounds.get(round).getMoves().get(1).getWordsFound();
			int wordsFoundSize = wordsFound.size();
			for (int i = 0; i < wordsFoundSize; i++) {
				BoardWord foundWord = wordsFound.get(i);
				RoundWord roundWord = roundWordsMap.get(foundWord.mWord);
				if (roundWord != null) {
					roundWord.addPlayer2BoardWord(foundWord);
				}
			}
		} else if (mGameState != null && mGameState.mRoundId == round && getPlayer2() != null && mGameState.mPlayerId == getPlayer2().getUserId()) {
			List<BoardWord> wordsFound = mGameState.mMove.getWordsFound();
			int wordsFoundSize = wordsFound.size();
			for (int i = 0; i < wordsFoundSize; i++) {
				BoardWord foundWord = wordsFound.get(i);
				RoundWord roundWord = roundWordsMap.get(foundWord.mWord);
				if (roundWord != null) {
					roundWord.addPlayer2BoardWord(foundWord);
				}
			}
		}

		List<RoundWord> roundWords = new ArrayList<RoundWord>(roundWordsMap.values());
		Collections.sort(roundWords, RoundWord.SCORE_COMPARATOR);
		return roundWords;
	}

	public void setGameManagerListener(ScrambleGameManagerListener listener) {
		mGameManagerListener = listener;
	}

	/**
	 * Clears the listener only if it is the one passed in, so a newer listener set by another
	 * screen stays in place.
	 */
	public void removeGameManagerListener(ScrambleGameManagerListener listener) {
		mGameManagerListener = mGameManagerListener != null && mGameManagerListener.equals(listener) ? null : mGameManagerListener;
	}

	/**
	 * Posts endCurrentTurn to the UI thread with the same arguments.
	 */
	final void endCurrentTurnOnUIThread(final boolean skipAutoDelaySubmit, final boolean wasTimeUp) {
		ThreadUtils.runOnUiThread(new Runnable() {
			public void run() {
				endCurrentTurn(skipAutoDelaySubmit, wasTimeUp);
			}
		});
	}

	/**
	 * Takes effect only when a turn has started and has not already ended. The timer is stopped
	 * first and the remaining time zeroed. If the listener asks to delay and skipAutoDelaySubmit
	 * is false, the method returns without marking the round ended, so a later call can still
	 * finish the turn. By then the challenge update and vision snapshot have already run.
	 */
	public void endCurrentTurn(boolean skipAutoDelaySubmit, boolean wasTimeUp) {
		synchronized (this) {
			if (isTurnStarted() && !mRoundEnded) {
				// We must stop the timer immediately to avoid some bad timing cases where this call (user-initiated) and the timer tick get called at the same time.
				stopGameTimer();

				if(mCurrentChallenge != null) {
					// Daily challenge results are scored against the goal, and the saved game is
					// deleted, as soon as time ends.
					ManagerRegistry.getDailyChallengeManager().checkGoalAndUpdateStreak(mCurrentChallenge, getCurrentScore(), this.mGameState.mMove.getNumberOfWordsFound());
					ManagerRegistry.getGameCenter().deleteGame(getGameId());
				}

				mUnfoundVisionWords = getAllVisionUnfoundWords();

				mGameState.setNoTimeRemaining();

				if (!skipAutoDelaySubmit && mGameManagerListener != null && mGameManagerListener.shouldDelayEndTurn()) {
					// Don't save move if we are in the delay between completing word and submitting move
				} else {
					if (mGameManagerListener != null) {
						mGameManagerListener.endTurn(wasTimeUp);
						mGameManagerListener.disableBoosts();
					}

					// Tournament and daily challenge turns are not sent through the game center.
					// Fast play submits only while its session is still open.
					if (isTournamentGame() || isDailyChallenge()
							|| isFastPlayTournamentGame()) {
						if (isFastPlayTournamentGame() && !ManagerRegistry.getTournamentFastPlayManager().isSessionComplete()) {
							// submit any tournament material
							ManagerRegistry.getTournamentFastPlayManager().submitFastPlayMove(mContext, mGameState, 0, true, null);
						}
					} else {
						ManagerRegistry.getGameCenter().submitStandardMove(this);
					}

					doAnalytics();

					// Mark the round as ended
					mRoundEnded = true;
				}
			}
		}
	}

	/**
	 * Fast play events may set their own boost prices. Otherwise the configured prices apply.
	 */
	public int getBoostCostForNumberSlots(int slotCount) {
		if (isFastPlayTournamentGame() && ManagerRegistry.getTournamentFastPlayManager().getEventData() != null) {
			return ManagerRegistry.getTournamentFastPlayManager().getEventData().getBoostCostForNumberSlots(slotCount);
		} else {
			return ScrambleAppConfig.getBoostCostForNumberSlots(slotCount);
		}
	}

	public int getBoostCostForSlot(int boostSlot) {
		if (isFastPlayTournamentGame() && ManagerRegistry.getTournamentFastPlayManager().getEventData() != null) {
			return ManagerRegistry.getTournamentFastPlayManager().getEventData().getBoostCostForSlot(boostSlot);
		} else {
			return ScrambleAppConfig.getBoostCostForSlot(boostSlot);
		}
	}

	public void removeBoost(int slot) {
		mGameState.removeBoost(slot);
	}

	/**
	 * True when no turn can be played, either because there is no game state or because the game
	 * has finished.
	 */
	public boolean isGameOverBeforeStarted() {
		return mGameState == null || isGameOver();
	}

	public boolean hasCurrentTurn() {
		return mGameState != null;
	}

	public ScrambleRound getCurrentRound() {
		// The current round is the last one started. This returns null only before initialReplay
		// adds round 0.
		return mRounds == null || mRounds.size() == 0 ? null : mRounds.get(getCurrentRoundId());
	}

	public int getCurrentRoundId() {
		return mRounds == null ? 0 : mRounds.size() - 1;
	}

	/**
	 * If time remains, every queued time bonus is added to the remaining time at once, instead of
	 * waiting for its animation. A timer restart is then posted with a one-second delay, and the
	 * state is saved. Tournament players are told that the game is paused.
	 */
	public void pauseTurn() {
		mScrambleBoostCanResume = false;

		if (mGameState.mTimeRemaining > 0) {
			// end the time if the timer is animating
			if (!mTimerIncreaseQueue.isEmpty()) {
				while(!mTimerIncreaseQueue.isEmpty()){
					mGameState.increaseTimerByValue(getTimerIncreaseValue(mTimerIncreaseQueue.remove()));
				}

				this.endIncreaseTimerValue();
			}

			storeGameStateIfNecessary();
		}
		if (isTournamentGame()) {
			sendTournamentMessagePaused();
		}
	}

	/**
	 * Seconds added for the boost types that grant time. Every other type adds 0.
	 */
	public int getTimerIncreaseValue(BoostType boostType){
		switch (boostType) {
			case WatchToEarn:
				return getWatchToEarnTimerIncreaseAmount();

			case Spin:
				return getScrambleBoostTimeBonus();

			case Vision:
				return getVisionTimerIncreaseAmount();

			default:
				return 0;
		}
	}

	/**
	 * Clearing mRoundEnded lets endCurrentTurn run again after a resume. If no time-increase
	 * animation is running, the timer restarts with no delay. Otherwise the end of the animation
	 * restarts it.
	 */
	public void resumeTurn() {
		synchronized (this) {
			mRoundEnded = false;
		}
		mScrambleBoostCanResume = true;
		if (!mTimerValueAnimatingIncrease) {
			endIncreaseTimerValue(0);
		}
		if (isTournamentGame())
			sendTournamentAction();
	}

	public void beginIncreaseTimerValue() {
		mTimerValueAnimatingIncrease = true;
	}

	public void endIncreaseTimerValue() {
		this.endIncreaseTimerValue(1);
	}

	/**
	 * startTimer is the first-tick delay in seconds. The restart is posted to the UI thread, and
	 * the animation flag is cleared there.
	 */
	private void endIncreaseTimerValue(final long startTimer) {
		ThreadUtils.runOnUiThread(new Runnable() {
			public void run() {
				mTimerValueAnimatingIncrease = false;
				startGameTimer(startTimer);
			}
		});
	}

	/**
	 * Cancels any existing timer of this manager before scheduling, so repeated starts never stack
	 * timers. A delay of 1 puts the first tick at 1000 ms, and ticks then follow every 1000 ms.
	 */
	final void startGameTimer(long startTime) {
		synchronized (TIMER_LOCK) {
			stopGameTimer();
			mGameTimer = new Timer("ScrambleGameTimer");
			mGameTimer.scheduleAtFixedRate(new GameTimerTask(this), startTime * 1000, 1000);
		}
	}

	/**
	 * Lets the board rules bind to this manager and the drawn board once the board sprites exist.
	 */
	public void onGameBoardReady(ScrambleBoard gameBoard) {
		mCurrentGameBoardRules.init(this, gameBoard);
	}

	private void stopGameTimer() {
		synchronized (TIMER_LOCK) {
			if (mGameTimer != null) {
				mGameTimer.cancel();
				mGameTimer = null;
			}
		}
	}

	public void resumeTurnAfterVisionBoost() {
		// Tournament players are updated as soon as the vision overlay closes.
		mGameState.setVisionInactive();

		if(isTournamentGame()){
			sendTournamentAction();
		}
	}

	/**
	 * Returns a read-only view of the round's word list, or null without game data.
	 */
	public synchronized List<BoardWord> getAllWords(int roundNumber) {
		return mGameData == null ? null : Collections.unmodifiableList(mGameData.getAllWords(roundNumber));
	}

	/**
	 * Searches from the end, so when the list holds several paths with the same text, the last one
	 * is returned. An empty word or missing data gives null.
	 */
	public synchronized BoardWord findBoardWord(int roundNumber, String word) {
		if (!TextUtils.isEmpty(word)) {
			List<BoardWord> words = mGameData == null ? null : mGameData.getAllWords(roundNumber);
			for (int i = (words == null ? 0 : words.size()) - 1; i >= 0; i--) {
				if (words.get(i).mWord.equals(word)) {
					return words.get(i);
				}
			}
		}
		return null;
	}


	// Tries to guess this word, and returns an outcome describing what happened.
	public ScrambleGuessOutcome guessWord(List<Integer> path) {
		// Works out the guessed word from its tile path and resets the idle counter. An invalid
		// word gives INVALID with 0. For a word already found, only a higher score is kept: an
		// earlier 12 and a new 15 give VALIDIMPROVED with 3, while a new 10 gives ALREADYFOUND
		// with -2. A new word is scored, added, counted for analytics and reported with its score.
		// A missing game state or move gives INVALID.
		if (mGameState == null || mGameState.mMove == null) {
			return new ScrambleGuessOutcome(GUESS_OUTCOME_INVALID, 0);
		}

		BoardWord newWord = getCurrentGameBoard().getBoardWord(mCurrentGameBoardRules, path);

		mTimeSinceLastWord = 0;

		if (mCurrentGameBoardRules.isWordValid(newWord)) {
			// End hint when user scores the word
			if (mGameState.mHintActive && mGameState.mLastHint != null && mGameState.mLastHint.mWord.equalsIgnoreCase(newWord.mWord)) {
				// A guess of the word the current hint shows ends the hint, and the hint is
				// awarded.
				endHint(true);
			}

			BoardWord previousWord = mGameState.getWord(newWord.mWord);
			if (previousWord != null) {
				int scoreDifference = newWord.mWordScore.getTotalScore() - previousWord.mWordScore.getTotalScore();
				if (scoreDifference > 0) {
					mGameState.mMove.addWord(newWord);
					return new ScrambleGuessOutcome(GUESS_OUTCOME_VALIDIMPROVED, scoreDifference);
				} else {
					return new ScrambleGuessOutcome(GUESS_OUTCOME_ALREADYFOUND, scoreDifference);
				}
			} else {
				newWord.setWordScore(mCurrentGameBoardRules.calculateScore(getCurrentGameBoard(), path));

				mGameState.mMove.addWord(newWord);
				mZTrackTimeBucketTracker.mWordsPlayed++;
				return new ScrambleGuessOutcome(GUESS_OUTCOME_VALIDNEW, newWord.mWordScore.getTotalScore());
			}
		} else {
			return new ScrambleGuessOutcome(GUESS_OUTCOME_INVALID, 0);
		}
	}

	// The board of the round currently being played
	private GameBoard getCurrentGameBoard(){
		return getGameBoard(getCurrentRoundId());
	}

	/**
	 * Compares the word spelled by the path, ignoring case, against every unfound vision word.
	 */
	public boolean isNewVisionWord(final List<Integer> path) {

		String word = getCurrentGameBoard().getBoardWord(mCurrentGameBoardRules, path).mWord;

		// iterate over current list of words to determine if it's a new vision word
		List<String> visionUnfoundWords = getAllVisionUnfoundWords();
		for (int i = visionUnfoundWords.size() - 1; i >= 0; i--) {
			if (visionUnfoundWords.get(i).equalsIgnoreCase(word)) {
				return true;
			}
		}

		return false;
	}

	public int getVisionTimerIncreaseAmount() {
		return ScrambleAppConfig.getVisionEndTimerIncrease();
	}

	public int getWatchToEarnTimerIncreaseAmount() {
		return ScrambleAppConfig.getWatchToEarnTimerIncrease();
	}

	public void setWatchToEarnGrantReward(boolean grant) {
		mGameState.setWatchToEarnGrantReward(grant);
		storeGameStateIfNecessary();
	}

	public boolean shouldWatchToEarnGrantReward() {
		return mGameState.shouldWatchToEarnGrantReward();
	}

	/**
	 * Returns the words of one vision slot that the current move has not found yet, ignoring case,
	 * sorted alphabetically. A slot with no vision words gives an empty list.
	 */
	public List<String> getVisionUnfoundWords(final int visionIndex) {
		List<String> words = new ArrayList<String>();

		List<String> visionWords = mGameState.mVisionWordMap.get(visionIndex);
		List<BoardWord> wordsFound = mGameState.mMove.getWordsFound();
		if (visionWords != null && wordsFound != null) {
			int wordsCount = visionWords.size();
			for (int i = 0; i < wordsCount; i++) {
				String visionWord = visionWords.get(i);
				boolean found = false;
				for (BoardWord foundWord : wordsFound) {
					if (visionWord.equalsIgnoreCase(foundWord.mWord)) {
						found = true;
						break;
					}
				}
				if (!found) {
					words.add(visionWord);
				}
			}
		}
		Collections.sort(words);
		return words;
	}

	/**
	 * Collects the words of every Vision slot in slot order. Found words are included.
	 */
	public List<String> getAllVisionWords() {
		List<String> words = new ArrayList<String>();
		List<Boost> boosts = getBoosts();
		int upgradesCount = boosts == null ? 0 : boosts.size();
		for (int i = 0; i < upgradesCount; i++) {
			Boost boost = boosts.get(i);
			if (boost != null && boost.mBoostType == BoostType.Vision) {
				List<String> visionWords = mGameState.mVisionWordMap.get(i);
				if (visionWords != null) {
					words.addAll(visionWords);
				}
			}
		}

		return words;
	}

	/**
	 * Same slot walk as getAllVisionWords, but it keeps only the words not yet found.
	 */
	public List<String> getAllVisionUnfoundWords() {
		List<String> words = new ArrayList<String>();

		List<Boost> boosts = getBoosts();
		int upgradesCount = boosts == null ? 0 : boosts.size();
		for (int i = 0; i < upgradesCount; i++) {
			Boost boost = boosts.get(i);
			if (boost != null && boost.mBoostType == BoostType.Vision) {
				List<String> visionWords = getVisionUnfoundWords(i);
				words.addAll(visionWords);
			}
		}
		return words;
	}

	public float getVisionFrozenAfterTime() {
		return ScrambleAppConfig.getVisionFrozenAfterTime();
	}

	/**
	 * Adds time and stops the timer. The timer stays stopped until something such as
	 * endIncreaseTimerValue or resumeTurn starts it again.
	 */
	public void increaseTimerValue(int amount) {
		mGameState.increaseTimerByValue(amount);

		// stop the game timer
		stopGameTimer();

		if (isTournamentGame()) {
			sendTournamentAction();
		}
	}

	/**
	 * Returns the first vision map key whose list holds the exact word, matched case-sensitively.
	 * It returns -1 when nothing matches or no Vision slot exists. The slot loop only requires
	 * that some Vision slot exists; the key search is the same on every pass.
	 */
	public int getVisionCorrespondingIndex(List<Integer> path) {
		String word = getCurrentGameBoard().getBoardWord(mCurrentGameBoardRules, path).mWord;
		List<Boost> boosts = getBoosts();
		int boostsCount = boosts.size();
		for (int i = 0; i < boostsCount; i++) {
			Boost boost = boosts.get(i);
			if (boost != null && boost.mBoostType == BoostType.Vision) {
				Iterator<Integer> iter = mGameState.mVisionWordMap.keySet().iterator();
				while (iter.hasNext()) {
					Integer index = iter.next();
					if (mGameState.mVisionWordMap.get(index).contains(word)) {
						return index;
					}
				}
			}
		}
		return -1;
	}

	/**
	 * An index outside the boost list becomes a null boost, which the private overload turns into
	 * a None boost.
	 */
	public Boost useBoost(int index) {
		Boost boost = mGameState != null && mGameState.mBoosts != null && mGameState.mBoosts.size() > index ? mGameState.mBoosts.get(index) : null;
		return useBoost(boost, index);
	}

	/**
	 * Returns a None boost, with nothing spent, when there is no state or boost, or when this
	 * effect conflicts with one already active. Freeze and MegaFreeze exclude each other and
	 * themselves, Spin excludes an active scramble, and inspire types exclude a showing hint.
	 * mbForcingBoost lifts some of these checks. Otherwise one use is spent and the boost's effect
	 * starts.
	 */
	private Boost useBoost(Boost boost, int index) {
		if (mGameState == null || boost == null
				|| ((!mbForcingBoost && boost.mBoostType == BoostType.Freeze && isFreezeActive())
				|| (boost.mBoostType == BoostType.MegaFreeze && isMegaFreezeActive())
				|| (boost.mBoostType == BoostType.Freeze && isMegaFreezeActive())
				|| (boost.mBoostType == BoostType.MegaFreeze && isFreezeActive()))
				|| (!mbForcingBoost && boost.mBoostType == BoostType.Spin && isScrambleActive())
				|| ((boost.mBoostType == BoostType.Inspiration || boost.mBoostType == BoostType.MegaInspire) && isShowingHint() && !mbForcingBoost)) {
			boost = new Boost(BoostType.None, 0);
			return boost;
		} else {
			// If the chosen slot has no uses left, slot 3 is tried instead. With fewer than four
			// slots, this is logged and a None boost is returned.
			//Only W2E boosts should check to see if there is an ad ready, before a use is taken
			if (boost.getRemainingUses() > 0 && isWatchToEarnAdMissing(boost)) {
				return new Boost(BoostType.None, 0);
			}
			boolean usedBoostSuccessfully = boost.use();
			if (!usedBoostSuccessfully) {
				try {
					// fall back to the boost in slot 3
					boost = mGameState.mBoosts.get(3);
					if (isWatchToEarnAdMissing(boost)) {
						return new Boost(BoostType.None, 0);
					}
					usedBoostSuccessfully = boost.use();
				} catch (IndexOutOfBoundsException exception) {
					Crashlytics.logException(new Exception(exception.getMessage() + " " + boost.mBoostType.mKey));
					boost = new Boost(BoostType.None, 0);
					return boost;
				}
			}

			mbForcingBoost = false;

			if (usedBoostSuccessfully) {
				switch (boost.mBoostType) {
					case WatchToEarn:
						String genus = String.valueOf(isDailyChallenge() ? ScrambleAnalytics.ZtGenus.DC : ScrambleAnalytics.ZtGenus.PVP);
						//Log the watch to earn boost being used
						Services.getAnalytics().trackEvent(ScrambleAnalytics.ZtCounter.GAME_ACTIONS,
								ScrambleAnalytics.ZtKingdom.W2E_BONUS_TIME,
								ScrambleAnalytics.ZtPhylum.ICON,
								ScrambleAnalytics.ZtClass.CLICK,
								String.valueOf(getBoostSlotsFilled()), // boost slots used
								genus,
								0L,
								Build.MODEL);

						// The WatchToEarn manager may no longer exist, so the ad is shown only
						// when it is present.
						WatchToEarnManager watchToEarnManager = mGameManagerListener.watchToEarnManager().get();
						if(watchToEarnManager != null) {
							watchToEarnManager.showAd();
						}
						break;
					case Inspiration:
						mZTrackTimeBucketTracker.mInspiresUsed++;
						startInspireBoost();
						break;
					case MegaInspire:
						mZTrackTimeBucketTracker.mMegaInspiresUsed++;
						startMegaInspireBoost();
						break;
					case Freeze:
						mZTrackTimeBucketTracker.mFreezesUsed++;
						startFreezeBoost();
						break;
					case MegaFreeze:
						mZTrackTimeBucketTracker.mMegaFreezesUsed++;
						startMegaFreezeBoost();
						break;
					case Spin:
						mZTrackTimeBucketTracker.mScramblesUsed++;
						useScrambleBoost();
						break;
					case Vision:
						mZTrackTimeBucketTracker.mVisionsUsed++;
						useVisionBoost(index);
						break;
					default:
						break;
				}
			}
		}
		return boost;
	}

	private boolean isWatchToEarnAdMissing(Boost boost) {
		if (boost.mBoostType != BoostType.WatchToEarn) {
			return false;
		}
		WatchToEarnManager watchToEarnManager = mGameManagerListener.watchToEarnManager().get();
		return watchToEarnManager == null || !watchToEarnManager.isAdReadyToShow();
	}

	/**
	 * Tournament games use 15 seconds, and with rubber-banding off every game uses 20. Otherwise
	 * the standing shapes the target. With winning_losing at -0.5, the target is 20 + 0.5 × 20 =
	 * 30. At 0.5 it is 20 − 0.5 × 12 = 14. A target outside its band falls back to 20: -1.5 gives
	 * 50, which becomes 20.
	 */
	private int getFreezeLength() {
		if (isTournamentGame() || isFastPlayTournamentGame()) {
			return 15;
		} else {
			if (ScrambleAppConfig.isRubberBandingDisabled()) {
				return 20;
			} else {
				float min_good = 20;
				float max_good = 40;
				float min_bad = 8;
				float max_bad = 20;
				float maxStandardDev = 5.5f;

				Rubberbander r = new Rubberbander(this);
				float winning_losing = r.getWinningLosing();

				float targetFreezeLength = min_good;

				if (winning_losing < 0) {
					targetFreezeLength = (float) (min_good + winning_losing * (max_good - min_good) * -1.0);
					if (!(targetFreezeLength >= min_good && targetFreezeLength <= max_good)) {
						targetFreezeLength = min_good;
					}
				} else {
					targetFreezeLength = min_good - winning_losing * (min_good - min_bad);
					if (!(targetFreezeLength >= min_bad && targetFreezeLength <= max_bad)) {
						targetFreezeLength = min_good;
					}
				}

				// The target goes to randomErrorWithTarget with 5.5, 8 and 40. The result is
				// truncated toward zero by the int cast.
				int freezeLength = (int) r.randomErrorWithTarget(targetFreezeLength, maxStandardDev, min_bad, max_good);
				return freezeLength;
			}
		}
	}

	/**
	 * With rubber-banding off, the configured normal length is used. Otherwise the standing moves
	 * the target. For instance, with a normal length of 5 and a minimum of 3, winning_losing of
	 * -0.5 gives 5 + 0.5 × (7 − 5) = 6, and 0.5 gives 5 − 0.5 × 2 = 4. The randomized value is
	 * then rounded, with the minimum and 7 passed as bounds.
	 */
	private int getHintLength() {
		if (ScrambleAppConfig.isRubberBandingDisabled()) {
			return ScrambleAppConfig.getBoostHintLengthNormal();
		} else {
			float min_good = ScrambleAppConfig.getBoostHintLengthMin();
			float max_good = ScrambleAppConfig.getBoostHintLengthNormal();
			float maxStandardDev = ScrambleAppConfig.getBoostHintLengthStandardDeviation();
			float max_bad = 7;
			float min_bad = min_good;

			Rubberbander r = new Rubberbander(this);
			float winning_losing = r.getWinningLosing();

			float targetHintLength = max_good;

			if (winning_losing < 0) {
				targetHintLength = max_good + winning_losing * -1.0f * (max_bad - max_good);
			} else {
				targetHintLength = max_good - winning_losing * (max_good - min_good);
			}

			int hintLength = Math.round(r.randomErrorWithTarget(targetHintLength, maxStandardDev, min_bad, max_bad));

			return hintLength;
		}
	}

	private void startFreezeBoost() {
		// The chosen duration is stored before activation, so getFreezeDuration reports it while
		// the freeze runs.
		mGameState.mFreezeTimeDuration = getFreezeLength();
		mGameState.setFreezeActive(true, mGameState.mFreezeTimeDuration);

		if (isTournamentGame()) {
			sendTournamentAction();
		}
	}

	private void startMegaFreezeBoost() {
		// A MegaFreeze always lasts 60.
		mGameState.setMegaFreezeActive(true, 60);

		if (isTournamentGame()) {
			sendTournamentAction();
		}
	}

	private void startMegaInspireBoost() {
		// A running hint is ended without award, so the new hint replaces it.
		if (mGameState.mHintActive) {
			endHint(false);
		}

		BoardWord hint = findTopWord(ScrambleAppConfig.getMegaInspireLowerBound(), mGameState.mPreviousHintWords);
		if (hint != null) {
			mGameState.setHintActive(true, hint, true);
		}
	}

	private void startInspireBoost() {
		if (mGameState.mHintActive) {
			endHint(false);
		}

		// Because the vision preference is off here, the vision list has no effect. Only earlier
		// hints and found words are excluded.
		BoardWord hint = findRandomWord(false, getAllVisionWords(), mGameState.mPreviousHintWords);
		if (hint != null) {
			mGameState.setHintActive(true, hint, false);
		}
	}

	private void useScrambleBoost() {
		// Each scramble moves the board to the next rotation and the next flip.
		mGameState.setScrambleActive(true);
		mGameState.setBoardRotation(mGameState.mBoardRotation.nextRotation());
		mGameState.setBoardFlip(mGameState.mBoardFlip.nextFlip());
	}

	/**
	 * Picks up to the configured number of words. Each pick is added to the exclusion list, so the
	 * same pick, and simple plural forms of picks or earlier vision words, cannot repeat. A failed
	 * pick is skipped, so the slot may get fewer words.
	 */
	private void useVisionBoost(int index) {
		String word;
		List<String> values = new ArrayList<String>(), existing = new ArrayList<String>();
		existing.addAll(getAllVisionWords());
		int count = ScrambleAppConfig.getVisionNumberOfWords();
		for (int i = 0; i < count; i++) {
			BoardWord boardWord = findRandomWord(true, existing, null);
			word = boardWord != null ? boardWord.mWord : null;
			if (word != null) {
				values.add(word);
				existing.add(word);
			}
		}
		mGameState.setVisionActive(index, values);

		if (isTournamentGame()) {
			sendTournamentAction();
		}
	}

	public int getVisionWordCount(int index) {
		// Throws if the slot has no vision entry.
		return mGameState.mVisionWordMap.get(index).size();
	}

	// Returns the word used and adds it to previousHintWords

	public BoardWord findTopWord(final float max_percentage_top_words, final List<String> previousHintWords) {
		// First let's determine the list of words that are possible to use.
		HashSet<String> preferablyExcludeWords = new HashSet<String>();

		// Earlier hints and words already found are removed from the candidates. The caller's
		// previousHintWords list also receives the chosen word.
		for (int i = 0; i < previousHintWords.size(); i++) {
			preferablyExcludeWords.add(previousHintWords.get(i));
		}

		List<BoardWord> wordsFoundCounts = mGameState.mMove.getWordsFound();
		for (int i = 0; i < wordsFoundCounts.size(); i++) {
			preferablyExcludeWords.add(wordsFoundCounts.get(i).getWordString());
		}

		List<BoardWord> allWords = mGameData == null ? null : mGameData.getAllWords(getCurrentRoundId());
		int numberAllWords = allWords == null ? 0 : allWords.size();
		List<BoardWord> allWordsToChooseTopWord = new ArrayList<BoardWord>();

		for (int i = 0; i < numberAllWords; i++) {
			BoardWord word = allWords.get(i);
			if (!preferablyExcludeWords.contains(word.getWordString())) {
				allWordsToChooseTopWord.add(word);
			}
		}

		// Sorted by BoardWord's natural order, and the candidates are taken from the end of the
		// list.
		Collections.sort(allWordsToChooseTopWord);

		BoardWord hintWord = null;

		// Case: Not enough words to choose from somehow.
		int numberOfWordsToHint = (int) Math.ceil(allWordsToChooseTopWord.size() * max_percentage_top_words);
		// The candidate count is the fraction rounded up. With 40 candidates and 0.1, ceil(4.0) =
		// 4, so one of the last 4 words is picked at random. No candidates gives null.
		if (numberOfWordsToHint == 0) {
			return hintWord;
		}

		Random r = new Random();

		// Randomly choose one of the last numberOfWordsToHint words of the sorted list
		int index = allWordsToChooseTopWord.size() - 1 - r.nextInt(numberOfWordsToHint);

		hintWord = allWordsToChooseTopWord.get(index);

		previousHintWords.add(hintWord.getWordString());

		return hintWord;
	}

	/**
	 * Despite its name, this picks the eligible word with the greatest difficulty value at a
	 * target length, not a random one. The length comes from a coin toss between 4 and 5 for
	 * vision, or for inspire from the hint length or the first unfound vision word's length, and
	 * the rules may then adjust it. If no word qualifies, the length drops by one and the scan
	 * repeats, down to 2. Missing game data or state gives null.
	 */
	private BoardWord findRandomWord(boolean useVisionPreference, List<String> visionWords, List<String> previousWords) {
		// Do not look for a hint word if current game info is not loaded
		if (mGameData == null || mGameState == null || mGameState.mMove == null) {
			return null;
		}

		List<BoardWord> wordList = new ArrayList<BoardWord>();

		System.currentTimeMillis();

		// First let's set up the target length
		int lengthTarget = 0;

		// If vision then randomly choose 4 or 5
		if (useVisionPreference) {
			Random visionRand = new Random();
			if (visionRand.nextInt(2) == 0) {
				lengthTarget = 4;
			} else {
				lengthTarget = 5;
			}
		} else { // Inspire: use the hint length, or the length of the first unfound vision word
			lengthTarget = getHintLength();

			List<String> unfoundVisionWords = getAllVisionUnfoundWords();
			if(unfoundVisionWords.size() > 0){
				lengthTarget = unfoundVisionWords.get(0).length();
			}
		}
		// Let the board rules adjust the target length
		if(mCurrentGameBoardRules != null) {
			lengthTarget = mCurrentGameBoardRules.adjustMinimumWordLength(lengthTarget);
		}

		List<BoardWord> allWords = mGameData == null ? null : mGameData.getAllWords(getCurrentRoundId());
		int numberAllWords = allWords == null ? 0 : allWords.size();
		List<BoardWord> wordsFound = mGameState.mMove == null ? null : mGameState.mMove.getWordsFound();
		int numberWordsFound = wordsFound == null ? 0 : wordsFound.size();

		int maxFrequency = 0;

		// Check eligibility, shortening the target length until a word is found or the length reaches 2
		while (true) {
			for (int i = 0; i < numberAllWords; i++) {
				BoardWord word = allWords.get(i);
				String foundWordString = word.mWord;

				int frequency = ManagerRegistry.getUtilityCenter().getWordDifficulty(foundWordString);

				// Words of another length are never eligible
				boolean isExcluded = true;
				// Only words whose path length equals the target can qualify. Every other word
				// stays excluded.
				if (lengthTarget == word.mPath.size()) {
					isExcluded = false;
					for (int j = 0; j < numberWordsFound; j++) {
						BoardWord alreadyFoundWord = wordsFound.get(j);

						if (alreadyFoundWord.mWord.equalsIgnoreCase(foundWordString)) {
							isExcluded = true;
							break;
						}
					}

					if (!isExcluded && visionWords != null && useVisionPreference) {
						int visionWordsCount = visionWords.size();
						for (int j = 0; j < visionWordsCount; j++) {
							String visionWord = visionWords.get(j);
							// For vision picks, a word is excluded when it equals an existing
							// vision word or differs from it only by a trailing s, ignoring case.
							if (visionWord.equalsIgnoreCase(foundWordString) || visionWord.equalsIgnoreCase(foundWordString + "s") || (visionWord + "s").equalsIgnoreCase(foundWordString)) {
								isExcluded = true;
								break;
							}
						}
					}

					if (!isExcluded && previousWords != null && !useVisionPreference) {
						int previousWordsCount = previousWords.size();
						for (int j = 0; j < previousWordsCount; j++) {
							String hintWord = previousWords.get(j);
							if (hintWord.equalsIgnoreCase(foundWordString)) {
								isExcluded = true;
								break;
							}
						}
					}

					// Exclude words that the board rules don't accept
					if (!isExcluded && mCurrentGameBoardRules != null && !mCurrentGameBoardRules.isWordValid(word)) {
						isExcluded = true;
					}
				}

				// A word is kept only when its difficulty beats every word kept so far. Values 3,
				// 1, 7 keep 3 and then 7, so the last entry is the maximum. Words with difficulty
				// 0 or less are never kept.
				if (!isExcluded && frequency > maxFrequency) {
					wordList.add(word);
					maxFrequency = frequency;
				}
			}

			if (wordList.size() > 0 || lengthTarget <= 2) {
				break;
			}
			lengthTarget--;
		}

		if (wordList.size() > 0) {
			// The last kept word is the earliest word with the highest difficulty. For inspire it
			// is also recorded as a previous hint.
			BoardWord randomWord = wordList.get(wordList.size() - 1);

			if (!useVisionPreference && previousWords != null) {
				previousWords.add(randomWord.mWord);
			}

			return randomWord;
		}
		return null;
	}

	public void endHint(boolean shouldAward) {
		// Without a listener the hint stays active, because clearing it and notifying the UI
		// happen together.
		if (mGameManagerListener != null) {
			mGameState.setHintActive(false, null, false);
			mGameManagerListener.endHint(shouldAward);
		}
	}

	/**
	 * Posted to the UI thread so the freeze ends in step with the UI that shows it.
	 */
	public void endFreezeOnUIThread() {
		ThreadUtils.runOnUiThread(new Runnable() {
			public void run() {
				mGameState.setFreezeActive(false, 0);
			}
		});
	}

	public void endMegaFreezeOnUIThread() {
		ThreadUtils.runOnUiThread(new Runnable() {
			public void run() {
				mGameState.setMegaFreezeActive(false, 0);
			}
		});
	}

	public void endScramble() {
		mGameState.setScrambleActive(false);
	}

	public int getNormalBoostSlotCount() {
		return ScrambleAppConfig.getNormalBoostSlotCount();
	}

	public int getMegaBoostSlotCount() {
		return ScrambleAppConfig.getMegaBoostSlotCount();
	}

	public boolean isFreezeActive() {
		return mGameState != null && mGameState.mFreezeActive;
	}

	public boolean isMegaFreezeActive() {
		return mGameState != null && mGameState.mMegaFreezeActive;
	}

	public boolean isVisionActive() {
		return mGameState != null && mGameState.mVisionActive;
	}

	public boolean isScrambleActive() {
		return mGameState != null && mGameState.mScrambleActive;
	}

	public boolean isShowingHint() {
		return mGameState != null && mGameState.mHintActive;
	}

	public boolean isShowingMegaHint() {
		return mGameState != null && mGameState.mMegaHintActive;
	}

	public List<Integer> getLastHint() {
		return mGameState.mLastHint == null ? null : mGameState.mLastHint.mPath;
	}

	public int getScrambleBoostTimeBonus() {
		return ScrambleAppConfig.getBoostScrambleTimeBonus();
	}

	public ScrambleBoardRotation getCurrentBoardRotation() {
		return mGameState.mBoardRotation;
	}

	public ScrambleBoardFlip getCurrentBoardFlip() {
		return mGameState.mBoardFlip;
	}

	public int getTimeRemaining() {
		return mGameState == null ? 0 : mGameState.mTimeRemaining;
	}

	public int getMegaFreezeTimeRemaining() {
		return mGameState == null ? 0 : mGameState.mMegaFreezeTimeRemaining;
	}

	public int getFreezeDuration() {
		return mGameState == null ? 0 : mGameState.mFreezeTimeDuration;
	}

	public int getFreezeTimeRemaining() {
		return mGameState == null ? 0 : mGameState.mFreezeTimeRemaining;
	}

	public GameBoard getGameBoard(int roundNumber) {
		// Without game data a 4-wide dummy board is returned, so callers that need a board still
		// get one.
		return mGameData == null ? GameBoard.dummyBoard(4) : mGameData.getGameBoard(roundNumber);
	}

	/**
	 * Returns -1 when the player has no visible score. A complete round gives its stored score,
	 * and player 1 always plays first, so a started round has player 1's stored score. If we are
	 * player 1, player 2's score in a started round is -1. Otherwise the live game state's score
	 * is returned when it belongs to this round and to the next player.
	 */
	public int getScore(int roundNumber, int player) {
		if (mRounds != null && roundNumber < mRounds.size()) {
			ScrambleRound round = mRounds.get(roundNumber);
			if (round != null) {
				if (round.isComplete()) {
					return round.getScore(player);
				} else if (round.isStarted() && player == 0) {
					return round.getScore(player);
				} else if (round.isStarted() && areWePlayer1() && player == 1) {
					return -1;
				} else if (!(mGameState == null || mGameState.mRoundId != roundNumber || player != round.getNextPlayerIndex())) {
					return mGameState.getScore();
				}
			}
		}

		return -1;
	}

	/**
	 * Follows getScore, returning word counts instead of scores.
	 */
	public int getNumberOfWordsFound(int roundNumber, int player) {
		if (mRounds != null && roundNumber < mRounds.size()) {
			ScrambleRound round = mRounds.get(roundNumber);
			if (round != null) {
				if (round.isComplete()) {
					return round.getNumberOfWordsFound(player);
				} else if (round.isStarted() && player == 0) {
					return round.getNumberOfWordsFound(player);
				} else if (round.isStarted() && areWePlayer1() && player == 1) {
					// Unlike getScore, the live-state branch checks only that a state exists and
					// that the player is next, not the round id.
					return -1;
				} else if (!(mGameState == null || player != round.getNextPlayerIndex())) {
					return mGameState.getNumberOfWordsFound();
				}
			}
		}

		return -1;
	}

	public int getCurrentScore() {
		// Uses mPlayer1sTurn, which replayMove flips, so this is the score of the side whose turn
		// it is.
		return getScore(getCurrentRoundId(), mPlayer1sTurn ? 0 : 1);
	}

	public boolean playerHasPlayedRound(int roundNumber, int player) {
		return getScore(roundNumber, player) != -1;
	}

	public boolean hasCompletedRound(int roundNumber) {
		if (mRounds != null && roundNumber <= mRounds.size() - 1) {
			ScrambleRound round = mRounds.get(roundNumber);
			if (round != null) {
				return round.isComplete();
			}
		}

		return false;
	}

	/**
	 * Adds every round in which the player has a visible score, including a live score in the
	 * current round.
	 */
	public int getTotalScore(int player) {
		int totalScore = 0;
		if (mRounds != null) {
			int roundCount = mRounds.size();
			for (int i = 0; i < roundCount; i++) {
				if (playerHasPlayedRound(i, player)) {
					totalScore += getScore(i, player);
				}
			}
		}
		return totalScore;
	}

	/**
	 * Null and None entries are dropped, and each boost starts with its type's start count. The
	 * energy charged depends only on the number of normal boosts, so non-normal types add no cost.
	 * The state is then saved and the selection reported.
	 */
	public void setInitialBoosts(List<BoostType> boosts) {
		int boostsCount = boosts == null ? 0 : boosts.size();
		List<Boost> newBoosts = new ArrayList<Boost>(boostsCount);
		int energyBoostCount = 0;

		for (int i = 0; i < boostsCount; i++) {
			BoostType type = boosts.get(i);
			if (type != null && type != BoostType.None) {
				newBoosts.add(new Boost(type, type.mStartCount));
				if (BoostType.isNormalBoost(type)) {
					energyBoostCount++;
				}
			}
		}

		mGameState.setBoosts(newBoosts);
		mGameState.mMove.updateEnergyUsed(getBoostCostForNumberSlots(energyBoostCount));
		storeGameStateIfNecessary();

		LeanplumManager.getInstance().trackPowerupSelected(newBoosts);
	}

	private void storeGameStateIfNecessary() {
		// Tournament states are never stored. Other games save time, costs and the last move time
		// with the state.
		if (!(isTournamentGame() || isFastPlayTournamentGame())) {
			int timeRemaining = mGameState.mTimeRemaining;
			int moveCost = mGameState.mMove.getCostsEnergy();
			int boostCost = mGameState.mMove.getEnergyUsed();
			long lastMoveTime = getLastMoveTime();

			ManagerRegistry.getGameCenter().saveGameState(mGameState, mGame, timeRemaining, moveCost, boostCost, lastMoveTime);
		}
	}

	public boolean didPlayer2Win() {
		return mPlayer2Wins;
	}

	public boolean didPlayer1Win() {
		return mPlayer1Wins;
	}

	/**
	 * True when the side we play won: player 1 if we are player 1, else player 2.
	 */
	public boolean didCurrentPlayerWin() {
		return (mPlayer1Wins && areWePlayer1()) || (mPlayer2Wins && !areWePlayer1());
	}

	public boolean isDeclined() {
		return isGameOver() && (getGameOverReason() == WFGameOverReason.TheyDeclined || getGameOverReason() == WFGameOverReason.YouDeclined);
	}

	/**
	 * A turn counts as started only once the game data, the game state and the game state's boost
	 * list all exist.
	 */
	public boolean isTurnStarted() {
		return mGameData != null && mGameState != null && mGameState.mBoosts != null;
	}

	public String getGameLanguage() {
		return mGameData == null ? null : mGameData.getGameLanguage();
	}

	public boolean isDailyChallenge() {
		return mGame != null && mGame.isDailyChallengeGame();
	}

	public Spannable getDailyChallengeDescription(Context context, boolean includeStreak) {
		return mCurrentChallenge != null ? mCurrentChallenge.getDescription(context, includeStreak) : null;
	}

	public String getDailyChallengeTheme() {
		return mCurrentChallenge != null ? mCurrentChallenge.getTheme() : null;
	}

	public int getVisionLastUsedIndex() {
		return mGameState.mVisionLastUsedIndex;
	}

	/**
	 * Plays the next queued animation if one is waiting. Otherwise it restarts the timer after one
	 * second and clears the animating flag.
	 */
	public void endQueuedIncreaseTimerValue() {
		if(!mTimerIncreaseQueue.isEmpty()){
			playNextTimerIncreaseAnimation();
		}
		else {
			// end the time if the timer is animating
			endIncreaseTimerValue();
			mTimerValueAnimatingIncrease = false;
		}
	}

	/**
	 * Starts the queue only when no animation is playing. A running animation picks up the new
	 * entry through endQueuedIncreaseTimerValue.
	 */
	public void queueTimerIncreaseAnimations(BoostType queueType){
		mTimerIncreaseQueue.add(queueType);

		//Only play the timer animation if one is not already playing
		if(!mTimerValueAnimatingIncrease) {
			beginIncreaseTimerValue();
			playNextTimerIncreaseAnimation();
		}
	}

	private void playNextTimerIncreaseAnimation(){
		if(!mTimerIncreaseQueue.isEmpty()) {
			mGameManagerListener.animateTimerIncrease(mTimerIncreaseQueue.remove());
		}
	}

	/**
	 * Gets the boosts listed for this GameManager
	 * @return A list of boost objects inside of the GameManager currently, describing how many uses are left for each
	 */
	public List<Boost> getBoosts(){
		// Returns new Boost objects carrying only type and remaining uses, so changes to the
		// result do not reach the game state.
		List<Boost> boosts = mGameState == null ? null : mGameState.mBoosts;

		List<Boost> boostCopies;
		if(boosts == null){
			boostCopies = new ArrayList<Boost>(0);
		}
		else {
			int boostsSize = boosts.size();
			boostCopies = new ArrayList<Boost>(boostsSize);
			for(int i = 0; i < boostsSize; i++){
				Boost boost = boosts.get(i);
				boostCopies.add(new Boost(boost.mBoostType, boost.getRemainingUses()));
			}
		}

		return boostCopies;
	}

	public static GameData buildNewGameData(GameData.GameType type, int roundTimelimit, String[] startingBoards) {
		return buildNewGameData(type, roundTimelimit, startingBoards, null);
	}

	/**
	 * The board size is the square root of the first board's length: 16 letters give 4 × 4.
	 * Letters are lowercased. Each round uses its given bonus string or, when there is none or it
	 * is empty, a generated one. A short string is padded with the character 0 up to the tile
	 * count. A non-positive time limit falls back to the configured round time.
	 */
	public static GameData buildNewGameData(GameData.GameType type, int roundTimelimit, String[] startingBoards, String[] bonusSpaceBoards) {
		int roundCount = startingBoards.length;
		int roundLimit = roundTimelimit <= 0 ? ScrambleAppConfig.getRoundTime() : roundTimelimit;
		int boardTileCount = startingBoards[0].length();
		int boardSize = (int) Math.sqrt(boardTileCount);

		List<GameBoard> boardList = new ArrayList<GameBoard>(roundCount);
		for (int i = 0; i < roundCount; i++) {
			BoardTile[] boardArray = new BoardTile[boardTileCount];
			String gameBoardString = startingBoards[i];
			gameBoardString = gameBoardString.toLowerCase(Locale.US);

			String bonusSpacesStringForBoard = null;
			if (bonusSpaceBoards != null && i < bonusSpaceBoards.length) {
				bonusSpacesStringForBoard = bonusSpaceBoards[i];
			}

			if (TextUtils.isEmpty(bonusSpacesStringForBoard)) {
				bonusSpacesStringForBoard = buildBonusString(boardSize, i);
			}

			while(bonusSpacesStringForBoard.length() < boardTileCount){
				// Pad a short bonus string to the board size
				bonusSpacesStringForBoard += "0";
			}

			for (int j = 0, length = gameBoardString.length(); j < length; j++) {
				ScrambleLetter letter = ScrambleLetter.letterForChar(gameBoardString.charAt(j));
				BoardTile.Bonus bonus = BoardTile.Bonus.multiplierFromKey(bonusSpacesStringForBoard.charAt(j));
				boardArray[j] = new BoardTile(letter, bonus);
			}
			boardList.add(new GameBoard(boardSize, boardArray));
		}

		return new GameData(roundCount, roundLimit, 2, boardSize, boardList, roundCount * 2, type, null);
	}

	public static GameData buildNewGameData(GameData.GameType type) {
		// Builds a new game with the configured round count and time, on random boards from the
		// utility center.
		return buildNewGameData(type, ScrambleAppConfig.getRoundTime(),
				ManagerRegistry.getUtilityCenter().getRandomGameBoardStrings(ScrambleAppConfig.getRoundCount(), ScrambleAppConfig.getBoardTileCount()));
	}

	/**
	 * Every tile starts with the round 0 letter-multiplier key. The round's word multipliers are
	 * placed first, then its letter multipliers, each on a distinct random tile chosen by retrying
	 * taken positions. For size 4 with 2 word and 3 letter bonuses, 5 of the 16 tiles change. More
	 * bonuses than tiles throws IllegalStateException.
	 */
	public static String buildBonusString(int size, int round) {
		int tileCount = size * size;
		char[] bonusArray = new char[tileCount];
		// Start every tile with the round 0 letter multiplier key
		for (int i = 0; i < tileCount; i++) {
			bonusArray[i] = BoardTile.Bonus.getLetterMultiplierKeyCharForRound(0);
		}

		int wordBonusCount = BoardTile.Bonus.getNumWordMultipliersForRound(round);
		int letterBonusCount = BoardTile.Bonus.getNumLetterMultipliersForRound(round);

		int placedTileCount = wordBonusCount + letterBonusCount;

		if(placedTileCount > tileCount) {
			throw new IllegalStateException(String.format("Attempting to place more bonus tiles %d than there were total tiles %d", placedTileCount, tileCount));
		}

		// Each bonus goes on a distinct tile
		List<Integer> chosenPositions = new ArrayList<Integer>(placedTileCount);
		Random r = new Random();

		// Keep track of the number word multipliers left to place
		int wordBonusesLeft = wordBonusCount;
		while (wordBonusesLeft > 0) {
			int spaceToTry = r.nextInt(tileCount);
			if(!chosenPositions.contains(spaceToTry)) {
				wordBonusesLeft--;
				chosenPositions.add(spaceToTry);
				bonusArray[spaceToTry] = BoardTile.Bonus.getWordMultiplierKeyCharForRound(round);
			}
		}

		int letterBonusesLeft = letterBonusCount;
		// Then place the letter multipliers on the remaining tiles
		while (letterBonusesLeft > 0) {
			int spaceToTry = r.nextInt(tileCount);
			if(!chosenPositions.contains(spaceToTry)) {
				letterBonusesLeft--;
				chosenPositions.add(spaceToTry);
				bonusArray[spaceToTry] = BoardTile.Bonus.getLetterMultiplierKeyCharForRound(round);
			}
		}

		return new String(bonusArray);
	}

	/**
	 * Unlike getTotalScore, this adds only rounds both players have finished, so a live score is
	 * left out.
	 */
	public int getTotalScoreForCompletedRounds(int player) {
		int totalScore = 0;
		if (mRounds != null) {
			int roundCount = mRounds.size();
			for (int i = 0; i < roundCount; i++) {
				if (hasCompletedRound(i)) {
					totalScore += getScore(i, player);
				}
			}
		}
		return totalScore;
	}

	/**
	 * Resolves the id of whoever moves now from the display state and our side. A missing user
	 * gives -1.
	 */
	private long getCurrentTurnPlayerId() {
		WFUser user = null;
		if (isYourTurn()) {
			user = areWePlayer1() ? getPlayer1() : getPlayer2();
		} else {
			user = areWePlayer1() ? getPlayer2() : getPlayer1();
		}
		return user == null ? -1L : user.getUserId();
	}

	public long getPlayer1UserId() {
		WFUser player1 = getPlayer1();
		return player1 == null ? -1L : player1.getUserId();
	}

	public long getPlayer2UserId() {
		WFUser player2 = getPlayer2();
		return player2 == null ? -1L : player2.getUserId();
	}

	/**
	 * Reports the turn under a mode label, or under round_N for regular games. Boost events are
	 * sent only for counters above zero. The counters are then reset, so a second call reports
	 * nothing twice.
	 */
	final void sendTrackerAnalytics(final int totalGameTime) {
		String roundString;
		if (isDailyChallenge()) {
			roundString = ScrambleAnalytics.ZtClass.NEW_DC.toString();
		} else if (isTournamentGame()) {
			roundString = ScrambleAnalytics.ZtClass.TOURNAMENTS.toString();
		} else if (isFastPlayTournamentGame()) {
			roundString = ScrambleAnalytics.ZtClass.LIGHTNING_ROUND.toString();
		} else {
			roundString = "round_" + String.valueOf(getCurrentRoundId() + 1);
		}

		String gameIdString = String.valueOf(getGameId());
		if (isDailyChallenge()) {
			gameIdString += "daily_challenge";
		}

		Services.getAnalytics().trackEvent(ScrambleAnalytics.ZtKingdom.PLAYED,
				String.valueOf(totalGameTime),
				roundString,
				null,
				null,
				mZTrackTimeBucketTracker.mWordsPlayed,
				gameIdString);

		if (mZTrackTimeBucketTracker.mFreezesUsed > 0) {
			Services.getAnalytics().trackEvent(ScrambleAnalytics.ZtKingdom.BOOST,
					String.valueOf(totalGameTime),
					roundString,
					ScrambleAnalytics.ZtFamily.FREEZE,
					null,
					mZTrackTimeBucketTracker.mFreezesUsed,
					gameIdString);
		}
		if (mZTrackTimeBucketTracker.mMegaFreezesUsed > 0) {
			Services.getAnalytics().trackEvent(ScrambleAnalytics.ZtKingdom.BOOST,
					String.valueOf(totalGameTime),
					roundString,
					ScrambleAnalytics.ZtFamily.MEGA_FREEZE,
					null,
					mZTrackTimeBucketTracker.mMegaFreezesUsed,
					gameIdString);
		}
		if (mZTrackTimeBucketTracker.mInspiresUsed > 0) {
			Services.getAnalytics().trackEvent(ScrambleAnalytics.ZtKingdom.BOOST,
					String.valueOf(totalGameTime),
					roundString,
					ScrambleAnalytics.ZtFamily.INSPIRATION,
					null,
					mZTrackTimeBucketTracker.mInspiresUsed,
					gameIdString);
		}
		if (mZTrackTimeBucketTracker.mMegaInspiresUsed > 0) {
			Services.getAnalytics().trackEvent(ScrambleAnalytics.ZtKingdom.BOOST,
					String.valueOf(totalGameTime),
					roundString,
					ScrambleAnalytics.ZtFamily.MEGA_INSPIRE,
					null,
					mZTrackTimeBucketTracker.mMegaInspiresUsed,
					gameIdString);
		}
		if (mZTrackTimeBucketTracker.mScramblesUsed > 0) {
			Services.getAnalytics().trackEvent(ScrambleAnalytics.ZtKingdom.BOOST,
					String.valueOf(totalGameTime),
					roundString,
					ScrambleAnalytics.ZtFamily.SCRAMBLE,
					null,
					mZTrackTimeBucketTracker.mScramblesUsed,
					gameIdString);
		}
		if (mZTrackTimeBucketTracker.mVisionsUsed > 0) {
			Services.getAnalytics().trackEvent(ScrambleAnalytics.ZtKingdom.BOOST,
					String.valueOf(totalGameTime),
					roundString,
					ScrambleAnalytics.ZtFamily.VISION,
					null,
					mZTrackTimeBucketTracker.mVisionsUsed,
					gameIdString);
		}

		mZTrackTimeBucketTracker.reset();
	}

	/**
	 * Sends the end-of-turn reports. These cover words found, missed and misspelled, counts per
	 * word length, score, energy and unused WatchToEarn slots, plus an offline round event when
	 * there is no network. Nothing is sent without game data or state.
	 */
	private void doAnalytics() {
		if (mGameData == null || mGameState == null) {
			return;
		}

		final String WORDS_FOUND = ScrambleAnalytics.ZtPhylum.WORDS_FOUND.toString();
		final String WORDS_MISSPELLED = ScrambleAnalytics.ZtPhylum.WORDS_MISSPELLED.toString();
		final String WORDS_MISSED = ScrambleAnalytics.ZtPhylum.WORDS_MISSED.toString();
		final String ENERGY_SPENT = ScrambleAnalytics.ZtPhylum.ENERGY_SPENT.toString();
		final String ROUND_SCORE = ScrambleAnalytics.ZtPhylum.ROUND_SCORE.toString();

		String gameId = String.valueOf(getGameId());

		String round;
		if (isDailyChallenge()) {
			round = ScrambleAnalytics.ZtClass.NEW_DC.toString();
			gameId += "_daily_challenge";
		} else if (isTournamentGame()) {
			round = ScrambleAnalytics.ZtClass.TOURNAMENTS.toString();
		} else if (isSoloMode()) {
			round = ScrambleAnalytics.ZtFamily.SOLO_MODE.toString();
		} else if (isFastPlayTournamentGame()) {
			round = ScrambleAnalytics.ZtClass.LIGHTNING_ROUND.toString();
		} else {
			round = "round_" + String.valueOf(getCurrentRoundId() + 1);
		}

		sendTrackerAnalytics(mGameData.getTotalGameTime());

		int playerOffset = areWePlayer1() ? 0 : 1;

		Services.getAnalytics().trackEvent(WORDS_FOUND, round, null, null,
				getNumberOfWordsFound(getCurrentRoundId(), playerOffset), gameId);

		if (isDailyChallenge()) {
			Services.getAnalytics().trackEvent(WORDS_MISSPELLED, round, null, null,
					getFailedWords(), gameId);
			Services.getAnalytics().trackEvent(WORDS_MISSPELLED, ScrambleAnalytics.ZtClass.NEW_DC.toString(), null, null,
					getFailedWords(), gameId);
		}

		List<BoardWord> allWords = getAllWords(getCurrentRoundId());
		int numberOfWords = allWords == null ? 0 : allWords.size();

		if (numberOfWords > 0) {
			// Missed words are all solver words for the round minus the words this player found.
			long missed = numberOfWords - getNumberOfWordsFound(getCurrentRoundId(), playerOffset);
			Services.getAnalytics().trackEvent(WORDS_MISSED, round, null, null,
					missed, gameId);
		}

		int intWordLengthCount[] = new int[ZTRACK_MAX_TRACKED_WORD_LENGTH];

		List<BoardWord> words = mGameState.mMove.getWordsFound();
		int rawWordCount = words.size();
		for (int i = 0; i < rawWordCount; i++) {
			int wordLength = words.get(i).getWordLength();
			// Longer words go into the top bucket: a 12-letter word counts under 9.
			wordLength = Math.min(wordLength, intWordLengthCount.length - 1);
			intWordLengthCount[wordLength]++;
		}

		for (int wordLength = 0; wordLength < intWordLengthCount.length; wordLength++) {
			if (wordLength >= ZTRACK_MIN_TRACKED_WORD_LENGTH) {
				Services.getAnalytics().trackEvent(String.valueOf(wordLength) + ScrambleAnalytics.ZtPhylum._LETTER, round, null, null,
						intWordLengthCount[wordLength], gameId);
			}
		}

		Services.getAnalytics().trackEvent(ROUND_SCORE, round, null, null,
				mGameState.getScore(), null);

		ManagerRegistry.getInstallTracker().trackMovePlayed(round);

		if (!isTournamentGame() && !isFastPlayTournamentGame() && !isDailyChallenge()) {
			String opponentMode = isSoloMode() ? "solo" : "social";
			long opponentId = getOpponent() != null ? getOpponent().getUserId() : -1L;

			LeanplumManager.getInstance().trackCompleteRound(String.valueOf(getCurrentRoundId()),
					String.valueOf(opponentId), gameId, opponentMode);
		}

		ScrambleMove move = mGameState.mMove;
		if (move != null) {
			// total energy = move cost + boost cost
			int totalEnergyUsed = move.getCostsEnergy() + move.getEnergyUsed();

			// Separate energy events are sent for the move cost and for boost spending, each only
			// when nonzero, carrying the current token balance.
			if (move.getCostsEnergy() != 0) {
				Services.getAnalytics().trackEvent(ScrambleAnalytics.ZtKingdom.ENERGY_SPENT,
						ScrambleAnalytics.ZtPhylum.ROUND.toString(),
						round,
						null,
						null,
						ManagerRegistry.getTokenManager().getAvailableTokens(),
						null);
			}

			if (move.getEnergyUsed() != 0) {
				Services.getAnalytics().trackEvent(ScrambleAnalytics.ZtKingdom.ENERGY_SPENT,
						ScrambleAnalytics.ZtPhylum.BOOST.toString(),
						isDailyChallenge() ? ScrambleAnalytics.ZtClass.NEW_DC.toString() : null,
						null,
						null,
						ManagerRegistry.getTokenManager().getAvailableTokens(),
						null);
			}

			Services.getAnalytics().trackEvent(ENERGY_SPENT, round, null, null,
					totalEnergyUsed, gameId);
		}

		for (Boost boost : mGameState.mBoosts) {
			if (boost.mBoostType == BoostType.WatchToEarn && boost.getRemainingUses() > 0) {
				//Log the unused watch to earn boost
				final String w2eTarget = String.valueOf(ScrambleAnalytics.ZtClass.UNUSED);
				Services.getAnalytics().trackEvent(ScrambleAnalytics.ZtKingdom.W2E_BONUS_TIME, null, w2eTarget, null,
						String.valueOf(isDailyChallenge() ? ScrambleAnalytics.ZtGenus.DC : ScrambleAnalytics.ZtGenus.PVP), 0L, gameId);
			}
		}

		if(!AndroidUtils.isNetworkAvailable(mContext)) {
			zTrackOfflineRound();
		}
	}

	private void zTrackOfflineRound(){
		// Reporting failures, such as a tournament without a current table, are logged instead of
		// thrown.
		try {
			String table = null;
			String currentRound;

			if(isTournamentGame()){
				long tournamentId = ((TournamentGame) mGame).mTournamentId;
				int roundIndex = ManagerRegistry.getTournamentCenter().getCurrentRound(tournamentId);

				currentRound = String.valueOf(roundIndex + 1);
				table = ManagerRegistry.getTournamentCenter().getCurrentTable(tournamentId).mName;
			} else {
				currentRound = String.valueOf(getCurrentRoundId() + 1);
			}

			Services.getAnalytics().trackEvent(ScrambleAnalytics.ZtCounter.ROUND_STATS,
					ScrambleAnalytics.ZtKingdom.OFFLINE_ROUNDS.toString(),
					ScrambleAnalytics.ZtPhylum.ROUND_SCORE.toString(),
					getGameMode().mZtFamily.toString(),
					table,
					currentRound,
					mGameState.getScore(),
					null);
		} catch (Exception e){
			Crashlytics.logException(e);
		}
	}

	public boolean hasViewedCurrentDisplayState() {
		return mGame.hasViewedCurrentDisplayState();
	}

	public void setPreviouslyUnviewed(boolean previouslyUnviewed) {
		mWasUnviewed = previouslyUnviewed;
	}

	public boolean wasPreviouslyUnviewed() {
		return mWasUnviewed;
	}

	public void onWordComplete(boolean isPositive, ScrambleWordEntity.WordState guessOutcome) {
		// Only INCORRECT and CORRECT outcomes are counted. mCorrectWords feeds word-goal challenge
		// progress.
		mFailedWords += guessOutcome.equals(ScrambleWordEntity.WordState.INCORRECT) ? 1 : 0;
		mCorrectWords += guessOutcome.equals(ScrambleWordEntity.WordState.CORRECT) ? 1 : 0;

		if (mCurrentGameBoardRules != null) {
			mCurrentGameBoardRules.onWordCompleted(guessOutcome);
		}
	}

	public boolean hasRoundEnded() {
		return mRoundEnded;
	}

	/**
	 * Returns UNKNOWN for a missing or incomplete round. Otherwise it compares the round's two
	 * scores and returns the outcome from the user's side.
	 */
	public WFGame.WFGameDisplayState determineWinnerOfRound(int roundNumber) {
		WFGame.WFGameDisplayState displayState;

		ScrambleRound round = roundNumber >= 0 && roundNumber < mRounds.size() ? mRounds.get(roundNumber) : null;

		if (round != null && round.isComplete()) {
			int player1Score = round.getScore(0);
			int player2Score = round.getScore(1);

			if (player1Score > player2Score) {
				displayState = areWePlayer1() ? WFGame.WFGameDisplayState.WON_USER : WFGame.WFGameDisplayState.WON_OPPONENT;
			} else if (player2Score > player1Score) {
				displayState = areWePlayer1() ? WFGame.WFGameDisplayState.WON_OPPONENT : WFGame.WFGameDisplayState.WON_USER;
			} else {
				displayState = WFGame.WFGameDisplayState.DRAW;
			}
		} else {
			displayState = WFGame.WFGameDisplayState.UNKNOWN;
		}

		return displayState;
	}

	/**
	 * Round number whose end-of-round ad is pending, or -1 for none.
	 */
	private int mShowAdForEndOfRound = -1;

	public void setShowAdForEndOfRound(int roundNum) {
		mShowAdForEndOfRound = roundNum;
	}

	/**
	 * One-shot read: the pending round is returned and reset to -1.
	 */
	public int getAndClearShowAdForEndOfRound() {
		int returnShowRoundNum = mShowAdForEndOfRound;
		mShowAdForEndOfRound = -1;
		return returnShowRoundNum;
	}

	/**
	 * Each call counts a tick under the timer lock. Only every 15th call sends an update: calls 1
	 * to 14 return, and call 15 sends. The game must be a TournamentGame for the cast.
	 */
	final void sendTournamentHeartBeat() {
		synchronized (TIMER_LOCK) {
			mGameTimerTickCount++;

			int mod = mGameTimerTickCount % ZTRACK_REPORTING_TIME_IN_SECONDS;
			if (mod != 0) {
				return;
			}
		}

		ManagerRegistry.getTournamentCenter().sendPlayerUpdate(((TournamentGame) mGame).mTournamentId, mGameState.mTimeRemaining,
				(mGameState.mFreezeActive || mGameState.mMegaFreezeActive), mGameState.mVisionActive, false, getCurrentScore(), false);
	}

	private void sendTournamentMessagePaused() {
		synchronized (TIMER_LOCK) {
			// Resetting the tick count makes the next heartbeat come 15 ticks after this explicit
			// update.
			mGameTimerTickCount = 0;
		}

		ManagerRegistry.getTournamentCenter().sendPlayerUpdate(((TournamentGame) mGame).mTournamentId, 0, false, false, true, 0, false);
	}

	final void sendTournamentAction() {
		synchronized (TIMER_LOCK) {
			mGameTimerTickCount = 0;
		}

		ManagerRegistry.getTournamentCenter().sendPlayerUpdate(((TournamentGame) mGame).mTournamentId, mGameState.mTimeRemaining,
				(mGameState.mFreezeActive || mGameState.mMegaFreezeActive), mGameState.mVisionActive, false, getCurrentScore(), false);
	}

	public boolean hasMoves() {
		return !CollectionUtils.isEmpty(mMoves);
	}

	public int getNumberOfUnreadChatMessages() {
		return mGame.getNumberOfUnreadChatMessages();
	}

	public WFGame getGame() {
		return mGame;
	}

	public long getGameId() {
		return mGame != null ? mGame.getGameId() : -1L;
	}

	/**
	 * A move whose index is already known is a duplicate when it is local or matches field by
	 * field. Otherwise its contents overwrite the stored move, without replaying it. A new index
	 * goes through replayMove, which marks the game out of sync if the index leaves a gap.
	 */
	public synchronized AddIncomingMoveResult addIncomingMove(WFMove move) {
		WFMove existingMove = null;
		if (mMoves.size() > move.getMoveIndex()) {
			existingMove = mMoves.get(move.getMoveIndex());
		}
		if (existingMove != null) {
			if (move.isLocal() || (areMovesEqual(move, existingMove))) {
				return AddIncomingMoveResult.DuplicateMove;
			} else {
				existingMove.copyMove(move);
				return AddIncomingMoveResult.ReplacesExistingMoves;
			}
		} else {
			replayMove(move);
			return AddIncomingMoveResult.NewMove;
		}
	}

	/**
	 * Moves match when server id, the four coordinates, the promoted flag and text all agree.
	 */
	private boolean areMovesEqual(WFMove move1, WFMove move2) {
		if (move2.getServerId() != move1.getServerId()
				|| move2.getX1() != move1.getX1() || move2.getX2() != move1.getX2() || move2.getY1() != move1.getY1() || move2.getY2() != move1.getY2()
				|| move2.getPromoted() != move1.getPromoted()
				|| !move1.getText().equals(move2.getText())) {
			return false;
		} else {
			return true;
		}
	}

	public WFUser getPlayer1() {
		return mPlayer1;
	}

	public WFUser getPlayer2() {
		return mPlayer2;
	}

	/**
	 * Returns whichever stored player has the game's opponent id, or null if neither does.
	 */
	public WFUser getOpponent() {
		WFUser opponent = null;
		if (mGame != null) {
			long opponentId = mGame.getOpponentId();
			if (mPlayer1 != null && mPlayer1.getUserId() == opponentId) {
				opponent = mPlayer1;
			} else if (mPlayer2 != null && mPlayer2.getUserId() == opponentId) {
				opponent = mPlayer2;
			}
		}
		return opponent;
	}

	/**
	 * Finished states only. OUT_OF_SYNC, MATCHMAKING and the two move states do not count as over.
	 */
	public synchronized boolean isGameOver() {
		WFGame.WFGameDisplayState displayState = getGameDisplayState();
		return displayState == WFGame.WFGameDisplayState.INVITE_DECLINED_USER || displayState == WFGame.WFGameDisplayState.HIDDEN
				|| displayState == WFGame.WFGameDisplayState.DRAW || displayState == WFGame.WFGameDisplayState.WON_USER || displayState == WFGame.WFGameDisplayState.WON_OPPONENT
				|| displayState == WFGame.WFGameDisplayState.RESIGNED_USER || displayState == WFGame.WFGameDisplayState.RESIGNED_OPPONENT;
	}

	public synchronized boolean isInviteDeclined(long senderUserId) {
		return getGameDisplayState() == WFGame.WFGameDisplayState.INVITE_DECLINED_USER && getOpponent().getUserId() == senderUserId;
	}

	public synchronized boolean isYourTurn() {
		return getGameDisplayState() == WFGame.WFGameDisplayState.MOVE_USER;
	}

	public synchronized boolean isTheirTurn() {
		return getGameDisplayState() == WFGame.WFGameDisplayState.MOVE_OPPONENT;
	}

	public synchronized boolean isVeryLastTurn() {
		// True on our turn as player 2 from round index 2 on, such as the third round of a
		// three-round game.
		return isYourTurn() && !areWePlayer1() && getCurrentRoundId() >= 2;
	}

	public synchronized boolean wasGameResigned() {
		WFMove lastMove = getLastMove();
		return lastMove != null && lastMove.isResignMove();
	}

	public synchronized boolean didPlayer1Resign() {
		WFMove lastMove = getLastMove();
		return lastMove != null && lastMove.isResignMove() && lastMove.getUserId() == getPlayer1UserId();
	}

	private synchronized WFMove getLastMove() {
		return mMoves == null || mMoves.size() <= 0 ? null : mMoves.get(mMoves.size() - 1);
	}

	public synchronized Date getLastMoveDate() {
		WFMove lastMove = getLastMove();
		return lastMove != null ? lastMove.getCreatedAt() : null;
	}

	private synchronized long getLastMoveTime() {
		Date lastDate = getLastMoveDate();
		return lastDate == null ? 0 : lastDate.getTime();
	}

	public synchronized boolean isDeferredRoundCreateType() {
		return mGame != null && mGame.isDeferredRoundCreateType();
	}

	public synchronized boolean isTournamentGame() {
		return mGame != null && mGame.isTournamentCreateType();
	}

	public synchronized boolean isFastPlayTournamentGame() {
		return mGame != null && mGame.isFastPlayTournamentCreateType();
	}

	public synchronized boolean isSoloMode() {
		return mGame != null && mGame.isSoloModeCreateType();
	}

	public synchronized boolean isOfflineGame() {
		return isSoloMode() || isDailyChallenge();
	}

	// Flipped by replayMove
	private boolean mPlayer1sTurn;

	public boolean areWePlayer1() {
		// We are player 1 exactly when the game's creator is not the opponent, that is, when we
		// created the game.
		return mGame.getCreatedByUserId() != mGame.getOpponentId();
	}

	public long getCurrentUserId() {
		if (areWePlayer1()) {
			return mPlayer1 != null ? mPlayer1.getUserId() : -1L;
		} else {
			return mPlayer2 != null ? mPlayer2.getUserId() : -1L;
		}
	}

	public synchronized WFGame.WFGameDisplayState getGameDisplayState() {
		return mGameDisplayState;
	}

	public synchronized WFGameOverReason getGameOverReason() {
		// Maps finished and out-of-sync states to a reason. A decline reads as TheyDeclined from
		// player 1's side. Turn and matchmaking states give null.
		return mGameDisplayState == WFGame.WFGameDisplayState.INVITE_DECLINED_USER ?
				areWePlayer1() ? WFGameOverReason.TheyDeclined : WFGameOverReason.YouDeclined :
				mGameDisplayState == WFGame.WFGameDisplayState.WON_OPPONENT ? WFGameOverReason.TheyWon :
						mGameDisplayState == WFGame.WFGameDisplayState.WON_USER ? WFGameOverReason.YouWon :
								mGameDisplayState == WFGame.WFGameDisplayState.RESIGNED_OPPONENT ? WFGameOverReason.TheyResigned :
										mGameDisplayState == WFGame.WFGameDisplayState.RESIGNED_USER ? WFGameOverReason.YouResigned :
												mGameDisplayState == WFGame.WFGameDisplayState.DRAW ? WFGameOverReason.Draw :
														mGameDisplayState == WFGame.WFGameDisplayState.OUT_OF_SYNC ? WFGameOverReason.OutOfSync : null;
	}

	public synchronized boolean isAwaitingFirstMove() {
		return getLastMove() == null;
	}

	public synchronized boolean hasUnsentMoves() {
		return mHasUnsentMoves;
	}

	/**
	 * Returns the first word in getWordsForRound's comparator order that the player found, or
	 * null.
	 */
	public RoundWord getHighestScoringFoundRoundWord(int roundNumber, int player) {
		List<RoundWord> words = getWordsForRound(roundNumber);
		if (words != null) {
			for (RoundWord word : words) {
				if ((player == 0 && word.player1Found())
						|| (player == 1 && word.player2Found())) {
					return word;
				}
			}
		}
		return null;
	}

	public RoundWord getHighestScoringFoundRoundWord(int player) {
		RoundWord highestScoringRoundWord = null;
		if (mRounds != null) {
			for (int i = 0; i < mRounds.size(); i++) {
				RoundWord bestInRound = getHighestScoringFoundRoundWord(i, player);
				// The comparison is strict, so when two rounds tie, the earlier round's word is
				// kept.
				if (bestInRound != null && (highestScoringRoundWord == null || (highestScoringRoundWord.getHighestFoundScore() < bestInRound.getHighestFoundScore()))) {
					highestScoringRoundWord = bestInRound;
				}
			}
		}
		return highestScoringRoundWord;
	}

	public String getGameTitleDisplayString() {
		String gameTitle;
		// Checked in priority order: our win, a player 1 win, a player 2 win, a declined invite,
		// and otherwise a tie.
		if (didCurrentPlayerWin()) {
			gameTitle = mContext.getString(R.string.you_win);
		} else if (didPlayer1Win()) {
			if (mPlayer1 != null) {
				gameTitle = mContext.getString(R.string.wins, mPlayer1.getShortDisplayName());
			} else {
				gameTitle = mContext.getString(R.string.game_status_won_opponent);
			}
		} else if (didPlayer2Win()) {
			if (mPlayer2 != null) {
				gameTitle = mContext.getString(R.string.wins, mPlayer2.getShortDisplayName());
			} else {
				gameTitle = mContext.getString(R.string.game_status_won_opponent);
			}
		} else if (isDeclined()) {
			gameTitle = mContext.getString(R.string.invite_declined);
		} else {
			gameTitle = mContext.getString(R.string.tie);
		}
		return gameTitle;
	}

	/**
	 * Compares each player's best find across all rounds. On equal scores it returns a shared-word
	 * message when both found the same word, or a same-score message otherwise. In other cases it
	 * names the finder, or uses a "you" form when that is the caller. An empty string means
	 * neither player found anything.
	 */
	public String getGameDescriptionStatisticDisplayString(long callerUserId) {
		RoundWord highestFoundPlayer1 = getHighestScoringFoundRoundWord(0);
		RoundWord highestFoundPlayer2 = getHighestScoringFoundRoundWord(1);

		RoundWord highestFoundOverAll = null;
		// Whose find is credited; set with the choice, since both players' best may be the same word.
		boolean isPlayer1Found = false;
		if (highestFoundPlayer1 == null) {
			highestFoundOverAll = highestFoundPlayer2;
		} else {
			if (highestFoundPlayer2 == null) {
				highestFoundOverAll = highestFoundPlayer1;
				isPlayer1Found = true;
			} else {
				int player1Score = highestFoundPlayer1.getPlayer1BoardWord().getWordScore().getTotalScore();
				int player2Score = highestFoundPlayer2.getPlayer2BoardWord().getWordScore().getTotalScore();
				if (player1Score > player2Score) {
					highestFoundOverAll = highestFoundPlayer1;
					isPlayer1Found = true;
				} else if (player2Score > player1Score) {
					highestFoundOverAll = highestFoundPlayer2;
				} else {
					if (highestFoundPlayer1.mGuessedState == RoundWord.GuessedState.Both) {
						return mContext.getString(R.string.game_start_highest_scoring_word_found_both, highestFoundPlayer1.getPlayer1BoardWord().getWordString(), player1Score);
					} else {
						return mContext.getString(R.string.game_start_highest_scoring_word_found_both_different, player1Score);
					}
				}
			}
		}

		String displayString;
		if (highestFoundOverAll != null) {
			WFUser player1 = getPlayer1();
			WFUser player2 = getPlayer2();
			BoardWord highestFoundBoardWord = isPlayer1Found ? highestFoundOverAll.getPlayer1BoardWord() :
					highestFoundOverAll.getPlayer2BoardWord();
			WFUser foundByUser = isPlayer1Found ? player1 : player2;
			if (foundByUser.getUserId() == callerUserId) {
				displayString = mContext.getString(R.string.game_start_highest_scoring_word_found_you, highestFoundBoardWord.getWordString(),
						highestFoundBoardWord.getWordScore().getTotalScore());
			} else {
				displayString = mContext.getString(R.string.game_start_highest_scoring_word_found, foundByUser.getShortDisplayName(), highestFoundBoardWord.getWordString(),
						highestFoundBoardWord.getWordScore().getTotalScore());
			}
		} else {
			displayString = "";
		}
		return displayString;
	}

	public GameMode getGameMode() {
		// The checks run in this order, so a game flagged as more than one mode reports the first
		// match.
		if (isDailyChallenge()) {
			return GameMode.DailyChallenge;
		} else if (isSoloMode()) {
			return GameMode.SoloMode;
		} else if (isTournamentGame()) {
			return GameMode.Tournament;
		} else if (isFastPlayTournamentGame()) {
			return GameMode.FastPlay;
		} else {
			return GameMode.RegularScramble;
		}
	}

	public int getDailyChallengeGoal() {
		return mCurrentChallenge != null ? mCurrentChallenge.getGoalValue() : 0;
	}

	public int getDailyChallengeProgress() {
		int progress = 0;

		if (mCurrentChallenge != null) {
			if (mCurrentChallenge.isPointGoal()) {
				// Point goals clamp at 0, because getCurrentScore can return -1. Word goals use
				// the correct-word count.
				progress = Math.max(getCurrentScore(), 0);
			} else if(mCurrentChallenge.isWordGoal()) {
				progress = mCorrectWords;
			}
		}

		return progress;
	}

	public boolean isBoostValid(final BoostType boost) {
		// Without board rules every boost is allowed.
		return mCurrentGameBoardRules != null ? mCurrentGameBoardRules.isBoostValid(boost) : true;
	}

	/**
	 * Returns the first slot of the given type that still has uses, or -1 when there is none or no
	 * state exists.
	 */
	public int getFirstBoostIndex(final BoostType boostType) {
		//Return upon finding the first matched boost type with remaining uses
		List<Boost> boosts = mGameState != null ? mGameState.mBoosts : null;
		int count = boosts == null ? 0 : boosts.size();

		for(int i = 0; i < count; i++){
			Boost boost = boosts.get(i);
			if(boost.mBoostType == boostType && boost.getRemainingUses() > 0) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Counts the slots holding a real boost. This assumes the boost list exists whenever a game
	 * state does.
	 */
	public int getBoostSlotsFilled() {
		int slotCount = 0;
		if (mGameState != null) {
			for (Boost boost : mGameState.mBoosts) {
				slotCount += boost.mBoostType != BoostType.None ? 1 : 0;
			}
		}
		return slotCount;
	}
}
