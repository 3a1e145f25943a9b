/*
 * Fetches an EOS experiment for a chosen variant off the main thread and handles the outcome on
 * the main thread, where the result either becomes a failure toast or is saved and the list
 * refreshed.
 */
package com.meldelix.scramble;

import android.widget.Toast;

import com.google.gson.JsonObject;
import com.meldelix.scramble.datamodel.WFAppConfig;

class ExperimentUpdateTask extends BackgroundTask<Void, JsonObject>
{
    final WFAppConfig.Experiment experiment;
    final int variant;
    final ExperimentViewHolder holder;

    ExperimentUpdateTask(ExperimentViewHolder holder, WFAppConfig.Experiment experiment, int variant)
    {
        super();

        this.holder = holder;
        this.experiment = experiment;
        this.variant = variant;
    }

    @Override
    protected JsonObject doInBackground(Void... ignored)
    {
        return EosManager.getInstance().fetchExperiment((ExperimentConfig) experiment, variant);
    }

    @Override
    protected void onPostExecute(JsonObject result)
    {
        // Removes the progress dialog with id 162 that submitVariant shows before starting this
        // task, whether or not the fetch worked.
        holder.adapter.fragment.removeDialog(162);

        // A null result counts as failure unless the experiment's handler is an AlwaysValidConfig;
        // in that case the null result is saved and reported as updated like any other.
        if (result == null && !(((ExperimentConfig) experiment).getHandler() instanceof AlwaysValidConfig)) {
            Toast.makeText
                ( holder.adapter.context
                , String.format("Unable to update EOS experiment %s", holder.experimentName)
                , Toast.LENGTH_SHORT).show();
        } else {
            EosManager.getInstance().saveExperiment((ExperimentConfig) experiment, variant, result);
            holder.adapter.notifyDataSetChanged();

            Toast.makeText
                ( holder.adapter.context
                , String.format("Updated EOS experiment %s to variant %d", holder.experimentName, variant)
                , Toast.LENGTH_SHORT).show();
        }
    }
}
