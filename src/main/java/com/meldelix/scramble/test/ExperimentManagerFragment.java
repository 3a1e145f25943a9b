/*
 * Builds a debug screen for experiments. A checkbox mirrors the boolean "experimentBlockServer" in
 * the private "DEBUG" preferences file and passes changes to a toggle listener. A list shows every
 * key of WFAppConfig.EXPERIMENTS in sorted order through an adapter that also receives this
 * fragment.
 */
package com.meldelix.scramble.test;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.meldelix.scramble.ExperimentBlockToggleListener;
import com.meldelix.scramble.ExperimentListAdapter;
import com.meldelix.scramble.datamodel.WFAppConfig;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;

public class ExperimentManagerFragment extends BaseFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup fragmentView = (ViewGroup) inflater.inflate(R.layout.experiment_list, container, false);
        Context context = getContext();

        // This is the same "DEBUG" file the taxonomy screen uses, so both screens read and write
        // one store.
        SharedPreferences preferences = context.getSharedPreferences("DEBUG", Context.MODE_PRIVATE);

        CheckBox serverOverrideCheckbox = (CheckBox) fragmentView.findViewById(R.id.experiment_block_server);
        // The stored value is applied before the listener is attached, so loading it does not fire
        // the listener.
        serverOverrideCheckbox.setChecked(preferences.getBoolean("experimentBlockServer", false));
        serverOverrideCheckbox.setOnCheckedChangeListener(new ExperimentBlockToggleListener(this, preferences));

        ListView experiment = (ListView) fragmentView.findViewById(R.id.experiment_list);
        // Copying the keys into an ArrayList lets them be sorted without touching the config map.
        // Natural String order puts uppercase names before lowercase ones.
        ArrayList<String> experiments = new ArrayList<>(WFAppConfig.EXPERIMENTS.keySet());
        Collections.sort(experiments);
        ExperimentListAdapter adapter = new ExperimentListAdapter(experiments, context, this);
        experiment.setAdapter(adapter);

        return fragmentView;
    }
}
