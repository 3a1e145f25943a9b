/*
 * Backs a list of activities that can handle an intent and shows each ResolveInfo as an icon and a
 * label loaded through the PackageManager. Callers supply the rows with setResolveInfos, and until
 * then the adapter reports zero rows.
 */
package com.meldelix.scramble;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.meldelix.scramble.paid.R;

import java.util.List;

public class IntentChooserAdapter extends BaseAdapter {

    protected Context context;
    protected PackageManager packageManager;
    protected List<ResolveInfo> resolveInfos;

    public IntentChooserAdapter(Context context, PackageManager packageManager) {
        this.context = context;
        this.packageManager = packageManager;
    }

    @Override
    public Object getItem(int i) {
        return getResolveInfo(i);
    }

    public void setResolveInfos(List<ResolveInfo> resolveInfos) {
        this.resolveInfos = resolveInfos;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached to a view before any data is
        // set.
        return resolveInfos != null ? resolveInfos.size() : 0;
    }


    public ResolveInfo getResolveInfo(int position) {
        return resolveInfos.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id, so ids follow the order of whatever list is set.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            // A new cell gets its holder stored in the view tag, and a recycled view passed back
            // in reuses that holder.
            view = layoutInflater.inflate(R.layout.custom_intent_chooser_cell, null);
            view.setTag(new ChooserCellHolder(view));
        }
        ChooserCellHolder holder = (ChooserCellHolder) view.getTag();
        ActivityInfo activityInfo = getResolveInfo(i).activityInfo;
        // The icon and label are reloaded on every bind because a recycled view may have shown a
        // different activity.
        holder.icon.setImageDrawable(activityInfo.loadIcon(packageManager));
        holder.text.setText(activityInfo.loadLabel(packageManager));
        return view;
    }
}
