/*
 * Shows a frameless dialog with a title, a message and up to two text fields, all built from a
 * Builder that is parceled into the fragment arguments. newInstance keeps the live builder. When
 * the framework recreates the fragment, restoreBuilder reloads the builder from the arguments,
 * without its validators or context. onCreateView fills the views from the builder. The positive
 * button runs the validators and writes any error into the message area; on success it reports to
 * the listener either a fixed action or the field values joined by encodeFormValues. The other
 * buttons and cancellation pass their builder actions to the same listener, which defaults to the
 * hosting activity.
 */
package com.meldelix.scramble.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meldelix.scramble.StringUtils;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.FieldValidator;
import com.meldelix.scramble.ui.base.BaseActivity;
import com.meldelix.scramble.ui.widget.Button;
import com.meldelix.scramble.ui.widget.EditText;
import com.meldelix.scramble.ui.widget.TextView;

/**
 * AlertDialog with one or two EditText views
 */
public class EditTextDialogFragment extends DialogIdDialogFragment {

    private static final String ARGUMENT_BUILDER = "builder";
    /**
     * Joins the two field values; decodeFormValues splits on its first occurrence.
     */
    private static final String VALUE_SEPARATOR = "\n";

    /*package*/ Builder mBuilder;
    /*package*/ WFNewAlertDialogFragment.WFNewAlertDialogFragmentListener mDialogListener;

    /**
     * Set only when the matching field is configured visible; otherwise it stays null, and the
     * getter then returns a null value.
     */
    private EditText mFirstTextField;
    private EditText mSecondTextField;

    /**
     * The framework recreates the fragment through this constructor, leaving mBuilder null until
     * restoreBuilder reads it back from the arguments.
     */
    public EditTextDialogFragment()
    {
        super();
    }

    /**
     * The live builder is kept as well as parceled, because the validators and the context are not
     * written to the parcel and exist only on this instance.
     */
    public static EditTextDialogFragment newInstance(EditTextDialogFragment.Builder builder) {
        EditTextDialogFragment instance = new EditTextDialogFragment();
        instance.mBuilder = builder;

        // save the builder
        Bundle arguments = new Bundle();
        arguments.putParcelable(ARGUMENT_BUILDER, instance.mBuilder);
        instance.setArguments(arguments);

        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cancelability starts off here and is set from the builder only once the view has been
        // built.
        setStyle(STYLE_NO_FRAME, getTheme());
        this.setCancelable(false);

        // A listener set before onCreate is kept. Otherwise the hosting activity is used when it
        // is a BaseActivity, and the cast then requires it to implement the listener interface.
        if (mDialogListener == null) {
            FragmentActivity activity = getActivity();
            if (activity instanceof BaseActivity) {
                setDialogListener((WFNewAlertDialogFragment.WFNewAlertDialogFragmentListener) activity);
            }
        }
    }

    @Override
    @SuppressLint("NewApi")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // This must come before any read of mBuilder below, since after recreation mBuilder is
        // null until it is read from the arguments.
        restoreBuilder();

        // The window background is made transparent so no default dialog color shows around the
        // inflated layout.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View view;

        view = inflater.inflate(R.layout.edit_text_dialog_fragment, container, false);

        updateTitle(view);
        updateMessage(view);

        // first field
        if (mBuilder.mFirstFieldVisible) {
            // A field left hidden keeps its EditText reference null, so its text reads as null and
            // is left out of the encoding.
            configureFirstField(view);
        }

        // second field
        if (mBuilder.mSecondFieldVisible) {
            configureSecondField(view);
        }

        ImageView dividerView = (ImageView) view.findViewById(R.id.edit_text_dialog_divider);

        // A button counts as present only when its text is non-empty; both null and "" leave it
        // out.
        boolean hasNegativeButton = !TextUtils.isEmpty(mBuilder.mNegativeButtonText);
        boolean hasNeutralButton = !TextUtils.isEmpty(mBuilder.mNeutralButtonText);


