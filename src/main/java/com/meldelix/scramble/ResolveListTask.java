/*
 * Gets the chooser dialog's resolved activities in doInBackground, then passes them to
 * updateChooser in onPostExecute. updateChooser fills the dialog's adapter and replaces the
 * progress bar with the list.
 */
package com.meldelix.scramble;

import android.content.pm.ResolveInfo;
import android.view.View;

import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.share.WFIntentChooserDialog;

import java.util.List;

public class ResolveListTask extends BackgroundTask {
    final WFIntentChooserDialog dialog;
    final View contentView;

    public ResolveListTask(WFIntentChooserDialog placeholder, View contentView) {
        this.dialog = placeholder;
        this.contentView = contentView;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.loadResolveInfos();
    }

    @Override
    protected void onPostExecute(Object result) {
        // The result is the list that loadResolveInfos returned, cast back without a check.
        this.updateChooser((List<ResolveInfo>)result);
    }

    protected List<ResolveInfo> loadResolveInfos(Void... params) {
        return this.dialog.getResolvedActivities();
    }

    protected void updateChooser(List<ResolveInfo> infos) {
        // The data is set before notifyDataSetChanged, so the list redraws with the new targets.
        this.dialog.intentAdapter.setResolveInfos(infos);
        this.dialog.intentAdapter.notifyDataSetChanged();

        // With the empty view attached before the list is shown, an empty result shows that view
        // instead of a blank list.
        this.dialog.listView.setEmptyView(this.contentView.findViewById(R.id.chooser_list_view_empty_view));
        this.dialog.listView.setVisibility(View.VISIBLE);
        // GONE removes the progress bar from the layout, so it no longer takes up space.
        this.dialog.progressBar.setVisibility(View.GONE);
    }
}
