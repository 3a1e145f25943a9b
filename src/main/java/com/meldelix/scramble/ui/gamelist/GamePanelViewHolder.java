/*
 * Looks up every view of a game row once, in the constructor, and keeps each in a final field so
 * binding code can set texts, visibility and listeners without searching the layout again. The
 * tile is reached through HasTileView, which lets shared tile code treat this row like other tiled
 * rows. enableRoundIndicator turns the three round markers on or off from a single count.
 */
package com.meldelix.scramble.ui.gamelist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.chat.EmotipokeTextView;
import com.meldelix.scramble.ui.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one game row: tile, texts, action buttons, chat area and three round indicators.
 */
public class GamePanelViewHolder implements HasTileView {
    /**
     * Kept as a plain View because no cast is applied to the panel container.
     */
    public final View bgView;
    public final TextView title;
    public final TextView detail;
    public final TextView nudgeButton;
    public final TextView deleteButton;
    public final TextView rematchButton;
    public final EmotipokeTextView chatButton;
    public final RelativeLayout chatCenterButton;
    public final RelativeLayout chatContainer;
    public final TileViewHolder tileViewHolder;
    public final ImageView gameListTile;
    public final ViewGroup rightContainer;
    public final ImageView cellDivider;
    public final TextView roundResult;
    public final RelativeLayout roundIndicatorContainer;
    /**
     * Holds exactly three entries once the constructor finishes, in round order.
     */
    public final List<ImageView> roundIndicatorList;
    final GameListAdapter gameListAdapter;

    public GamePanelViewHolder(GameListAdapter gameListAdapter, View view) {
        this.gameListAdapter = gameListAdapter;
        // Created before the round views are added, and enableRoundIndicator relies on exactly
        // three entries.
        this.roundIndicatorList = new ArrayList<ImageView>();

        // Built from the same row view, so the tile parts are found inside this row.
        this.tileViewHolder = new TileViewHolder(view);
        // findViewById returns null when the layout lacks an id, so a field can be null, and a
        // cast fails with ClassCastException if the view has a different type.
        this.title = (TextView) view.findViewById(R.id.game_list_item_title);
        this.nudgeButton = (TextView) view.findViewById(R.id.game_list_item_nudge);
        this.detail = (TextView) view.findViewById(R.id.game_list_item_detail);
        this.rematchButton = (TextView) view.findViewById(R.id.game_list_item_rematch);
        this.gameListTile = (ImageView) view.findViewById(R.id.game_list_item_tile);
        // Cast to ViewGroup rather than a concrete layout, so any container type in the layout is
        // accepted.
        this.rightContainer = (ViewGroup) view.findViewById(R.id.game_list_item_right_content);
        this.chatButton = (EmotipokeTextView) view.findViewById(R.id.game_list_item_chat_count);
        this.chatCenterButton = (RelativeLayout) view.findViewById(R.id.game_list_item_plus);
        this.chatContainer = (RelativeLayout) view.findViewById(R.id.game_list_chat_container);
        this.deleteButton = (TextView) view.findViewById(R.id.game_list_item_delete);
        this.bgView = view.findViewById(R.id.panel_container);
        this.cellDivider = (ImageView) view.findViewById(R.id.game_list_cell_divider);
        this.roundResult = (TextView) view.findViewById(R.id.game_list_item_game_result);
        this.roundIndicatorContainer = (RelativeLayout) view.findViewById(R.id.game_list_item_round_indicator_container);
        // Order matters: index 0 is round 1, index 2 is round 3.
        this.roundIndicatorList.add((ImageView) view.findViewById(R.id.game_list_item_round1));
        this.roundIndicatorList.add((ImageView) view.findViewById(R.id.game_list_item_round2));
        this.roundIndicatorList.add((ImageView) view.findViewById(R.id.game_list_item_round3));
    }

    /**
     * Returns the instance built in the constructor, so every caller shares one tile holder per
     * row.
     */
    @Override
    public TileViewHolder getTileViewHolder() {
        return this.tileViewHolder;
    }

    /**
     * Enables the first roundCount indicators. With 2, rounds 1 and 2 are on and round 3 is off.
     * Zero or less disables all, and 3 or more enables all.
     */
    public void enableRoundIndicator(int roundCount) {
        // Every call sets all three, so a lower count undoes a higher one: 3 then 1 leaves rounds
        // 2 and 3 disabled.
        this.roundIndicatorList.get(0).setEnabled(roundCount > 0);
        this.roundIndicatorList.get(1).setEnabled(roundCount > 1);
        this.roundIndicatorList.get(2).setEnabled(roundCount > 2);
    }
}
