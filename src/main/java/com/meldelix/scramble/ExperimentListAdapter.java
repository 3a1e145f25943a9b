/*
 * Backs a list of experiment names with rows that each reuse one ExperimentViewHolder. getView
 * inflates a row only when no recycled view is offered, keeps a new holder in the view's tag, then
 * rebinds that holder to the name at the position, so recycled rows show current data. The holder
 * reaches back through this adapter for the context and the fragment when it submits a value.
 */
package com.meldelix.scramble;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.base.BaseFragment;

import java.util.List;

/**
 * Lists experiment names, each row holding an editable variant value.
 */
public class ExperimentListAdapter extends BaseAdapter
{
    final List<String> items;
    final Context context;
    final BaseFragment fragment;

    @Override
    public Object getItem(int position)
    {
        return getItemAt(position);
    }

    public ExperimentListAdapter(List<String> items, Context context, BaseFragment fragment)
    {
        super();
        this.items = items;
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    public String getItemAt(final int pos)
    {
        return items.get(pos);

    }

    @Override
    public long getItemId(int i)
    {
        return 0;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent)
    {
        View view = convertView;

        // A recycled convertView already carries its holder in the tag, so inflation and listener
        // wiring happen once per row view, not once per bind.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.experiment_list_item, parent, false);
            final ExperimentViewHolder viewHolder = new ExperimentViewHolder(this, view);
            view.setTag(viewHolder);
        }

        ExperimentViewHolder viewHolder = (ExperimentViewHolder) view.getTag();
        viewHolder.bind(getItemAt(pos));

        return view;
    }
}