        Button buttonPositive = (Button) view.findViewById(R.id.edit_text_dialog_positive_button);
        if (!TextUtils.isEmpty(mBuilder.mPositiveButtonText)) {
            buttonPositive.setVisibility(View.VISIBLE);
            buttonPositive.setText(this.mBuilder.mPositiveButtonText);
            buttonPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // validate the field
                    if (isFirstFieldValid() && isSecondFieldValid()) {
                        // This is reached only after both validators pass, and a failure leaves
                        // the dialog open. The second field is validated only if the first one
                        // passes.
                        if (mBuilder.mPositiveButtonDismiss) {
                            dismissAllowingStateLoss();
                        }
                        if (mDialogListener != null) {
                            // Without a preset positive action, the listener receives the encoded
                            // field values, e.g. "bob\npw" for two fields or "bob" for one.
                            mDialogListener.onPositiveButtonClicked(mBuilder.mDialogId, mBuilder.mPositiveButtonAction == null ? encodeFormValues(): mBuilder.mPositiveButtonAction);
                        }
                    }
                }
            });

            // A lone positive button gets its own background instead of the paired style.
            if (!hasNegativeButton && !hasNeutralButton) {
                buttonPositive.setBackgroundResource(R.drawable.yellow_button_bg);
            }
        }

        Button buttonNegative = (Button) view.findViewById(R.id.edit_text_dialog_negative_button);
        if (hasNegativeButton) {
            buttonNegative.setVisibility(View.VISIBLE);
            // When both are present, the negative button takes the left-hand background and the
            // neutral button the right-hand one.
            buttonNegative.setBackgroundResource(R.drawable.white_button_bg_left);
            buttonNegative.setText(this.mBuilder.mNegativeButtonText);
            buttonNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For each button, dismissal (when enabled) happens before the listener is
                    // told.
                    if (mBuilder.mNegativeButtonDismiss) {
                        dismissAllowingStateLoss();
                    }
                    if (mDialogListener != null) {
                        mDialogListener.onNegativeButtonClicked(mBuilder.mDialogId, mBuilder.mNegativeButtonAction);
                    }
                }
            });
        }
        else {
            dividerView.setVisibility(View.GONE); // hide the divider regardless which button is positive
            buttonNegative.setBackgroundResource(R.drawable.white_button_bg);
        }

        Button buttonNeutral = (Button) view.findViewById(R.id.edit_text_dialog_neutral_button);
        if (hasNeutralButton) {
            buttonNeutral.setVisibility(View.VISIBLE);
            buttonNeutral.setBackgroundResource(R.drawable.white_button_bg_right);
            buttonNeutral.setText(this.mBuilder.mNeutralButtonText);
            buttonNeutral.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBuilder.mNeutralButtonDismiss) {
                        dismissAllowingStateLoss();
                    }
					if (mDialogListener != null) {
                        mDialogListener.onNeutralButtonClicked(mBuilder.mDialogId, mBuilder.mNeutralButtonAction);
                    }
                }
            });
        }
        else {
            dividerView.setVisibility(View.GONE); // hide the divider regardless which button is positive
            buttonNeutral.setBackgroundResource(R.drawable.white_button_bg);
        }

        // by default, it is always cancelable
        setCancelable(this.mBuilder.mCancelable);

        return view;
    }

    /**
     * A null title hides the view. Otherwise the text goes through StringUtils.styleSpans with "*"
     * and a highlight appearance span plus a bold span.
     */
    private void updateTitle(View view) {
        TextView textViewTitle = (TextView) view.findViewById(R.id.edit_text_dialog_title);

        if (mBuilder.mTitle == null) {
            textViewTitle.setVisibility(View.GONE);
        }
        else {
            // This needs mBuilder.mContext; on a restored builder it is the activity's application
            // context, or null if no activity was attached.
            TextAppearanceSpan primary = new TextAppearanceSpan(mBuilder.mContext, R.style.dialog_highlight_title_small);
            StyleSpan secondary = new StyleSpan(Typeface.BOLD);

            textViewTitle.setText(StringUtils.styleSpans(mBuilder.mContext,
                    mBuilder.mTitle.toString(), "*", primary, secondary));

            textViewTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A plain mMessage wins over mMessageHtml when both are set. With neither, the view becomes
     * INVISIBLE rather than GONE, so it keeps its space. A null view, as getView() gives before
     * creation, makes this a no-op.
     */
    private void updateMessage(View view) {
        if (view != null) {
            // init message view
            TextView textViewMessage = (TextView) view.findViewById(R.id.edit_text_dialog_message);

            if (mBuilder.mMessage == null && mBuilder.mMessageHtml == null) {
                textViewMessage.setVisibility(View.INVISIBLE);
            } else {
                if (mBuilder.mMessage != null) {
                    TextAppearanceSpan primary = new TextAppearanceSpan(mBuilder.mContext, R.style.dialog_highlight_title_small);
                    StyleSpan secondary = new StyleSpan(Typeface.BOLD);

                    textViewMessage.setText(StringUtils.styleSpans(mBuilder.mContext, mBuilder.mMessage.toString(), "*", primary, secondary));
                } else {
                    // Link movement makes the links in the HTML text clickable.
                    textViewMessage.setMovementMethod(LinkMovementMethod.getInstance());
                    textViewMessage.setText(Html.fromHtml(mBuilder.mMessageHtml.toString()));
                }

                textViewMessage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows the first field's container, fills the image, hint, input type and initial value from
     * the builder, and keeps the EditText for later reads.
     */
    private void configureFirstField(View view) {
        // first field container
        ViewGroup firstFieldContainer = (ViewGroup) view.findViewById(R.id.edit_text_dialog_first_field_container);
        firstFieldContainer.setVisibility(View.VISIBLE);

        // image
        ImageView imageView = (ImageView) view.findViewById(R.id.edit_text_dialog_first_field_image);
        // A drawable id of 0 (the default) leaves the layout's image unchanged.
        if (mBuilder.mFirstFieldDrawable > 0) {
            imageView.setImageResource(mBuilder.mFirstFieldDrawable);
        }

        // field
        mFirstTextField = (EditText) view.findViewById(R.id.edit_text_dialog_first_field);
        this.mFirstTextField.setHint(this.mBuilder.mFirstFieldHint);
        if (mBuilder.mIsFirstFieldPassword) {
            // Password mode masks the typed text; otherwise the layout's input type stays.
            mFirstTextField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        if (mBuilder.mFirstFieldValue != null) {
            mFirstTextField.setText(mBuilder.mFirstFieldValue);
        }
    }

    /**
     * Same steps as configureFirstField, applied to the second field's views and builder settings.
     */
    private void configureSecondField(View view) {
        // second field container
        ViewGroup secondFieldContainer = (ViewGroup) view.findViewById(R.id.edit_text_dialog_second_field_container);
        secondFieldContainer.setVisibility(View.VISIBLE);

        // image
        ImageView imageView = (ImageView) view.findViewById(R.id.edit_text_dialog_second_field_image);
        if (mBuilder.mSecondFieldDrawable > 0) {
            imageView.setImageResource(mBuilder.mSecondFieldDrawable);
        }

        // field
        mSecondTextField = (EditText) view.findViewById(R.id.edit_text_dialog_second_field);
        this.mSecondTextField.setHint(this.mBuilder.mSecondFieldHint);
        if (mBuilder.mIsSecondFieldPassword) {
            mSecondTextField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        if (mBuilder.mSecondFieldValue != null) {
            mSecondTextField.setText(mBuilder.mSecondFieldValue);
        }
    }

    /**
     * Without a validator the field is valid. A non-empty error replaces mMessage and redraws the
     * message view; because mMessage is checked before mMessageHtml, the error shows even when an
     * HTML message was set.
     */
    final boolean isFirstFieldValid() {
        if (this.mBuilder.mFirstFieldValidator != null) {
            // getFirstFieldText returns null when the field was not shown, so in that case the
            // validator receives null.
            String errorMessage = this.mBuilder.mFirstFieldValidator.validate(getFirstFieldText());
            if (!TextUtils.isEmpty(errorMessage)) {
                mBuilder.setMessage(errorMessage);
                updateMessage(getView());
                return false;
            }
        }
        return true;
    }

    /**
     * Mirror of isFirstFieldValid for the second field, sharing the same message area.
     */
    final boolean isSecondFieldValid() {
        if (this.mBuilder.mSecondFieldValidator != null) {
            String errorMessage = this.mBuilder.mSecondFieldValidator.validate(getSecondFieldText());
            if (!TextUtils.isEmpty(errorMessage)) {
                mBuilder.setMessage(errorMessage);
                updateMessage(getView());
                return false;
            }
        }
        return true;
    }

    /**
     * Encode all the form values into a single string
     */
    public String encodeFormValues() {
        // The separator is added only when a second value exists. One field yields "bob", both
        // yield "bob\npw", and a hidden first field with a second one gives "\npw".
        StringBuilder stringBuilder = new StringBuilder();

        String firstField = getFirstFieldText();
        if (firstField != null) {
            stringBuilder.append(firstField);
        }

        String secondField = getSecondFieldText();
        if (secondField != null) {
            stringBuilder.append(VALUE_SEPARATOR);
            stringBuilder.append(secondField);
        }

        return stringBuilder.toString();
    }

    /**
     * Splits at the first newline into {first, second}, and the second part may itself contain
     * newlines. Without a separator the whole string is the first entry, so a single-field
     * encoding like "bob" decodes to {"bob", null}, while "\npw" gives {"", "pw"}.
     */
    public static String[] decodeFormValues(String encodedValues) {
        String[] result = new String[2];
        // Null or empty input leaves both entries null.
        if (!TextUtils.isEmpty(encodedValues)) {
            // Only the first newline splits, so the values round-trip only when the first value
            // holds no newline.
            int separatorIndex = encodedValues.indexOf(VALUE_SEPARATOR);
            if(separatorIndex >= 0) {
                result[0] = encodedValues.substring(0, separatorIndex);
                result[1] = encodedValues.substring(separatorIndex + 1);
            } else {
                result[0] = encodedValues;
            }
        }
        return result;
    }

    public String getFirstFieldText() {
        // Null when the field was never configured.
        return mFirstTextField == null ? null : mFirstTextField.getText().toString();
    }

    public String getSecondFieldText() {
        return mSecondTextField == null ? null : mSecondTextField.getText().toString();
    }

    /**
     * Replaces any listener taken from the activity in onCreate. Setting it before onCreate keeps
     * the activity from being used.
     */
    public void setDialogListener(WFNewAlertDialogFragment.WFNewAlertDialogFragmentListener listener) {
        mDialogListener = listener;
    }


    /**
     * Returns the live builder, which is null on a recreated fragment until restoreBuilder has
     * run.
     */
    public Builder getBuilder() {
        return mBuilder;
    }

    /**
     * Acts only when mBuilder is null, which is the case after the framework recreated the
     * fragment. A missing argument bundle or builder throws. The restored builder has no
     * validators, so the positive button then accepts any input.
     */
    private void restoreBuilder() {
        if (mBuilder == null) {
            Bundle arguments = getArguments();
            if (arguments == null) {
                throw new IllegalStateException("A dialog fragment was created with no arguments.");
            }
            Builder builder = (Builder) arguments.getParcelable(ARGUMENT_BUILDER);
            if (builder == null) {
                throw new IllegalStateException("A dialog fragment was created with no builder.");
            }

            this.mBuilder = builder;

            // The context is refilled from the activity's application context when one is
            // attached, so the resource-id setters and the span styling can work again.
            if (mBuilder.mContext == null && getActivity() != null) {
                this.mBuilder.mContext = getActivity().getApplicationContext();
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        // Calling restoreBuilder is a no-op when the builder is already present, so calling it
        // again here is harmless.
        restoreBuilder();

        if (mDialogListener != null) {
            // The last argument tells the listener whether a negative button text was set at all:
            // it is true for any non-null text, even an empty one.
            mDialogListener.onDialogCanceled(mBuilder.mDialogId, mBuilder.mCancelAction, mBuilder.mNegativeButtonText != null);
        }
    }

    @Override
    public int getDialogId() {
        // Reads the builder directly, so it depends on mBuilder having been set by newInstance or
        // restoreBuilder.
        return this.mBuilder.mDialogId;
    }

    /** Builder class for the dialog's title, message, fields and buttons.
     *  It also implements Parcelable so it can be stored in the fragment arguments.
     */
    public static class Builder implements Parcelable {
        /**
         * Everything is parceled except the validators and mContext. A restored builder resets
         * these to null.
         */
        int mDialogId;

        /**
         * The title and messages may hold styled text, but only their toString value survives
         * parceling.
         */
        public CharSequence mTitle;
        public CharSequence mMessage;
        public CharSequence mMessageHtml;

        CharSequence mPositiveButtonText;
        CharSequence mNegativeButtonText;
        CharSequence mNeutralButtonText;


        /**
         *  Actions passed to the dialog listener when a button is pressed or the dialog is cancelled
         */
        public String mPositiveButtonAction;
        public String mNegativeButtonAction;
        public String mNeutralButtonAction;
        public String mCancelAction;

        // whether the corresponding button dismisses the dialog
        protected boolean mNeutralButtonDismiss = true;
        /**
         * Dismissal defaults to true for every button; only setNeutralAction changes a flag here.
         */
        protected boolean mNegativeButtonDismiss = true;
        protected boolean mPositiveButtonDismiss = true;

        /**
         * Starts true; both setCancelable and setCancelAction write it.
         */
        public boolean mCancelable = true;

        // field
        int mFirstFieldDrawable = 0;
        String mFirstFieldHint;
        boolean mIsFirstFieldPassword = false;
        /**
         * Set true only by setFirstField, and the fragment shows the field only then.
         */
        boolean mFirstFieldVisible = false;
        String mFirstFieldValue = null;
        /**
         * Not parceled, so restored builders have none.
         */
        FieldValidator mFirstFieldValidator = null;

        int mSecondFieldDrawable = 0;
        String mSecondFieldHint;
        boolean mIsSecondFieldPassword = false;
        boolean mSecondFieldVisible = false;
        String mSecondFieldValue = null;
        FieldValidator mSecondFieldValidator = null;

        Context mContext = null; // not serializable

        /**
         * The context must be non-null. Its application context is stored, and the resource-id
         * setters depend on it.
         */
        public Builder(Context context, int dialogId) {
            mContext = context.getApplicationContext();
            mDialogId = dialogId;
        }

        public Builder setTitle(int titleId){
            // The text is resolved immediately through mContext, so the resulting text, not the
            // id, is kept and parceled.
            mTitle = mContext.getText(titleId);
            return this;
        }

        public Builder setTitle(String title){
            mTitle = title;
            return this;
        }

        /**
         * The validation methods also use this to show an error in place of the current message.
         */
        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setMessageHtml(String message) {
            mMessageHtml = message;
            return this;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the read order in Builder(Parcel) exactly, so a new field
            // goes at the same position in both. CharSequences are written as plain strings, which
            // drops any spans.
            dest.writeInt(mDialogId);
            dest.writeString(mTitle == null? null : mTitle.toString());
            dest.writeString(mMessage == null ? null : mMessage.toString());
            dest.writeString(mMessageHtml == null ? null : mMessageHtml.toString());
            dest.writeString(mPositiveButtonText == null ? null : mPositiveButtonText.toString());
            dest.writeString(mNegativeButtonText == null ? null : mNegativeButtonText.toString());
            dest.writeString(mNeutralButtonText == null ? null : mNeutralButtonText.toString());
            dest.writeString(mPositiveButtonAction == null ? null : mPositiveButtonAction.toString());
            dest.writeString(mNegativeButtonAction == null ? null : mNegativeButtonAction.toString());
            dest.writeString(mNeutralButtonAction == null ? null : mNeutralButtonAction.toString());
            dest.writeString(mCancelAction == null ? null : mCancelAction.toString());

            // field data
            dest.writeInt(mFirstFieldDrawable);
            dest.writeString(mFirstFieldHint == null ? null : mFirstFieldHint.toString());
            // Booleans are stored as single bytes, 1 for true and 0 for false.
            dest.writeByte((byte) (mIsFirstFieldPassword ? 1 : 0));
            dest.writeByte((byte) (mFirstFieldVisible ? 1 : 0));
            dest.writeString(mFirstFieldValue);

            dest.writeInt(mSecondFieldDrawable);
            dest.writeString(mSecondFieldHint == null ? null : mSecondFieldHint.toString());
            dest.writeByte((byte) (mIsSecondFieldPassword ? 1 : 0));
            dest.writeByte((byte) (mSecondFieldVisible ? 1 : 0));
            dest.writeString(mSecondFieldValue);

            dest.writeByte((byte) (mCancelable ? 1 : 0));
            dest.writeByte((byte) (mPositiveButtonDismiss ? 1 : 0));
            dest.writeByte((byte) (mNegativeButtonDismiss ? 1 : 0));
            dest.writeByte((byte) (mNeutralButtonDismiss ? 1 : 0));
        }

        /**
         * Reads in the same order that writeToParcel wrote; the validators stay null from their
         * initializers.
         */
        Builder(Parcel source) {
            mDialogId   = source.readInt();
            mTitle      = source.readString();
            mMessage    = source.readString();
            mMessageHtml= source.readString();
            mPositiveButtonText   = source.readString();
            mNegativeButtonText   = source.readString();
            mNeutralButtonText    = source.readString();
            mPositiveButtonAction = source.readString();
            mNegativeButtonAction = source.readString();
            mNeutralButtonAction = source.readString();
            mCancelAction           = source.readString();
            mFirstFieldDrawable     = source.readInt();
            mFirstFieldHint         = source.readString();
            mIsFirstFieldPassword   = source.readByte() != 0;
            mFirstFieldVisible      = source.readByte() != 0;
            mFirstFieldValue        = source.readString();

            mSecondFieldDrawable    = source.readInt();
            mSecondFieldHint        = source.readString();
            mIsSecondFieldPassword  = source.readByte() != 0;
            mSecondFieldVisible     = source.readByte() != 0;
            mSecondFieldValue       = source.readString();

            mCancelable             = source.readByte() != 0;
            mPositiveButtonDismiss  = source.readByte() != 0;
            mNegativeButtonDismiss  = source.readByte() != 0;
            mNeutralButtonDismiss   = source.readByte() != 0;

            // The context cannot be parceled; restoreBuilder supplies one when an activity is
            // attached.
            mContext = null;
        }

        /**
         * Parcelable creator that Bundle.getParcelable uses to rebuild the builder from the
         * arguments.
         */
        public static final Creator<Builder> CREATOR = new Creator<EditTextDialogFragment.Builder>() {
            @Override
            public EditTextDialogFragment.Builder createFromParcel(Parcel source) {
                return new Builder(source);
            }

            @Override
            public EditTextDialogFragment.Builder[] newArray(int size) {
                return new EditTextDialogFragment.Builder[size];
            }
        };

        /**
         * Makes the first field visible; a drawableId of 0 keeps the layout's image.
         */
        public void setFirstField(int drawableId, String hint, boolean isPassword) {
            mFirstFieldVisible = true;
            mFirstFieldDrawable = drawableId;
            mFirstFieldHint = hint;
            mIsFirstFieldPassword = isPassword;
        }

        /**
         * A null value means the fragment skips setText for the field.
         */
        public void setFirstFieldValue(String value) {
            mFirstFieldValue = value;
        }

        /**
         * Runs when the positive button is pressed; it is not parceled.
         */
        public void setFirstFieldValidator(FieldValidator validator) {
            mFirstFieldValidator = validator;
        }

        /**
         * Same as setFirstField, for the second field.
         */
        public void setSecondField(int drawableId, String hint, boolean isPassword) {
            mSecondFieldVisible = true;
            mSecondFieldDrawable = drawableId;
            mSecondFieldHint = hint;
            mIsSecondFieldPassword = isPassword;
        }

        public void setSecondFieldValue(String value) {
            mSecondFieldValue = value;
        }

        public void setSecondFieldValidator(FieldValidator validator) {
            mSecondFieldValidator = validator;
        }

        public Builder setPositiveButton(int buttonId) {
            // The text is resolved through mContext; a non-empty text is what makes the button
            // appear.
            mPositiveButtonText= mContext.getText(buttonId);
            return this;
        }

        public Builder setNegativeButton(int buttonId) {
            mNegativeButtonText= mContext.getText(buttonId);
            return this;
        }

        public Builder setNeutralButton(int buttonId) {
            mNeutralButtonText = mContext.getText(buttonId);
            return this;
        }

        /**
         * Sets both the neutral action and whether pressing the neutral button dismisses the
         * dialog.
         */
        public Builder setNeutralAction(String action, boolean isDismissible) {
            mNeutralButtonAction = action;
            mNeutralButtonDismiss = isDismissible;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            // Applied in onCreateView; a later setCancelAction call overwrites it.
            this.mCancelable = cancelable;

            return this;
        }

        /**
         *  Set the cancel action.
         *  If specified dialog is cancelable, the action will be passed to the listener when the dialog is cancelled.
         */
        public Builder setCancelAction(String action, boolean isCancelable) {
            this.mCancelAction = action;
            // This overwrites any value from setCancelable, just as a later setCancelable
            // overwrites this one.
            this.mCancelable = isCancelable;

            return this;
        }


    }
}
