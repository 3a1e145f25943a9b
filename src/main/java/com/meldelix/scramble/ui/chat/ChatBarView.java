/*
 * Chat bar that shows both players' avatars or initials and, when unread messages exist, shows one
 * message beside its sender in place of the text field. Construction inflates the layout, applies
 * fonts and captures the game manager that is current at that moment; refresh later reads names
 * from that same manager. The data source supplies the unread count and bitmaps, and must be set
 * before refresh or showAvatarImages has any effect beyond defaults. Clicks on the bar and on the
 * text field go to one shared listener, which reaches the delegate through the static getter.
 */
package com.meldelix.scramble.ui.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldelix.scramble.ChatDataSource;
import com.meldelix.scramble.ChatDelegate;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.datamodel.WFChatMessage;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.ChatBarClickListener;
import com.meldelix.scramble.paid.R;

import java.util.List;

public class ChatBarView extends RelativeLayout {
	private GameManager session;
	private ChatDelegate delegate;
	private EditText chatEditText;
	private TextView playerOneLetterView;
	private ImageView playerOneImageView;
	private TextView playerOneMessageView;
	private ViewGroup playerOneDetailsLayout;
	private TextView playerTwoLetterView;
	private TextView playerTwoMessageView;
	private ImageView playerTwoImageView;
	private ViewGroup playerTwoDetailsLayout;
	private ChatDataSource dataSource;
	private OnClickListener clickListener;
	
	/**
	 * Static accessor so the click listener, which holds this view, can reach the delegate.
	 */
	public static ChatDelegate getDelegate(ChatBarView view) {
		return view.delegate;
	}
	
	public ChatBarView(Context context) {
		super(context);
		
		initViews();
	}

	public ChatBarView(Context context, AttributeSet attr) {
		super(context, attr);
		
		initViews();
	}

	public ChatBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initViews();
	}

	private void initViews() {
		// One listener instance serves both the bar and the text field, so both clicks take the
		// same path.
		clickListener = new ChatBarClickListener(this);
		
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.chat_bar_view, this);
		
		setOnClickListener(clickListener);
		
		Typeface letterFont = Typeface.createFromAsset(getContext().getApplicationContext().getAssets(), "HelveticaAndBold.ttf");
		
		// player one
		playerOneDetailsLayout = (ViewGroup)findViewById(R.id.player_one_details_layout);
		playerOneImageView = (ImageView)findViewById(R.id.player_one_imageview);
		playerOneLetterView = (TextView)findViewById(R.id.player_one_letter_textview);
		playerOneLetterView.setTypeface(letterFont);
		playerOneMessageView = (TextView)findViewById(R.id.message_player_one_textview);
		playerOneMessageView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "MuseoSansRounded-900.otf"));
		
		// player two
		playerTwoDetailsLayout = (ViewGroup)findViewById(R.id.player_two_details_layout);
		playerTwoImageView = (ImageView)findViewById(R.id.player_two_imageview);
		playerTwoLetterView = (TextView)findViewById(R.id.player_two_letter_textview);
		playerTwoLetterView.setTypeface(letterFont);
		playerTwoMessageView = (TextView)findViewById(R.id.message_player_two_textview);
		playerTwoMessageView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "MuseoSansRounded-900.otf"));
		
		chatEditText = (EditText)findViewById(R.id.chat_edittext);
		chatEditText.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "MuseoSansRounded-900.otf"));
		chatEditText.setOnClickListener(clickListener);
		// The manager is read once here, so refresh keeps using this game even if the current game
		// changes later.
		session = ManagerRegistry.getGameCenter().getCurrentGameManager();
		
		resetViews();
	}

	/**
	 * Default state: text field shown, only player one's details shown, both messages hidden,
	 * initials shown over blank tiles.
	 */
	private void resetViews() {
		playerOneMessageView.setVisibility(View.INVISIBLE);
		playerTwoMessageView.setVisibility(View.INVISIBLE);
		chatEditText.setVisibility(View.VISIBLE);
		
		playerOneDetailsLayout.setVisibility(View.VISIBLE);
		playerTwoDetailsLayout.setVisibility(View.INVISIBLE);
		
		playerOneLetterView.setVisibility(View.VISIBLE);
		playerTwoLetterView.setVisibility(View.VISIBLE);
		
		playerOneImageView.setImageResource(R.drawable.swf_letterblank_shadow);
		playerTwoImageView.setImageResource(R.drawable.swf_letterblank_shadow);
	}

	/**
	 * Each player's name must be non-empty, since substring(0, 1) needs at least one character.
	 * Views are reset before the unread check, so a call with no unread messages returns the bar
	 * to its default look.
	 */
	public final void refresh() {
		WFUser localPlayer = session.areWePlayer1() ? session.getPlayer1() : session.getPlayer2();
		WFUser remotePlayer = session.getOpponent();
		
		playerOneLetterView.setText(localPlayer.getName().substring(0, 1).toUpperCase());
		playerTwoLetterView.setText(remotePlayer.getName().substring(0, 1).toUpperCase());
		
		resetViews();
		if (dataSource != null && dataSource.getUnreadCount() != 0) {
			chatEditText.setVisibility(View.GONE);

			// get the chat messages for this game
			List<WFChatMessage> messages = ManagerRegistry.getChatCenter().findChatMessages(session.getGameId());
			// fetch the appropriate messages index
			WFChatMessage chatMessage = messages.get(messages.size() - dataSource.getUnreadCount());
			// The message goes on the local player's side only when its sender id matches the
			// local player's id; every other sender is shown on the opponent's side.
			boolean messageForPlayerOne = (chatMessage.getUserId() == localPlayer.getUserId());

			playerOneDetailsLayout.setVisibility(messageForPlayerOne ? VISIBLE : INVISIBLE);
			playerTwoDetailsLayout.setVisibility(messageForPlayerOne ? INVISIBLE : VISIBLE);

			playerOneMessageView.setVisibility(messageForPlayerOne ? VISIBLE : INVISIBLE);
			playerTwoMessageView.setVisibility(messageForPlayerOne ? INVISIBLE : VISIBLE);

			if (messageForPlayerOne) {
				playerOneMessageView.setText(chatMessage.getMessage());
			} else {
				playerTwoMessageView.setText(chatMessage.getMessage());
			}

		}
		// now show the avatar images
		showAvatarImages();
	}

	/**
	 * Each side switches independently; a null bitmap leaves that side showing its blank tile and
	 * initial.
	 */
	public final void showAvatarImages() {
		if (dataSource != null) {
			Bitmap localBitmap = dataSource.getCurrentPlayerImage();
			Bitmap remoteBitmap = dataSource.getOpponentImage();
			if (localBitmap != null) {
				playerOneImageView.setImageBitmap(localBitmap);
				playerOneLetterView.setVisibility(INVISIBLE);
			}
			if (remoteBitmap != null) {
				playerTwoImageView.setImageBitmap(remoteBitmap);
				playerTwoLetterView.setVisibility(INVISIBLE);
			}
		}
	}
	
	public void setDataSource(ChatDataSource source) {
		dataSource = source;
	}
	
	public void setDelegate(ChatDelegate aDelegate) {
		delegate = aDelegate;
	}
}
