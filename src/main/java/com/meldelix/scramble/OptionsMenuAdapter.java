/*
 * Builds the options menu rows from an OptionsMenuDataSource and reports each user change to an
 * OptionsMenuItemListener, with the row's position. The row count is found by asking the data
 * source for items from position 0 until one is null. getView makes a new row on every call: a
 * spinner for Choices items, otherwise a checkbox, plus a volume seek bar for ToggleWithVolume.
 * Setting a data source refreshes the list. The listener can be swapped at any time, because row
 * callbacks read mListener when they fire.
 */
package com.meldelix.scramble;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;

/**
 * Rows of the options menu, built from the data source: a switch, a switch with a volume bar, or
 * a list of choices. Each change goes to the listener with the row's position.
 */
public class OptionsMenuAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * getCount checks this for null, but getItem and getView use it directly, so they must not run
     * before setDataSource.
     */
    private OptionsMenuDataSource mDataSource;
    private OptionsMenuItemListener mListener;

    public OptionsMenuAdapter(Context context) {
        mContext = context;
    }

    public void setDataSource(OptionsMenuDataSource dataSource) {
        mDataSource = dataSource;
        notifyDataSetChanged();
    }

    public void setListener(OptionsMenuItemListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        // Example: items at 0, 1 and 2 and null at 3 give a count of 3. Each call probes count + 1
        // positions, so the data source must return null past the end rather than throw.
        int count = 0;
        if (mDataSource != null) {
            while (mDataSource.getItem(count) != null) {
                count++;
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return mDataSource.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OptionsMenuItem item = mDataSource.getItem(position);
        // convertView is never reused. Each call builds a fresh row from the current data source
        // values, so a redrawn row always shows the stored state.
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.VERTICAL);
        if (item == OptionsMenuItem.Choices) {
            Spinner spinner = new Spinner(mContext);
            spinner.setPrompt(mDataSource.getItemTitle(position));
            spinner.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item,
                    mDataSource.getOptionChoices(position)));
            // A negative index skips setSelection, leaving the spinner's own default.
            int index = mDataSource.getOptionIndex(position);
            if (index >= 0) {
                // Passing false selects without animating; this runs before the listener is
                // attached.
                spinner.setSelection(index, false);
            }
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int choice, long id) {
                    // Spinner reports a selection once laid out. Comparing with the stored index
                    // drops that report and any re-pick of the current choice. Example: with
                    // stored index 2, a reported 2 does nothing, while picking 0 calls
                    // onChoiceSelected(0, position).
                    if (mListener != null && choice != mDataSource.getOptionIndex(position)) {
                        mListener.onChoiceSelected(choice, position);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            row.addView(spinner);
        } else {
            CheckBox checkBox = new CheckBox(mContext);
            checkBox.setText(mDataSource.getItemTitle(position));
            // The checked state is set before the listener is attached, so this initial value is
            // not reported back.
            checkBox.setChecked(mDataSource.isOptionChecked(position));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    if (mListener != null) {
                        mListener.onCheckedChanged(checked, position);
                    }
                }
            });
            row.addView(checkBox);
            if (item == OptionsMenuItem.ToggleWithVolume) {
                SeekBar seekBar = new SeekBar(mContext);
                // The initial progress is set before the listener exists, and the fromUser check
                // below also keeps later changes made by code from being reported.
                seekBar.setProgress(mDataSource.getOptionProgress(position));
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                        // Only drags by the user reach the listener; progress set by code is
                        // filtered out.
                        if (fromUser && mListener != null) {
                            mListener.onProgressChanged(progress, position);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar bar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar bar) {
                    }
                });
                row.addView(seekBar);
            }
        }
        return row;
    }
}
