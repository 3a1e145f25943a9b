/*
 * Placeholder game view built entirely in code: a vertical LinearLayout holds a note and the chat,
 * resign and rematch buttons, each wired to a listener constructed with this view. updateButtons
 * enables the buttons from the data source's game-over and turn state, and reset does nothing.
 */
package com.meldelix.wfframework.ui.game;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldelix.scramble.ChatClickListener;
import com.meldelix.scramble.ResignClickListener;
import com.meldelix.scramble.RematchClickListener;

/*
 * Placeholder game view with chat, resign and rematch buttons.
 */
public class WFStubGameView extends WFGameView {
    private LinearLayout layout;
    private Button chatButton;
    private Button resignButton;
    private Button rematchButton;
    /**
     * Field initializers run after the WFGameView constructor and before the constructor body
     * below, so these listeners exist when the buttons receive them.
     */
    private final View.OnClickListener chatClickListener = new ChatClickListener(this);

    private final View.OnClickListener resignClickListener = new ResignClickListener(this);

    private final View.OnClickListener rematchClickListener = new RematchClickListener(this);
    public WFStubGameView(Context context) {
        super(context);
        // Create the layout in code.
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(context);
        text.setText("The real game screen goes here.  This is just a bunch of stuff to get us started.");
        layout.addView(text);
        // Chat button
        chatButton = new Button(context);
        chatButton.setText("Chat");
        chatButton.setOnClickListener(chatClickListener);
        layout.addView(chatButton);
        // Resign button
        resignButton = new Button(context);
        resignButton.setText("Resign");
        resignButton.setOnClickListener(resignClickListener);
        layout.addView(resignButton);
        // Rematch button
        rematchButton = new Button(context);
        rematchButton.setText("Rematch");
        rematchButton.setOnClickListener(rematchClickListener);
        layout.addView(rematchButton);
        // Add the layout to the view
        addView(layout);
    }

    @Override
    public final void updateButtons() {
        // The data source must be set first; without one this throws IllegalStateException instead
        // of changing any button.
        if (getDataSource() == null){
            throw new IllegalStateException("View requires a data source");
        }
        if (getDataSource().isGameOver()){
            // Set the buttons: chat, rematch, no resign
            chatButton.setEnabled(true);
            resignButton.setEnabled(false);
            rematchButton.setEnabled(true);
        } else {
            // Set the buttons: chat, resign depending on the turn state, no rematch
            chatButton.setEnabled(true);
            // Resign is enabled only while it is someone's turn; for example, a game that is not
            // over, where neither isMyTurn nor isOpponentTurn is true, leaves only chat enabled.
            if (getDataSource().isMyTurn() || getDataSource().isOpponentTurn()){
                resignButton.setEnabled(true);
            } else {
                resignButton.setEnabled(false);
            }
            rematchButton.setEnabled(false);
        }
    }

    /**
     * Nothing in this view holds game state, so there is nothing to clear.
     */
    @Override
    public final void reset() {
    }
}
