/*
 * Custom RelativeLayout that shows the create-game menu. Every constructor inflates its child
 * layout, creates the adapter and sets the header title. setDataSource passes the source on to the
 * adapter, and populateMenu rebuilds the menu from adapter rows, giving a row one of six listeners
 * when its index matches. The listeners are bound to this view, and lockForClick lets one click
 * reach the delegate until the window regains focus, which clears clickLocked.
 */
package com.meldelix.wfframework.ui.gameslist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.meldelix.scramble.CreateGamesAdapter;
import com.meldelix.scramble.CreateGamesDataSource;
import com.meldelix.scramble.CreateGamesDelegate;
import com.meldelix.scramble.FifthItemClickListener;
import com.meldelix.scramble.FirstItemClickListener;
import com.meldelix.scramble.FourthItemClickListener;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.SecondItemClickListener;
import com.meldelix.scramble.SixthItemClickListener;
import com.meldelix.scramble.ThirdItemClickListener;
import com.meldelix.wfframework.ui.general.SectionHeader;

public class CreateGamesView extends RelativeLayout
{
    private CreateGamesAdapter mAdapter;
    private CreateGamesDataSource dataSource;
    private CreateGamesDelegate delegate;
    /**
     * Set by lockForClick and cleared only in onWindowFocusChanged(true); starts false, so the
     * first click passes.
     */
    private boolean clickLocked;
    /**
     * Built once per view and bound to this instance; populateMenu reattaches the same objects on
     * every rebuild.
     */
    private final OnClickListener secondItemListener = new SecondItemClickListener(this);
    private final OnClickListener thirdItemListener = new ThirdItemClickListener(this);
    private final OnClickListener firstItemListener = new FirstItemClickListener(this);
    private final OnClickListener fourthItemListener = new FourthItemClickListener(this);
    private final OnClickListener fifthItemListener = new FifthItemClickListener(this);
    private final OnClickListener sixthItemListener = new SixthItemClickListener(this);

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

        // Regaining window focus unlocks the rows for the next click.
        if (hasFocus)
            clickLocked = false;
    }

    public CreateGamesView(Context context)
    {
        super(context);
        initView();
    }
    
    public CreateGamesView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }
    
    public CreateGamesView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView();
    }
    
    /**
     * Shared by all three constructors. Inflating with this view as parent attaches the children,
     * and updateTitle must run afterwards because it looks up section_header in that layout.
     */
    private void initView()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.wffwk_create_games, this);
        mAdapter = new CreateGamesAdapter(getContext());
        updateTitle();
    }
    
    public void updateTitle()
    {
        SectionHeader header = (SectionHeader) findViewById(R.id.section_header);
        header.setText(getContext().getString(R.string.txt_create_games_title));
    }
    
    /**
     * mAdapter already exists because every constructor runs initView first.
     */
    public void setDataSource(CreateGamesDataSource dataSource)
    {
        this.dataSource = dataSource;
        mAdapter.setDataSource(dataSource);
    }
    
    public void setDelegate(CreateGamesDelegate delegate)
    {
        this.delegate = delegate;
    }

    /**
     * For the row listeners: locks the rows until the window regains focus and returns the
     * delegate, or returns null while the rows are locked.
     */
    public static CreateGamesDelegate lockForClick(CreateGamesView view)
    {
        if (view.clickLocked)
            return null;
        view.clickLocked = true;
        return view.delegate;
    }
    
    /**
     * removeAllViews runs first so repeated calls do not duplicate rows. Each row is built fresh
     * with no convertView, and null rows are skipped. The index checks run in order, so when two
     * getters return the same index only the first listener is attached, and a row matching none
     * is added without a listener.
     */
    public final void populateMenu()
    {
        LinearLayout menu = (LinearLayout) findViewById(R.id.create_games_menu);
        menu.removeAllViews();
        
        for (int i = 0; i < mAdapter.getCount(); i++)
        {
            View item = mAdapter.getView(i, null, null);
            
            if (item != null)
            {
                if (i == mAdapter.getFirstItemIndex())
                    item.setOnClickListener(firstItemListener);
                else if (i == mAdapter.getSecondItemIndex())
                    item.setOnClickListener(secondItemListener);
                else if (i == mAdapter.getThirdItemIndex())
                    item.setOnClickListener(thirdItemListener);
                else if (i == mAdapter.getFourthItemIndex())
                    item.setOnClickListener(fourthItemListener);
                else if (i == mAdapter.getFifthItemIndex())
                    item.setOnClickListener(fifthItemListener);
                else if (i == mAdapter.getSixthItemIndex())
                    item.setOnClickListener(sixthItemListener);

                menu.addView(item);
            }
        }
    }

}
