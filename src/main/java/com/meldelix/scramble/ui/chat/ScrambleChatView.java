/*
 * Chat view that adds a header with the opponent's name, a footer with the local player's initial
 * or picture, and a play-again footer for expired games. Inflation hooks the extra views after the
 * base class builds its own. On each footer refresh the view checks the current game: if it is
 * over and the last move was at least an hour ago, the message footer is replaced by the
 * play-again footer; otherwise the soft keyboard is requested. Player images go to the footer and
 * to the list adapter when it is the app's adapter type.
 */
package com.meldelix.scramble.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldelix.scramble.ChatAdapter;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.ChatAdapterImpl;
import com.meldelix.scramble.PlayAgainClickListener;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.common.HeaderBar;
import com.meldelix.wfframework.ui.chat.ChatView;

import java.util.Calendar;

public class ScrambleChatView extends ChatView {

	protected ViewGroup footer;
	protected ViewGroup startNewGameFooter;
	private ImageView footerPlayerImageView;
	private TextView footerPlayerLetterView;
	private HeaderBar headerBar;
	
	public ScrambleChatView(Context context) {
		super(context);
	}

    public ScrambleChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrambleChatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected final void onInflateViews() {
    	// The base views must be inflated first so the lookups below find them.
    	super.onInflateViews();
    	
    	Context context = getContext();
    	
    	footerPlayerImageView = (ImageView)findViewById(R.id.footer_player_imageview);
    	footerPlayerLetterView = (TextView)findViewById(R.id.footer_player_textview);
    	headerBar = (HeaderBar)findViewById(R.id.header_bar);
    	// The chat button is hidden because this view is already the chat screen.
    	headerBar.setChatButtonVisibility(false);
    	footer = (ViewGroup)findViewById(R.id.footer);
    	
    	EditText messageField = (EditText)footer.findViewById(R.id.edit_message);
    	messageField.setTypeface(Typeface.createFromAsset(context.getAssets(),"MuseoSansRounded-900.otf" ));
    	
    	startNewGameFooter = (ViewGroup)findViewById(R.id.start_new_game_footer);
    	Button playAgainButton = (Button)findViewById(R.id.play_again_button);
    	playAgainButton.setTypeface(Typeface.createFromAsset(context.getAssets(),"MuseoSansRounded-900.otf" ));
    	playAgainButton.setOnClickListener(new PlayAgainClickListener(this));
    	
    	TextView textView = (TextView)findViewById(R.id.start_new_game_textview);
    	textView.setTypeface(Typeface.createFromAsset(context.getAssets(),"MuseoSansRounded-900.otf" ));
    }
    
    @Override
    public final void refreshFooter() {
    	super.refreshFooter();
    	
    	// Without a current user the footer letter keeps whatever text it had; a non-empty name is
    	// needed for substring(0, 1).
    	if (currentUser != null) {
    		footerPlayerLetterView.setText(currentUser.getName().substring(0, 1).toUpperCase());
    	}
    	
    	// check if the game has expired
    	boolean gameExpired = false;
    	GameManager session = ManagerRegistry.getGameCenter().getCurrentGameManager();
    	headerBar.setTitle(session.getOpponent().getDisplayName());
    	if (session.isGameOver() == true) {
    		Calendar now = Calendar.getInstance();
    		// 3600000 ms is one hour; a game over whose last move was 90 minutes ago gives
    		// 5,400,000 ms and counts as expired, while one at 30 minutes does not.
    		if (now.getTimeInMillis() - session.getLastMoveDate().getTime() >= 3600000) {
    			// game expired
    			gameExpired = true;	
    		}
    	}
    		
    	// update UI based on result of expiration check
    	footer.setVisibility(gameExpired ? View.GONE : View.VISIBLE);
    	startNewGameFooter.setVisibility(gameExpired ? View.VISIBLE : View.GONE);
    	if (!gameExpired) {
    		// show the keyboard for the message field
    		if (getContext() instanceof Activity) {
    			Activity activity = (Activity)getContext();
    			activity.getWindow().setSoftInputMode(
    					WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    		}
    	}
    }
    
	@Override
	protected final int getLayoutResId() {
		return R.layout.swf_chat_view;
	}

    @Override
    protected final ChatAdapter createAdapter() {
    	return new ChatAdapterImpl(getContext());
    }

	/**
	 * A null image leaves the footer showing the initial, but the null is still passed to the
	 * adapter.
	 */
	public void setCurrentUserImage(Bitmap image) {
		if (image != null) {
			footerPlayerImageView.setImageBitmap(image);
			footerPlayerLetterView.setVisibility(View.GONE);
		}
		if (adapter != null && adapter instanceof ChatAdapterImpl) {
			((ChatAdapterImpl)adapter).setCurrentUserImage(image);
		}
	}

	/**
	 * Only the adapter receives the opponent's image; the footer shows the local player alone.
	 */
	public void setOpponentUserImage(Bitmap image) {
		if (adapter != null && adapter instanceof ChatAdapterImpl) {
			((ChatAdapterImpl)adapter).setOpponentUserImage(image);
		}
	}
	

}
