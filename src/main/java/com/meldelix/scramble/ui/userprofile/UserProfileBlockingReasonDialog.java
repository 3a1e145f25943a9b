/*
 * Shows a title-less dialog in which the user picks a reason for blocking the named player and
 * then confirms or cancels. newInstance stores the display name in the arguments and makes the
 * calling UserProfileFragment the target. onCreateView builds the title, wires both buttons and
 * then fills the spinner, whose selection listener turns the block button on only for positions
 * above 0. Confirming passes the selected text and its spinner position to the target's
 * requestUserBlocked, and cancelling passes null and 0. Both buttons dismiss the dialog before
 * they notify the target.
 */
package com.meldelix.scramble.ui.userprofile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.dialog.DialogIdDialogFragment;
import com.meldelix.scramble.ui.widget.Button;
import com.meldelix.scramble.ui.widget.TextView;

public class UserProfileBlockingReasonDialog extends DialogIdDialogFragment
{
    /**
     * Starts disabled; the spinner's selection listener switches its enabled state and its text
     * colour together.
     */
    Button mBlockButton;
    Spinner mSpinner;

    /**
     * The name travels in the arguments bundle under "name", and the caller becomes the target
     * fragment, which notifyCallback later casts back to send the result.
     */
    public static UserProfileBlockingReasonDialog newInstance(String displayName, UserProfileFragment callingFragment)
    {
        Bundle args = new Bundle();
        args.putString("name", displayName);

        UserProfileBlockingReasonDialog f = new UserProfileBlockingReasonDialog();
        f.setArguments(args);
        f.setTargetFragment(callingFragment, 0);
        
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // setStyle takes effect only when called before the dialog is created, so it belongs in
        // onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, getTheme());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        // A transparent window background leaves only the inflated layout's own background
        // visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View rootView = inflater.inflate(R.layout.user_profile_blocking_reasons_popup, container, false);

        Bundle arguments = getArguments();
        // Missing arguments and an empty name both take the unknown-player branch below, so the
        // title is never formatted without a name.
        String displayName = arguments == null ? null : arguments.getString("name");
        TextView titleView = (TextView) rootView.findViewById(R.id.user_profile_block_popup_title);
        if (!TextUtils.isEmpty(displayName)) {
            titleView.setText(Html.fromHtml(getString(R.string.user_profile_blocking_reasons_title, displayName)));
        } else {
            // no display name available, fall back to the unknown player text
            titleView.setText(Html.fromHtml(getString(R.string.user_profile_blocking_reasons_title,
                    getString(R.string.text_unknown_player))));
        }

        mBlockButton = (Button) rootView.findViewById(R.id.user_profile_block_popup_positive_button);
        // Disabled and grey at first because the spinner opens on position 0, which never confirms
        // a block.
        mBlockButton.setEnabled(false);
        mBlockButton.setTextColor(getResources().getColor(R.color.dark_grey));
        mBlockButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (isFragmentLive()) {
                    // Repeats the listener's rule at click time, so position 0 is ignored even if
                    // the button were enabled.
                    if (mSpinner.getSelectedItemPosition() > 0) {
                        closeDialog();
                        String reason = String.valueOf(mSpinner.getSelectedItem());
                        // The id is the spinner position, so the order of the adds in
                        // configureSpinnerDropDown fixes each reason's id; choosing the third
                        // entry, for example, sends its text and id 2.
                        int reasonId = mSpinner.getSelectedItemPosition();
                        notifyCallback(reason, reasonId);
                    }
                }
            }
        });

        Button cancelButton = (Button) rootView.findViewById(R.id.user_profile_block_popup_negative_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (isFragmentLive()) {
                    closeDialog();
                    // A cancel is reported as a null reason with id 0, the same id that position 0
                    // would carry.
                    notifyCallback(null, 0);
                }
            }
        });

        // Must run after mBlockButton is assigned, because the selection listener it installs
        // writes to that field.
        configureSpinnerDropDown(rootView);

        return rootView;
    }

    /**
     * Does nothing when the target is missing or is not a UserProfileFragment.
     */
    final void notifyCallback(String reason, int reasonId)
    {
        Fragment f = getTargetFragment();
        if (f instanceof UserProfileFragment) {
            ((UserProfileFragment) f).requestUserBlocked(reason, reasonId);
        }
    }

    private void configureSpinnerDropDown(View rootView)
    {
        mSpinner = (Spinner) rootView.findViewById(R.id.user_profile_block_popup_reasons_dropdown);
        // This adapter subclass colours the closed spinner's text teal and gives the last
        // drop-down row a background of its own.
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(rootView.getContext(), android.R.layout.simple_spinner_item) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                if (v != null) {                    
                    ((android.widget.TextView) v.findViewById(android.R.id.text1)).setTextColor(getResources().getColor(R.color.teal));
                    if (position == getCount()) {
                        ((android.widget.TextView) v.findViewById(android.R.id.text1)).setText(getItem(getCount()));
                    }
                }
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                // getCount() - 1 is the final row; with the five entries added below it is
                // position 4, the reason4 string.
                if (v != null && position == getCount() - 1) {
                    v.setBackgroundResource(R.drawable.user_profile_block_list_cell_bg);
                }
                return v;
            }
        };

        Context ctx = rootView.getContext();
        adapter.setDropDownViewResource(R.layout.user_profile_block_list_item);
        // The entry added first sits at position 0, which keeps the block button disabled; only
        // this entry is parsed as HTML.
        adapter.add(Html.fromHtml(ctx.getString(R.string.user_profile_blocking_reason5)));
        adapter.add(ctx.getString(R.string.user_profile_blocking_reason1));
        adapter.add(ctx.getString(R.string.user_profile_blocking_reason2));
        adapter.add(ctx.getString(R.string.user_profile_blocking_reason3));
        adapter.add(ctx.getString(R.string.user_profile_blocking_reason4));
        mSpinner.setAdapter(adapter);

        // enable the block button only once a reason other than the first entry is selected
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (isFragmentLive()) {
                    if (position == 0) {
                        mBlockButton.setEnabled(false);
                        mBlockButton.setTextColor(getResources().getColor(R.color.dark_grey));
                    } else {
                        mBlockButton.setEnabled(true);
                        mBlockButton.setTextColor(getResources().getColor(R.color.yellow_button_text));
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    final void closeDialog()
    {
        // Dismisses only while the dialog is attached, and the state-loss variant lets it run even
        // after the activity has saved its state.
        if (getActivity() != null && isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public int getDialogId() {
        return 324223;
    }    
}
