/*
 * Home-screen widget that shows, one game at a time, the games where it is the user's turn, with
 * up and down buttons to step through them and buttons that open the app. onUpdate reloads the
 * games and builds full views for each widget id, including every click intent. onReceive handles
 * the up and down broadcasts by moving a shared index, then merges the new views into all
 * instances. The static list and index are shared by every instance and read by both update paths
 * and by populateGameDetails. Until loadGames has run the list is null, and the new-game row is
 * shown instead of game details.
 */
package com.meldelix.scramble.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.meldelix.scramble.ui.launch.MainActivity.LaunchAction;
import com.meldelix.scramble.DeepLinkParam;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.appmodel.ScrambleBaseAppWidgetProvider;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.launch.ScrambleMainActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ScrambleWidgetProvider extends ScrambleBaseAppWidgetProvider {
	/**
	 * Null until loadGames runs, then replaced as a whole; populateGameDetails also reads it to
	 * show the "n of m" position.
	 */
	public static List<WFGame> yourMoveGames;
	/**
	 * Index into yourMoveGames shared by all widget instances; it is not reset when the list is
	 * reloaded, so updateWidgetViews has to cope with an index past the end.
	 */
	public static int gameIndex = 0;
	
	public ScrambleWidgetProvider() {
		super(true);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		String intentAction = intent.getAction();
		String packageName = context.getPackageName();
		
		RemoteViews rv = new RemoteViews(packageName, R.layout.swf_widget);
		
		if(AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intentAction)) {
			// Reload the list before redrawing; the index is kept as it is.
			loadGames();
		} else if("ActionGameListDown".equals(intentAction)) {
			// down button
			if(yourMoveGames == null) {
				gameIndex = 0;
			} else {
				// Clamped to the last item, and to 0 for an empty list: with 3 games an index of 2
				// stays 2, and with 0 games min(1, -1) = -1 becomes 0.
				gameIndex = Math.max(Math.min(gameIndex + 1, yourMoveGames.size() - 1), 0);
			}
		} else if("ActionGameListUp".equals(intentAction)) {
			// up button
			if(yourMoveGames == null) {
				gameIndex = 0;
			} else {
				gameIndex = Math.max(gameIndex - 1, 0);
			}			
		}
		
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		// The up and down broadcast intents carry no widget id extra, so for them this is the
		// default 0.
		int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
		updateWidgetViews(context, rv, appWidgetId, appWidgetManager);
		
		// The changed views are merged into every instance of this provider, not just appWidgetId,
		// so the click handlers set in onUpdate are kept.
		appWidgetManager.partiallyUpdateAppWidget(
			appWidgetManager.getAppWidgetIds(
					new ComponentName(context.getPackageName(), getClass().getName())), rv);
		
		// Called last so the base class sees the intent after the shared index and views have been
		// updated.
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Must run before updateWidgetViews so it has a fresh list to pick from.
		loadGames();

		final int N = appWidgetIds.length;
		
		// Perform this loop procedure for each widget
        for (int i=0; i<N; i++) {
            int appWidgetId = appWidgetIds[i];
            
            // A fresh RemoteViews for each id, because updateAppWidget below replaces that
            // widget's whole view tree.
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.swf_widget);
            
            // New game button
			Intent intent = new Intent(context, ScrambleMainActivity.class);
        	intent.setAction("com.meldelix.scramble.WIDGET_LAUNCH");
        	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	// The new-game and logo intents share request code 0 but differ in their data URI, so
        	// the two PendingIntents stay distinct.
        	Uri.Builder b = Uri.parse("zyngawf://swf").buildUpon();
            // The GameCreate launch action is what sets this button apart from the logo, which
            // opens the app without it.
            b.appendQueryParameter(LaunchAction.getKey(), LaunchAction.GameCreate.getValue());
            b.appendQueryParameter(DeepLinkParam.FromWidget.name(), String.valueOf(true));
            intent.setData(b.build());
            PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

    		rv.setOnClickPendingIntent(R.id.widget_start_new_game_container, pIntent);
    		rv.setOnClickPendingIntent(R.id.widget_start_new_game_button, pIntent);
    		rv.setOnClickPendingIntent(R.id.widget_start_new_game_row, pIntent);

    		// scramble logo
    		intent = new Intent(context, ScrambleMainActivity.class);
        	intent.setAction("com.meldelix.scramble.WIDGET_LAUNCH");
        	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	b = Uri.parse("zyngawf://swf").buildUpon();
            b.appendQueryParameter(DeepLinkParam.FromWidget.name(), String.valueOf(true));
            intent.setData(b.build());
            pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            rv.setOnClickPendingIntent(R.id.widget_scramble_logo, pIntent);

            // up button.
            Intent upIntent = new Intent(context, ScrambleWidgetProvider.class);
            upIntent.setAction("ActionGameListUp");
            // Broadcasts back to this provider, where onReceive matches the action string to move
            // the index up.
            rv.setOnClickPendingIntent(R.id.widget_up_button, PendingIntent.getBroadcast(context, 0, upIntent, 0));
            
            // down button
            Intent downIntent = new Intent(context, ScrambleWidgetProvider.class);
            downIntent.setAction("ActionGameListDown");
            rv.setOnClickPendingIntent(R.id.widget_down_button, PendingIntent.getBroadcast(context, 0, downIntent, 0));

            // Fills in the game-dependent parts after the click handlers are set, so one full
            // update carries both.
            updateWidgetViews(context, rv, appWidgetId, appWidgetManager);
            
            appWidgetManager.updateAppWidget(appWidgetId, rv);
        }

		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	private static void loadGames() {
		// Sorted by ascending date and then filtered to the user's turn, so the list order is
		// oldest first.
		List<WFGame> games = ManagerRegistry.getGameCenter().findNonHiddenUnsortedGames();
		Collections.sort(games, WFGame.ASCENDING_DATE_ORDER_COMPARATOR);
		List<WFGame> yourMoveGames = new ArrayList<WFGame>();
		for(WFGame game : games) {
			if(game.isYourTurn()) {
				yourMoveGames.add(game);
			}
		}
		// Assigned only once the list is complete, so readers see either the old list or the new
		// one, never a half-built one.
		ScrambleWidgetProvider.yourMoveGames = yourMoveGames;
	}
	
	private static void updateWidgetViews(Context context, RemoteViews rv, int appWidgetId, AppWidgetManager appWidgetManager) {
		// Local copies, so the index and list stay consistent for the whole method even if the
		// statics change.
		final List<WFGame> yourMoveGames = ScrambleWidgetProvider.yourMoveGames;
		final int gameIndex = ScrambleWidgetProvider.gameIndex;
		if(yourMoveGames != null) {
			rv.setTextViewText(R.id.widget_number_tokens, String.format(" x %d", ManagerRegistry.getTokenManager().getAvailableTokens()));
			
			WFGame gameToShow;
			// Picks the game to show: an index inside the list uses that game; an index past the
			// end of a non-empty list falls back to the last game (size 2 with index 5 shows item
			// 1); an empty list gives null and the new-game row.
			if(gameIndex < yourMoveGames.size()) {
				gameToShow = yourMoveGames.get(gameIndex);
			} else if(yourMoveGames.size() > 0 && gameIndex != 0) {
				gameToShow = yourMoveGames.get(yourMoveGames.size() - 1);
			} else {
				gameToShow = null;
			}
			
			if(gameToShow != null) {
				rv.setViewVisibility(R.id.widget_game_details_container, View.VISIBLE);
				rv.setViewVisibility(R.id.widget_start_new_game_row, View.GONE);

				// From API level 12 the detail area is a collection view fed by
				// GameListViewService; on older levels the single chosen game is drawn directly
				// into rv.
				if (Build.VERSION.SDK_INT >= 12) {
					// Asks the collection to fetch its items again, so a reloaded list or moved
					// index shows up.
					appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_game_list_view);
					Intent newIntent = new Intent(context, GameListViewService.class);
					newIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			        // When intents are compared, the extras are ignored, so we need to embed the extras
			        // into the data so that the extras will not be ignored.
					newIntent.setData(Uri.parse(newIntent.toUri(Intent.URI_INTENT_SCHEME)));
					rv.setRemoteAdapter(appWidgetId, R.id.widget_game_list_view, newIntent);
				} else {
					// Only this older-level path shows gameToShow itself; the adapter path above
					// does not use it.
					populateGameDetails(context, gameToShow, rv);
				}
			} else {
				rv.setViewVisibility(R.id.widget_game_details_container, View.GONE);
				rv.setViewVisibility(R.id.widget_start_new_game_row, View.VISIBLE);
			}
		} else {
			rv.setViewVisibility(R.id.widget_game_details_container, View.GONE);
			rv.setViewVisibility(R.id.widget_start_new_game_row, View.VISIBLE);
		}
	}

	/**
	 * Fills the detail panel for one game. The opponent name is empty when the game has none.
	 */
	public static void populateGameDetails(Context context, WFGame game, RemoteViews rv) {
		// Empty rather than null, so the formatted strings never show the word "null".
		String senderName = "";
		if(game.getOpponentName() != null) {
			senderName = game.getOpponentName();
		}
		String gameWithString = context.getString(R.string.txt_game_with_name_2, ManagerRegistry.getUserCenter().getCurrentUserSafe().getDisplayName(), senderName);
		// The game holds no message of its own; the states below set one.
		String gameMessage = null;
		
		
		String lastMoveTime = "";
		if(game.getTimeOfLastMove() != null) { 
			
			Date lastWriteDate = game.getTimeOfLastMove();
			// The milliseconds of the last move, with 0 used when there is no date.
			final long lastWriteTime = lastWriteDate != null ? lastWriteDate.getTime() : 0;

			final long now = Calendar.getInstance().getTimeInMillis();
			long timeDiff = now - lastWriteTime;
			// The default, kept when timeDiff is 0 or negative, for example when the last move
			// time is later than the device clock.
			lastMoveTime = getStringOrEmpty(R.string.swf_txt_game_time_less_than_a_minute_ago, context);
			if(timeDiff > 0) {
				int diffSecs = (int)(timeDiff / 1000);
				int diffMins = diffSecs / 60;
				int diffHours = diffMins / 60;
				int diffDays = diffHours / 24;
				// The buckets are checked in order: under 120 s "about a minute", under 60 min a
				// count of minutes, under 120 min "about an hour", under 20 h a count of hours,
				// under 47 h "about a day", under 167 h a count of days, otherwise "more than 7
				// days". For example, 90 minutes is 5400 s, which is not under 60 min but is under
				// 120 min, so it reads "about an hour ago".
				if(diffSecs < 120) {
					lastMoveTime = getStringOrEmpty(R.string.swf_txt_game_time_about_a_minute_ago, context);
				} else if(diffMins < 60) {
					lastMoveTime = getStringWithArgs(R.string.swf_txt_game_time_ago_1, context,
							getStringWithArgs(R.string.txt_time_minutes_ago_2, context, diffMins,
									diffMins == 1 ? "" : "s", context));
				} else if(diffMins < 120) {
					lastMoveTime = getStringOrEmpty(R.string.swf_txt_game_time_about_an_hour_ago, context);
				} else if(diffHours < 20) {
					lastMoveTime = getStringWithArgs(R.string.swf_txt_game_time_ago_1, context,
							getStringWithArgs(R.string.txt_time_hours_ago_2, context, diffHours,
									diffHours == 1 ? "" : "s"));
				} else if(diffHours < 47) {
					lastMoveTime = getStringOrEmpty(R.string.swf_txt_game_time_about_a_day_ago, context);
				} else if(diffHours < 167) {
					// diffDays is whole days truncated: 100 hours gives 4 days, with "s" appended.
					lastMoveTime = getStringWithArgs(R.string.swf_txt_game_time_ago_1, context,
							getStringWithArgs(R.string.txt_time_days_ago_2, context, diffDays,
									diffDays == 1 ? "" : "s"));
				} else {
					lastMoveTime = getStringOrEmpty(R.string.swf_txt_game_time_more_than_7_days_ago, context);
				}
			}
			
			if(game.isGameOver()) {
				// A finished game wraps the relative time in the "finished ... ago" format.
				lastMoveTime = String.format(getStringOrEmpty(R.string.swf_txt_game_time_finished_ago_1, context), lastMoveTime);
			}
		}

		// A round left part way is timed: it shows the time still left in it.
		if(ManagerRegistry.getGameCenter().isGameInProgress(game)) {
			String timerStatus = String.valueOf(game.getGameTimeRemaining());
		    if  (timerStatus != null ) {
		    	// The seconds left are split into minutes and two-digit seconds: 125 gives "2" and
		    	// "05"; only values 0 to 9 get the leading zero.
		    	int seconds = Integer.valueOf(timerStatus).intValue() % 60;
		    	gameMessage = context.getString(R.string.swf_txt_game_message_finish_your_turn_2, "" + Integer.valueOf(timerStatus).intValue() / 60, ((seconds < 10 && seconds >= 0)? "0" + seconds : "" + seconds));
		    }
		} else if (game.isGameOver()) {
			
		} else if(ManagerRegistry.getGameCenter().getNumberOfMoves(game.getGameId()) == 0
				&& (game.isYourTurn() || game.getCreatedByUserId() != ManagerRegistry.getUserCenter().getCurrentUserId())) {
			if(game.isYourTurn()) {
				gameMessage = context.getString(R.string.swf_txt_game_message_your_turn_2,
						context.getString(R.string.swf_txt_game_message_item_start), 1);
				// A fresh game the user must start shows the start message with no last-move time.
				lastMoveTime = "";
			} else {
				// An invite from the opponent replaces the "game with" line and leaves the message
				// blank.
				gameWithString = context.getString(R.string.swf_txt_game_status_message_opponent_invited_you_1, senderName);
				gameMessage = "";
			}
		} else if(game.isTheirTurn()) {
			gameMessage = context.getString(R.string.swf_txt_game_message_their_turn_3, senderName,
					context.getString(R.string.swf_txt_game_message_item_start), 1);
		}
		
		rv.setTextViewText(R.id.text_last_move, lastMoveTime);
		rv.setTextViewText(R.id.text_words_with, gameWithString);
		// gameMessage is still null here when no state above matched, for example for a finished
		// game.
		rv.setTextViewText(R.id.text_date, gameMessage);
		
		// The position is 1-based from the shared list; if the game is not in the list, indexOf
		// gives -1 and the text reads "0 of n".
		rv.setTextViewText(R.id.text_game_number, String.format("%d of %d", yourMoveGames.indexOf(game) + 1, yourMoveGames.size()));
		Intent intent = new Intent(context, ScrambleMainActivity.class);
	    intent.setAction("com.meldelix.scramble.WIDGET_LAUNCH");
	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    Uri.Builder b = Uri.parse("zyngawf://swf").buildUpon();
	    b.appendQueryParameter(LaunchAction.getKey(), LaunchAction.ShowGame.getValue());
	    // The game id is sent under both a literal key and the DeepLinkParam key.
	    b.appendQueryParameter("game_id", String.valueOf(game.getGameId()));
	    b.appendQueryParameter(DeepLinkParam.GameId.name(), String.valueOf(game.getGameId()));
        b.appendQueryParameter(DeepLinkParam.FromWidget.name(), String.valueOf(true));
	    intent.setData(b.build());
	    // With request code 0 and FLAG_UPDATE_CURRENT, a later call updates this same
	    // PendingIntent's data to the newest game shown.
	    PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	
	    rv.setOnClickPendingIntent(R.id.panel_container, pIntent);
	}
	
	/**
	 * Returns an empty string instead of calling getString when there is no context.
	 */
	private static String getStringWithArgs(final int resId, final Context context, final Object... args) {
		if(context != null) {
			return context.getString(resId, args);
		}
		return "";
	}
	
	private static String getStringOrEmpty(final int resId, final Context context) {
		if(context != null) {
			return context.getString(resId);
		}
		return "";
	}
}
