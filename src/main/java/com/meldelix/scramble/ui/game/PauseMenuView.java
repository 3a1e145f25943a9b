/*
 * Pause menu layout with a title and four buttons: resume, main menu, end round and resign. All
 * four share one click listener that is given this view and reaches the delegate through
 * getDelegate, so the delegate passed to setDelegate is where every button click ends up.
 */
package com.meldelix.scramble.ui.game;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldelix.scramble.PauseMenuClickListener;
import com.meldelix.scramble.PauseMenuDelegate;
import com.meldelix.scramble.paid.R;

public class PauseMenuView extends LinearLayout {
	private final Typeface typeface = Typeface.createFromAsset(this.getContext().getAssets(), "MuseoSansRounded-900.otf");
	private PauseMenuDelegate delegate;
    /**
     * Field initializers run before the constructor body, so this listener exists by the time
     * initViews attaches it.
     */
    private View.OnClickListener buttonClickListener = new PauseMenuClickListener(this);
    
    // Accessor used by the button click listener
    public static PauseMenuDelegate getDelegate(PauseMenuView view) {
    	return view.delegate;
    }
        
    public PauseMenuView(Context context) {
        super(context);
        this.initViews();
    }

    public PauseMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews();
    }

    public PauseMenuView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        this.initViews();
    }
    
    private void initViews() {
    	LayoutInflater.from(getContext()).inflate(R.layout.swf_pause_menu_view, this);
    	
    	TextView menuTitleText = (TextView)this.findViewById(R.id.PauseMenuTitle);
    	menuTitleText.setTypeface(typeface);
    	
    	setupButton(R.id.resume);
    	setupButton(R.id.mainmenu);
    	setupButton(R.id.endround);
    	setupButton(R.id.resign);
    }
    
	public void setDelegate(PauseMenuDelegate delegate) {
		this.delegate = delegate;
	}
    
    /**
     * The id must exist in the inflated layout; the button gets the shared font and the shared
     * listener.
     */
    private Button setupButton(int id) {
    	Button button = (Button)this.findViewById(id);
    	button.setTypeface(typeface);
    	button.setOnClickListener(buttonClickListener);
    	return button;
    }
}
