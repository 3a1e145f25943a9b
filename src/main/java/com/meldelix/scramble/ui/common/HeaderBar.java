/*
 * Header bar showing a title, an unread chat count and a chat button. Construction inflates the
 * layout, sets the title font and wires the chat button to a listener that reaches the delegate
 * through the static getter, so the delegate should be set before the button is tapped. Callers
 * update the title, count and button visibility through setters.
 */
package com.meldelix.scramble.ui.common;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldelix.scramble.HeaderChatClickListener;
import com.meldelix.scramble.HeaderDelegate;
import com.meldelix.scramble.paid.R;

public class HeaderBar extends RelativeLayout {
	private TextView chatCountView;
	private TextView titleView;
	private ImageView chatButton;
	private HeaderDelegate delegate;
	
	public HeaderBar(Context context) {
		super(context);
		
        initViews();
	}
	
	public HeaderBar(Context context, AttributeSet attr) {
        super(context, attr);
        
        initViews();
    }

    public HeaderBar(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        
        initViews();
    }
    
	/**
	 * The layout is inflated into this view itself, so the lookups below search its own children.
	 */
	private void initViews() {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.header_bar, this);
        
        chatCountView = (TextView)findViewById(R.id.header_bar_number_of_chats);
        titleView = (TextView)findViewById(R.id.header_bar_title);
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), "MuseoSansRounded-900.otf");
        titleView.setTypeface(font);
        chatButton = (ImageView)findViewById(R.id.header_bar_chat);
        chatButton.setOnClickListener(new HeaderChatClickListener(this));
	}
    
    public void setChatButtonVisibility(boolean show) {
    	// GONE frees the button's space in the layout instead of leaving a gap.
    	chatButton.setVisibility(show ? VISIBLE : GONE);
    }
	
	/**
	 * A count of 3 shows "3"; zero or a negative count hides the badge but keeps its space, since
	 * INVISIBLE is used rather than GONE.
	 */
	public final void setNumberOfChats(int inCount) {
		if (inCount > 0) {
			chatCountView.setVisibility(View.VISIBLE);
			chatCountView.setText(String.valueOf(inCount));
		} else {
			chatCountView.setVisibility(View.INVISIBLE);
		}
	}
	
	public void setTitle(String title) {
		titleView.setText(title);
	}
	
	// Public Properties
	public void setDelegate(HeaderDelegate aDelegate) {
		delegate = aDelegate;
	}
	
	/**
	 * Static accessor used by the chat button's listener to reach this bar's delegate.
	 */
	public static HeaderDelegate getDelegate(HeaderBar anObject) {
		return anObject.delegate;
	}
}
