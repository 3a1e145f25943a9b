/*
 * Top bar that shows a currency balance, mega freeze and mega inspire counts, a store button and a
 * bracket countdown. Every constructor runs initialize, which inflates the layout into this frame
 * and caches the child views; setDisplayMode must then be called to fill in the values. Token mode
 * shows coins with the store button, and ticket mode shows the ticket balance with the countdown.
 * setCountdownTime can be called again later to update only the countdown text.
 */
package com.meldelix.scramble.ui.boost;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.widget.Button;
import com.meldelix.scramble.ui.widget.TextView;

public class BoostSelectionTopBarView extends FrameLayout {
    public static final int MODE_TICKETS = 1;
    public static final int MODE_TOKENS = 2;

    private TextView mEnergyTextView;
    private TextView mMegaFreezeTextView;
    private TextView mMegaInspireTextView;
    private ImageView mEnergyIcon;

    private Button mStoreButton;
    private TextView mBracketCountdown;

    public BoostSelectionTopBarView(Context context) {
        super(context);
        initialize(context);
    }

    public BoostSelectionTopBarView(Context context, AttributeSet attr) {
        super(context, attr);
        initialize(context);
    }

    public BoostSelectionTopBarView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initialize(context);
    }

    private void initialize(Context context) {
        // Inflating with this view as root attaches the layout's children here, which the
        // findViewById lookups below depend on.
        LayoutInflater.from(context).inflate(R.layout.boost_selection_top_bar_view, this);
        mEnergyTextView = (TextView) findViewById(R.id.ticket_bar_energy_amount);
        mMegaFreezeTextView = (TextView) findViewById(R.id.ticket_bar_megafreeze);
        mMegaInspireTextView = (TextView) findViewById(R.id.ticket_bar_megainspire);
        mEnergyIcon = (ImageView) findViewById(R.id.ticket_bar_energy_icon);
        mStoreButton = (Button) findViewById(R.id.btn_get_tokens);
        mBracketCountdown = (TextView) findViewById(R.id.ticket_bar_bracket_countdown);
    }

    public Button getStoreButton() {
        return mStoreButton;
    }

    public TextView getEnergyTextView() {
        return mEnergyTextView;
    }

    public TextView getMegaFreezeTextView() {
        return mMegaFreezeTextView;
    }

    public TextView getMegaInspireTextView() {
        return mMegaInspireTextView;
    }

    /**
     * Any mode other than MODE_TOKENS, including MODE_TICKETS, takes the ticket branch.
     */
    public void setDisplayMode(int mode) {
        if (mode == MODE_TOKENS) {
            mEnergyIcon.setImageResource(R.drawable.icon_coin);

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mEnergyIcon.getLayoutParams();
            // The icon's layout params are cast to LinearLayout params, so its parent must be a
            // LinearLayout; the ticket branch resets the margin to 0, so switching modes restores
            // the spacing.
            lp.rightMargin = 15;
            mEnergyIcon.setLayoutParams(lp);

            mStoreButton.setVisibility(View.VISIBLE);
            mBracketCountdown.setVisibility(View.GONE);
            // Shows the balance left after one move's energy cost; for example 50 tokens with a
            // cost of 5 displays "45".
            mEnergyTextView.setText(String.valueOf(ManagerRegistry.getTokenManager().getAvailableTokens() - ScrambleAppConfig.getEnergyCostPerMove()));
            mEnergyTextView.setTextColor(getResources().getColor(R.color.yellow_text));
        } else {
            mEnergyIcon.setImageResource(R.drawable.tournament_img_prize_single);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mEnergyIcon.getLayoutParams();
            lp.rightMargin = 0;
            mEnergyIcon.setLayoutParams(lp);

            mStoreButton.setVisibility(View.GONE);
            mBracketCountdown.setVisibility(View.VISIBLE);

            mEnergyTextView.setText(String.valueOf(ManagerRegistry.getTicketManager().getTicketBalance()));
            mEnergyTextView.setTextColor(getResources().getColor(R.color.tournament_tables_light_pink_entry_cost));
        }

        // Mega Boost amounts never change depending on display mode.
        mMegaFreezeTextView.setText(String.valueOf(ManagerRegistry.getInventoryCenter().getMegaFreezeAmount()));
        mMegaInspireTextView.setText(String.valueOf(ManagerRegistry.getInventoryCenter().getMegaInspireAmount()));

        // Each call to setDisplayMode resets the countdown to 30 seconds.
        final int bracketStartsInSeconds = 30;
        setCountdownTime(bracketStartsInSeconds);
    }

    public void setCountdownTime(int seconds) {
        final Resources resources = getResources();
        String timerSeconds = resources.getString(R.string.txt_time_seconds, seconds);
        // Values strictly above 10 are white and 10 or below are red; for example 11 shows white
        // and 10 shows red.
        final int color = seconds > 10 ? resources.getColor(R.color.white) :
                resources.getColor(R.color.red);
        // The color int and seconds text are formatted into an HTML string resource and then
        // parsed into styled text.
        mBracketCountdown.setText(Html.fromHtml(resources.getString(R.string.boost_start_countdown, color, timerSeconds)));
    }
}
