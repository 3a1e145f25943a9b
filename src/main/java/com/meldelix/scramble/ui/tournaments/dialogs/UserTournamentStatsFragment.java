/*
 * Shows a player's tournament statistics taken from the fragment's argument Bundle. newInstance
 * stores the Bundle as the arguments. onCreateView picks one of two layouts according to the
 * tournament-badge config flag and fills the first-place header from an HTML string resource.
 * onViewCreated then writes each statistic into its TextView through setIntValue or setFloatValue,
 * and a value of zero or below, or a null Bundle, shows the empty-stat string instead of a number.
 */
package com.meldelix.scramble.ui.tournaments.dialogs;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.ui.widget.TextView;

import java.text.DecimalFormat;

public class UserTournamentStatsFragment extends BaseFragment {
    /**
     * Callers must store each value with the matching Bundle type: the three win counts are read
     * with getInt and the three averages with getFloat, so a value put under the other type reads
     * back as zero and shows the placeholder.
     */
    public static final String KEY_GAMES_WON            = "games_won";
    public static final String KEY_FIRST_PLACE_WINS     = "first_place_wins";
    public static final String KEY_TICKETS_WON          = "tickets_won";
    public static final String KEY_WORDS_FOUND          = "words_found";
    public static final String KEY_POINTS_PER_WORD      = "points_per_word";
    public static final String KEY_POINTS_PER_ROUND     = "points_per_round";
    public static final String KEY_BOT_PLAYER           = "bot_player";

    /**
     * This pattern always prints one decimal and drops a leading zero, so 12.34f shows "12.3" and
     * 0.5f shows ".5".
     */
    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#.0");

    public static UserTournamentStatsFragment newInstance(Bundle args) {
        UserTournamentStatsFragment fragment = new UserTournamentStatsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v;
        // With the badge flag on, the newer layout is used and KEY_BOT_PLAYER is ignored; only the
        // older layout hides its left stats table for a bot player.
        if(ScrambleAppConfig.isTournamentBadgeEnabled()) {
            v = inflater.inflate(R.layout.fragment_user_tournament_stats_new, container, false);
        } else {
            v = inflater.inflate(R.layout.fragment_user_tournament_stats, container, false);

            Bundle args = getArguments();
            if (args != null && args.getBoolean(KEY_BOT_PLAYER)) {
                View tableLeft = v.findViewById(R.id.left_stats);
                tableLeft.setVisibility(View.GONE);
            }
        }

        // Both layouts must contain this header id, because the lookup runs after either branch;
        // setAllCaps(false) stops any caps styling from changing the HTML-formatted text.
        TextView firstPlaceWinsHeader = (TextView) v.findViewById(R.id.tournament_stats_first_place_wins_header);
        firstPlaceWinsHeader.setAllCaps(false);
        firstPlaceWinsHeader.setText(Html.fromHtml(getResources().getString(R.string.tournament_stats_first_place_wins)));

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        setIntValue(R.id.tournament_stats_games_won, KEY_GAMES_WON, args);
        setIntValue(R.id.tournament_stats_first_place_wins, KEY_FIRST_PLACE_WINS, args);
        setIntValue(R.id.tournament_stats_tickets_won, KEY_TICKETS_WON, args);
        setFloatValue(R.id.tournament_stats_words_found, KEY_WORDS_FOUND, args);
        setFloatValue(R.id.tournament_stats_points_per_word, KEY_POINTS_PER_WORD, args);
        setFloatValue(R.id.tournament_stats_points_per_round, KEY_POINTS_PER_ROUND, args);
    }

    /**
     * A missing key or a null Bundle gives 0, and any count of 0 or less shows the empty-stat
     * string, so a player with no wins sees the placeholder rather than "0".
     */
    private void setIntValue(int textViewId, String key, Bundle bundle) {
        TextView textView = (TextView)getView().findViewById(textViewId);
        int data = 0;

        if (bundle != null) {
            data = bundle.getInt(key);
        }

        if (data > 0) {
            textView.setText(String.valueOf(data));
        } else {
            textView.setText(R.string.tournament_stats_empty);
        }
    }

    /**
     * Follows the same rule as setIntValue, but positive values are formatted with DECIMAL_FORMAT,
     * so 4.56f shows "4.6" and 0.0f shows the placeholder.
     */
    private void setFloatValue(int textViewId, String key, Bundle bundle) {
        TextView textView = (TextView)getView().findViewById(textViewId);
        float data = 0.0f;

        if (bundle != null) {
            data = bundle.getFloat(key);
        }

        if (data > 0.0f) {
            textView.setText(DECIMAL_FORMAT.format(data));
        } else {
            textView.setText(R.string.tournament_stats_empty);
        }
    }
}
