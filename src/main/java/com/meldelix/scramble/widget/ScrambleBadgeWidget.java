/*
 * Draws a home-screen badge widget for games whose turn belongs to the player. onUpdate counts
 * non-hidden games once, then builds a RemoteViews for each widget id. A tap on the icon opens the
 * main activity with a from-widget extra. A positive count shows the number and puts a deep link
 * on the logo. Otherwise the create-game background is shown and the icon's tap is replaced by a
 * deep link asking to create a game.
 */
package com.meldelix.scramble.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import com.meldelix.scramble.ui.launch.MainActivity.LaunchAction;
import com.meldelix.scramble.DeepLinkParam;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.appmodel.ScrambleBaseAppWidgetProvider;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.launch.ScrambleMainActivity;

import java.util.List;

public class ScrambleBadgeWidget extends ScrambleBaseAppWidgetProvider {

	public ScrambleBadgeWidget()
	{
		super(false);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // -1 marks an unknown count, when there is no game center or it returns no list, while 0
        // and up is the real count.
        int activeGameCount = -1;
        if (ManagerRegistry.getGameCenter() != null)
        {
            List<WFGame> games = ManagerRegistry.getGameCenter().findNonHiddenUnsortedGames();
            if(games != null) {
                activeGameCount = 0;
                for (WFGame game : games) {
                    if(game.isYourTurn()) {
                        ++activeGameCount;
                    }
                }
            }
        }

		// Each widget id gets its own RemoteViews but the same count and intents.
		for(int i = 0; i < appWidgetIds.length; ++i) {
			int appWidgetId = appWidgetIds[i];
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.swf_badge_widget);

            Intent clickIntent1 = new Intent(context, ScrambleMainActivity.class);
			clickIntent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			clickIntent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			clickIntent1.putExtra(DeepLinkParam.FromWidget.name(), true);
			// With request code 0 and FLAG_UPDATE_CURRENT, all widgets share one PendingIntent
			// whose extras are refreshed on each update.
			PendingIntent pendingIntent1 = PendingIntent.getActivity(context, 0, clickIntent1, PendingIntent.FLAG_UPDATE_CURRENT);
			rv.setOnClickPendingIntent(R.id.badge_widget_icon_container, pendingIntent1);

			// The badge is hidden only for a count of exactly 0. At -1 it stays visible, and the
			// else branch then sets its text to empty.
			rv.setViewVisibility(R.id.badge_widget_badge_textview, activeGameCount == 0 ? View.GONE : View.VISIBLE);

            if (activeGameCount > 0)
            {
                rv.setTextViewText(R.id.badge_widget_badge_textview, String.valueOf(activeGameCount));
                rv.setInt(R.id.badge_widget_icon_container, "setBackgroundResource", R.drawable.widget_badge_games_background);

                Intent clickIntent2 = new Intent(context, ScrambleMainActivity.class);
                // The action and data make this intent differ from clickIntent1 under
                // Intent.filterEquals, so request code 0 yields a separate PendingIntent instead
                // of reusing the icon's.
                clickIntent2.setAction("com.meldelix.scramble.WIDGET_LAUNCH");
                clickIntent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                clickIntent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Uri.Builder deepLinkBuilder = Uri.parse("zyngawf://swf").buildUpon();
                deepLinkBuilder.appendQueryParameter(DeepLinkParam.FromWidget.name(), String.valueOf(true));
                clickIntent2.setData(deepLinkBuilder.build());

                PendingIntent pendingIntent2 = PendingIntent.getActivity(context, 0, clickIntent2, PendingIntent.FLAG_UPDATE_CURRENT);
                rv.setOnClickPendingIntent(R.id.widget_scramble_logo, pendingIntent2);
            }
            else {
                rv.setTextViewText(R.id.badge_widget_badge_textview, "");
                rv.setInt(R.id.badge_widget_icon_container, "setBackgroundResource", R.drawable.widget_badge_create_game_background);
                Intent clickIntent2 = new Intent(context, ScrambleMainActivity.class);
                clickIntent2.setAction("com.meldelix.scramble.WIDGET_LAUNCH");
                clickIntent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                clickIntent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Uri.Builder deepLinkBuilder = Uri.parse("zyngawf://swf").buildUpon();
                // Adds the game-create launch action ahead of the from-widget flag.
                deepLinkBuilder.appendQueryParameter(LaunchAction.getKey(), LaunchAction.GameCreate.getValue());
                deepLinkBuilder.appendQueryParameter(DeepLinkParam.FromWidget.name(), String.valueOf(true));
                clickIntent2.setData(deepLinkBuilder.build());

                PendingIntent pendingIntent2 = PendingIntent.getActivity(context, 0, clickIntent2, PendingIntent.FLAG_UPDATE_CURRENT);
                // Overwrites the icon-container handler set above, so with no turn waiting the
                // icon opens the create-game link and the logo gets no handler from this update.
                rv.setOnClickPendingIntent(R.id.badge_widget_icon_container, pendingIntent2);
            }

			// Replaces everything the widget showed with this view set.
			appWidgetManager.updateAppWidget(appWidgetId, rv);
		}

	}
}
