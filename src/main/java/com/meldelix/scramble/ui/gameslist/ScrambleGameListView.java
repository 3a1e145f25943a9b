/*
 * Game list view that, on each construction, assigns Scramble layouts to three cell types and
 * supplies a GameListCellAdapter built from its context, its own layout resource, and a hidden
 * right bar button.
 */
package com.meldelix.scramble.ui.gameslist;

import android.content.Context;
import android.util.AttributeSet;

import com.meldelix.scramble.CellAdapter;
import com.meldelix.scramble.CellType;
import com.meldelix.scramble.GameListCellAdapter;
import com.meldelix.scramble.paid.R;
import com.meldelix.wfframework.ui.gameslist.GameListView;

public class ScrambleGameListView extends GameListView
{
	public ScrambleGameListView(Context context) {
	    super(context);
	    init();
	}

	public ScrambleGameListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ScrambleGameListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * Static, and it writes onto shared CellType constants, so each new view rewrites the same
	 * process-wide layout ids. CreateGameHeader and CreateGame both get the create-game button
	 * layout.
	 */
	private static void init()
	{
		CellType.CreateGameHeader.setLayoutId(R.layout.swf_game_list_cell_create_game_button);
		CellType.YourMoveGame.setLayoutId(R.layout.swf_game_list_cell_your_move);
		CellType.CreateGame.setLayoutId(R.layout.swf_game_list_cell_create_game_button);
	}

	@Override
	public final CellAdapter createAdapter() {
		return new GameListCellAdapter(this.getContext());
	}
	
	@Override
	public final int getLayoutResource() {
		return R.layout.swf_game_list;
	}
	
	@Override
	public final boolean isRightBarButtonVisible() {
		return false;
	}
}
