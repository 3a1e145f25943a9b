/*
 * Dialog fragment that lists the activities able to handle the intent from a ShareTargetProvider
 * and passes the user's pick back through that provider. onCreateView builds the view with the
 * list hidden and a progress bar shown, creates the adapter from the application's PackageManager
 * and starts a ResolveListTask on the root view. getResolvedActivities runs the package query, can
 * strip apps requesting SEND_SMS, and lets the provider sort the rest. The title, listener and SMS
 * flag are plain fields that can be set before the view exists, but packageManager is only
 * assigned in onCreateView.
 */
package com.meldelix.scramble.share;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meldelix.scramble.IntentChooserAdapter;
import com.meldelix.scramble.ResolveListTask;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.SearchKeyListener;
import com.meldelix.scramble.ShareTargetProvider;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.dialog.DialogIdDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Allows the user to select an activity that resolves to a given intent and execute that intent.
 */

public class WFIntentChooserDialog extends DialogIdDialogFragment implements AdapterView.OnItemClickListener {
    private static final String TAG = WFIntentChooserDialog.class.getSimpleName();

    public ListView listView;
    public ProgressBar progressBar;
    public IntentChooserAdapter intentAdapter;
    protected ShareTargetProvider chooserListener = null;
    protected String title = null;
    protected boolean excludeSmsApps = false;
    protected TextView titleView;
    protected PackageManager packageManager;

    @Override
    public int getDialogId() {
        return 148;
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // No title bar, using the platform's base theme.
        setStyle( STYLE_NO_TITLE, android.R.style.Theme );
    }


    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        // disable screen dimming
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        return dialog;
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater,
                             final ViewGroup     parent,
                             final Bundle        savedInstanceState) {

        final View rootView = layoutInflater.inflate(R.layout.custom_intent_chooser, parent, false);
        titleView = (TextView) rootView.findViewById(R.id.chooser_title);
        // Applies a title that was set before the view existed, now that titleView is bound.
        setTitle(title);
        listView = (ListView) rootView.findViewById(R.id.chooser_list_view);
        // The list stays hidden behind the progress bar until it is populated.
        listView.setVisibility(View.GONE);
        progressBar = (ProgressBar) rootView.findViewById(R.id.chooser_progress_bar);
        progressBar.setVisibility(View.VISIBLE);

        // Assigned only here, so getResolvedActivities needs onCreateView to have run first
        // whenever a listener is set.
        packageManager = ScrambleApplication.getInstance().getApplicationContext().getPackageManager();
        intentAdapter = createAdapter(packageManager);
        listView.setAdapter(intentAdapter);
        listView.setOnItemClickListener(this);

        // Start an asynctask to populate the list.
        final ResolveListTask listTask = new ResolveListTask(this, rootView);
        listTask.execute();

        // Wire up the key listener
        getDialog().setOnKeyListener(new SearchKeyListener(this));

        // Use a transparent window background
        getDialog().getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_window_background_transparent_no_inset));

        return rootView;
    }


    /**
     * Always stores the title, but only touches the view once onCreateView has bound titleView; a
     * null or empty title hides the view.
     */
    public void setTitle(final String title) {
        this.title = title;
        if (titleView != null) {
            if (!TextUtils.isEmpty(this.title)) {
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
            }
        }

    }


    public void setChooserListener(ShareTargetProvider chooserListener) {
        this.chooserListener = chooserListener;
    }


    public void setExcludeSmsApps(boolean excludeSmsApps) {
        this.excludeSmsApps = excludeSmsApps;
    }


    public List<ResolveInfo> getResolvedActivities() {
        List<ResolveInfo> intentActivities = null;

        // Without a listener there is no intent to query, so an empty list is returned and no
        // sorting happens.
        if (chooserListener == null) {
            intentActivities = new ArrayList< ResolveInfo >();
        } else {
            // Build and send the query
            intentActivities = packageManager.queryIntentActivities(chooserListener.createIntent(), 0);

            // Remove all SMS apps
            if (excludeSmsApps) {
                final int size = intentActivities.size();
                // Iterates from the end so that removing index i does not shift entries still to
                // be visited; with three entries, removing index 2 leaves 0 and 1 in place.
                for (int i = size - 1; i >= 0; i--) {
                    ResolveInfo info = intentActivities.get(i);
                    try {
                        PackageInfo packageInfo = packageManager.getPackageInfo(info.activityInfo.packageName, PackageManager.GET_PERMISSIONS);
                        // Apps declaring no permissions are kept; only an explicit SEND_SMS
                        // request removes the entry.
                        if (packageInfo.requestedPermissions != null
                                && Arrays.asList(packageInfo.requestedPermissions).contains(Manifest.permission.SEND_SMS)) {
                            intentActivities.remove(i);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        // A package the manager cannot find is dropped as well.
                        intentActivities.remove(i);
                    }
                }
            }
            // Sorting runs after filtering, whether or not SMS apps were excluded.
            chooserListener.sortTargets(intentActivities);
        }
        return intentActivities;

    }


    protected IntentChooserAdapter createAdapter(PackageManager pm) {
        // Builds the adapter from the hosting activity and the given PackageManager.
        return new IntentChooserAdapter(getActivity(), pm);
    }


    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

        // Clicks do nothing without a listener. Otherwise a fresh intent from the provider is
        // pinned to the chosen activity's package and class, then passed with the same ResolveInfo
        // to configureIntent.
        if (chooserListener != null) {
        	/*
        	 *  The following are used to add the packageName and name to the intent. These are needed to resolve
			 *  the activity in a way that will make it easy to mail the composed message.
        	 */
            final ResolveInfo resolveInfo = intentAdapter.getResolveInfo(position);
            Intent intent = chooserListener.createIntent();
            intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
            chooserListener.configureIntent(intent, intentAdapter.getResolveInfo(position));
        }
    }

}
