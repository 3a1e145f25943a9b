package com.meldelix.scramble.ui.chat;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldelix.scramble.Callback;
import com.meldelix.scramble.CreateGameResponse;
import com.meldelix.scramble.ChatMessage;
import com.meldelix.scramble.Game;
import com.meldelix.scramble.InviteMessage;
import com.meldelix.scramble.GameState;
import com.meldelix.scramble.GameManager;
import com.meldelix.scramble.ActiveGame;
import com.meldelix.scramble.UserImageCallback;
import com.meldelix.scramble.RematchGameCallback;
import com.meldelix.scramble.RematchResponseCallback;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.Analytics;
import com.meldelix.scramble.GameLauncher;
import com.meldelix.scramble.FeatureFlags;
import com.meldelix.scramble.Analytics2;
import com.meldelix.scramble.UserImageUtils;
import com.meldelix.scramble.GameManager2;
import com.meldelix.wfframework.ui.chat.ChatFragment;
import com.meldelix.wfframework.ui.chat.ChatView;

public class ScrambleChatFragment extends ChatFragment {
	
	/**
	 * Blocks duplicate rematch requests until resetCreatingGame() clears it.
	 */
	private boolean creatingGame = false;

	/**
     * Listener for the rematch game creation.
     */
    private final Callback<Game> gameStateListener = new RematchGameCallback(this);
    
    private final Callback<CreateGameResponse> messageListener = new RematchResponseCallback(this);
	
	public static Callback getMessageListener(ScrambleChatFragment fragment) {
		return fragment.messageListener;
	}
	
	public static ChatView getChatView(ScrambleChatFragment fragment) {
		return fragment.chatView;
	}
	
	public static void showDialog(ScrambleChatFragment fragment, String title, String message) {
		fragment.showDialog(title, message);
	}
	
	/**
	 * Clears the flag so another rematch can be started. Always returns false.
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
		if (GameLauncher.getInstance().isConnected()) {
			ActiveGame game = GameManager.getInstance().getCurrentGame();
			updateUserImage(game.getCurrentPlayer(), true); // current user
			updateUserImage(game.getOpponent(), false); // opponent user
		}
		
		return view;
	}

	@Override
    protected final int getLayoutResourceId() {
        return R.layout.swf_chat_fragment;
    }

    @Override
    protected final String getMessageText(ChatMessage message) {
        return message.text;
    }

	/**
     * Sets the user image in the ChatView
     * 
     * @param currentUser   - the user whose image is loaded
     * @param localPlayer   - true for the current user's image, false for the opponent's
     */
	private void updateUserImage(InviteMessage currentUser, boolean localPlayer) {
        // determine how the profile pictures should be loaded
        boolean refresh = FeatureFlags.getInstance().isEnabled("fb-refresh-friends-on-load");
        
        // The layout's chat view must be a ScrambleChatView, or this cast throws
        // ClassCastException.
        final ScrambleChatView chatView = (ScrambleChatView)this.chatView;
        
        GameLauncher launcher = GameLauncher.getInstance();
        
        // set the profile image
        Bitmap image = UserImageUtils.getImage(launcher.loadUserData(getSession(), currentUser.getSocialId(), refresh, new UserImageCallback(this, chatView, localPlayer)), false);
        if (localPlayer) {
        	chatView.setCurrentUserImage(image);
        } else {
        	chatView.setOpponentUserImage(image);
        }
	}
	
	@Override
	public final void onRematchRequested() {
        if (!creatingGame) {
            creatingGame = true;
            // track in analytics
            Analytics2.getInstance().trackEvent(1018);
            Analytics.getInstance().log("game_action: create_game: rematch_yes");
            // The state is set before createGame so the UI shows game creation while the request
            // runs.
            setGameState(GameState.CreatingGame.ordinal());
            GameManager2.getGameCenter().createGame(GameManager2.getGameCenter().getCurrentOpponent(), this.gameStateListener);
        }
	}
	
	@Override
	public final void onRematchDeclined() {
		// do nothing
	}

}
