/*
 * Feeds the framework game list from a cell data source, which supplies the count, row types,
 * games and their text. reload notifies the list, wraps that in loading callbacks to the actions,
 * and then tells the observer. Each CellType is its own view type, so a recycled row keeps its
 * layout.
 */
package com.meldelix.scramble;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldelix.scramble.datamodel.WFGame;

/**
 * Draws the rows of the framework game list: one view per row in the layout of its CellType, with
 * the game's title and subtitle in text1 and text2 when the layout has them.
 */
public class CellAdapter extends BaseAdapter {
    private final Context context;
    private GameListCellDataSource cellDataSource;
    private GameListActions actions;
    private AdapterObserver observer;
    private boolean busy = false;

    public CellAdapter(Context context) {
        this.context = context;
    }

    public void setCellDataSource(GameListCellDataSource cellDataSource) {
        this.cellDataSource = cellDataSource;
    }

    public void setActions(GameListActions actions) {
        this.actions = actions;
    }

    public void setObserver(AdapterObserver observer) {
        this.observer = observer;
    }

    public final Context getContext() {
        return context;
    }

    /** True while reload is rebuilding the rows. */
    public boolean isBusy() {
        return busy;
    }

    /** Rebuilds every row from the data source and tells the actions and the observer. */
    public void reload() {
        // busy stays true while notifyDataSetChanged runs, so code called back during it sees a
        // reload in progress. onLoadingStarted runs before the notification and onLoadingFinished
        // after busy is cleared.
        busy = true;
        if (actions != null) {
            actions.onLoadingStarted();
        }
        notifyDataSetChanged();
        busy = false;
        if (actions != null) {
            actions.onLoadingFinished();
        }
        if (observer != null) {
            observer.onReloaded();
        }
    }

    @Override
    public int getCount() {
        // With no data source set, the list is empty, so it can be shown before setCellDataSource.
        return cellDataSource == null ? 0 : cellDataSource.getCellCount();
    }

    @Override
    public Object getItem(int position) {
        return cellDataSource.getGame(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // One view type per CellType constant. getItemViewType returns the row's ordinal, which
        // always lies between 0 and this count minus one.
        return CellType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return cellDataSource.getCellType(position).ordinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CellType type = cellDataSource.getCellType(position);
        // A recycled view is reused as it is: its view type matched, so it was inflated from the
        // same layout.
        View cell = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(type.getLayoutId(), parent, false);
        WFGame game = cellDataSource.getGame(position);
        TextView title = (TextView) cell.findViewById(android.R.id.text1);
        TextView subtitle = (TextView) cell.findViewById(android.R.id.text2);
        // Either text view may be missing from a layout, and a null game clears the text instead
        // of leaving a recycled row's old title.
        if (title != null) {
            title.setText(game != null ? cellDataSource.getGameTitle(game) : null);
        }
        if (subtitle != null) {
            subtitle.setText(game != null ? cellDataSource.getGameSubtitle(game) : null);
        }
        return cell;
    }
}
