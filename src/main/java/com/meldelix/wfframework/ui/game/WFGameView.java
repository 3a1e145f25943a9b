/*
 * Abstract base for game screens that stores a GameDelegate and a GameDataSource set by the owner
 * and hands them to subclasses; both stay null until their setters run. Subclasses supply
 * updateButtons to reflect the game state and reset to clear the view.
 */
package com.meldelix.wfframework.ui.game;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.meldelix.scramble.GameDataSource;
import com.meldelix.scramble.GameDelegate;

/*
 * Base view for a game screen, holding its data source and delegate.
 */
public abstract class WFGameView extends RelativeLayout {
    private GameDelegate delegate;
    private GameDataSource dataSource;

    public WFGameView(Context context) {
        super(context);
    }

    public WFGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WFGameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDelegate(GameDelegate delegate) {
        this.delegate = delegate;
    }

    public void setDataSource(GameDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public GameDataSource getDataSource() {
        return dataSource;
    }

    public GameDelegate getDelegate(){
        return delegate;
    }

    /**
     * Implementations read state through getDataSource, so a data source should be set before this
     * is called.
     */
    public abstract void updateButtons();

    /**
     * Resets the game view.
     */
    public abstract void reset();
}
