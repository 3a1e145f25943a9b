/*
 * Chat screen for a game that adds profile pictures and rematch handling to the base chat
 * fragment. On view creation it loads both players' images into the chat view, but only when a
 * Facebook login is connected. A rematch request sets a flag, logs analytics and asks the game
 * center to create the game, with the result going to a callback. The flag blocks repeated
 * requests until the static reset helper clears it. Static helpers let the callbacks reach the
 * fragment's chat view, message listener and error dialog.
 */
package com.meldelix.scramble.ui.chat;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldelix.scramble.LoginUtils;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.RematchGameCallback;
import com.meldelix.scramble.RematchResponseCallback;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.Analytics;
import com.meldelix.scramble.NumberedEventAnalytics;
import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.datamodel.WFChatMessage;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.wfframework.ui.chat.ChatFragment;
import com.meldelix.wfframework.ui.chat.ChatView;

public class ScrambleChatFragment extends ChatFragment {
	
	/**
	 * Guards against starting a second rematch while one is being created.
	 */
	private boolean creatingGame = false;

	/**
     * Listener for the rematch game creation.
     */
    private final WFCallback<WFGame> gameStateListener = new RematchGameCallback(this);
    
    private final WFCallback<WFGame> messageListener = new RematchResponseCallback(this);
	
	public static WFCallback<WFGame> getMessageListener(ScrambleChatFragment fragment) {
		return fragment.messageListener;
	}
	
	public static ChatView getChatView(ScrambleChatFragment fragment) {
		return fragment.chatView;
	}
	
	public static void showDialog(ScrambleChatFragment fragment, String title, String message) {
		fragment.showError(title, message);
	}
	
	/**
	 * Clears the guard so a later request can proceed; it always returns false.
	 */
	public static boolean resetCreatingGame(ScrambleChatFragment fragment) {
		fragment.creatingGame = false;
		return false;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		// show the new profile picture in the chat view
		if (LoginUtils.isFacebookConnected()) {
			// The local player is player 1 or player 2 depending on areWePlayer1; the opponent is
			// taken directly.
			GameManager game = ManagerRegistry.getGameCenter().getCurrentGameManager();
			updateUserImage(game.areWePlayer1() ? game.getPlayer1() : game.getPlayer2(), true); // current user
			updateUserImage(game.getOpponent(), false); // opponent user
		}
		
		return view;
	}

	@Override
    protected final int getLayoutResId() {
        return R.layout.swf_chat_fragment;
    }

    @Override
    protected final String formatChatMessage(WFChatMessage message) {
        return message.getMessage();
    }

	/**
     * Sets the user image in the ChatView
     * 
     * @param currentUser   - the user whose image is loaded
     * @param localPlayer   - true for the current user's image, false for the opponent's
     */
	private void updateUserImage(WFUser currentUser, boolean localPlayer) {
        // The cast requires the layout to supply a ScrambleChatView as the chat view.
        final ScrambleChatView chatView = (ScrambleChatView)this.chatView;
        
        // set the profile image
        Bitmap image = currentUser.getCustomPlayerImage(getContext());
        if (localPlayer) {
        	chatView.setCurrentUserImage(image);
        } else {
        	chatView.setOpponentUserImage(image);
        }
	}
	
	@Override
	public final void onRematchRequested() {
        // A second tap while creating is ignored, so the event is tracked and the game requested
        // only once until the flag is reset.
        if (!creatingGame) {
            creatingGame = true;
            // track in analytics
            NumberedEventAnalytics.getInstance().trackEvent(1018);
            Analytics.getInstance().log("game_action: create_game: rematch_yes");
            onCreatingGame();
            ManagerRegistry.getGameCenter().createRematchGame(ManagerRegistry.getGameCenter().getCurrentGameId(), this.gameStateListener);
        }
	}
	
	@Override
	public final void onRematchDeclined() {
		// do nothing
	}

}
