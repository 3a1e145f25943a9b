/*
 * Holds one experiment row's views and turns an entered variant into an update. bind shows the
 * name and the stored variant from ScrambleAppConfig; submitVariant, reached from the Done key or
 * the update button through the two listener objects, parses the text and either starts an
 * ExperimentUpdateTask behind a progress dialog for ExperimentConfig experiments or saves the
 * value directly. experimentName is the state that ties both listeners to the row currently bound.
 */
package com.meldelix.scramble;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.datamodel.WFAppConfig;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.dialog.WFNewAlertDialogFragment;

class ExperimentViewHolder
{
    final private TextView nameView;
    final private EditText variantView;
    final private Button updateButton;
    final private ViewGroup itemView;
    private View.OnClickListener updateClickListener;
    private TextView.OnEditorActionListener editorActionListener;

    final ExperimentListAdapter adapter;
    /**
     * Replaced on each bind, so the listeners act on whatever name the recycled row was last bound
     * to.
     */
    String experimentName;

    public ExperimentViewHolder(ExperimentListAdapter adapter, View view)
    {
        this.adapter = adapter;

        updateClickListener = new UpdateClickListener(this);
        editorActionListener = new EditorActionListener(this);

        itemView = (ViewGroup) view;

        nameView = (TextView) itemView.findViewById(R.id.experiment_name);
        variantView = (EditText) itemView.findViewById(R.id.experiment_variant);
        updateButton = (Button) view.findViewById(R.id.experiment_update);

        variantView.setOnEditorActionListener(editorActionListener);
        updateButton.setOnClickListener(updateClickListener);
    }

    public void bind(final String name)
    {
        this.experimentName = name;

        nameView.setText(name);

        // Shows the stored variant, overwriting any text typed before the row was recycled and
        // rebound.
        int variant = ScrambleAppConfig.getExperimentVariant(name);
        variantView.setText(Integer.toString(variant));
    }

    final void submitVariant()
    {
        String text = variantView.getText().toString();
        try {
            // Non-numeric or out-of-int-range text throws NumberFormatException and goes to the
            // catch; for example "abc" and "99999999999" both give the variant-value toast.
            int variant = Integer.parseInt(text);

            if (WFAppConfig.EXPERIMENTS.containsKey(experimentName)) {
                WFAppConfig.Experiment experiment = WFAppConfig.EXPERIMENTS.get(experimentName);

                // ExperimentConfig experiments need a server fetch, so the work goes to a pooled
                // background task; the dialog id 162 shown here is removed in
                // ExperimentUpdateTask.onPostExecute.
                if (experiment instanceof ExperimentConfig) {
                    adapter.fragment.showDialog(WFNewAlertDialogFragment
                            .createGeneralProgressDialog(adapter.context, 162,
                                    adapter.fragment.getSafeString(R.string.general_loading)));

                    new ExperimentUpdateTask(this, experiment, variant).executePooled();
                } else {
                    WFAppConfig.saveValue(experiment, variant);

                    Toast.makeText
                        ( adapter.context
                        , String.format("Updated experiment %s to variant %d", experimentName, variant)
                        , Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(adapter.context, String.format("%s is not a real experiment name", experimentName), Toast.LENGTH_SHORT).show();
            }
        } catch (NumberFormatException ex) {
            Toast.makeText(adapter.context, String.format("%s is not a real variant value", text), Toast.LENGTH_SHORT).show();
        }

        // Runs on every path, including a parse failure, so the keyboard is hidden after each
        // submit.
        InputMethodManager imm = (InputMethodManager)adapter.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(variantView.getWindowToken(), 0);
    }
}
