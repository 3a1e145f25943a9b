/*
 * Shows a configurable alert or progress dialog whose title, message, up to three buttons, header
 * icon or avatar, gravity and cancel behaviour all come from a parcelable Builder. The Builder is
 * kept both in mBuilder and in the fragment arguments. When the system recreates the fragment
 * through the no-argument constructor, restoreBuilder reads it back from the arguments before
 * onCreateDialog, onCreateView, onCancel or getDialogId use it. Button clicks and cancels go to a
 * listener with the dialog id and the configured action string; onCreate takes that listener from
 * the hosting activity when it is a BaseActivity. A static Options object, shared by every
 * instance, adds progress styling and a delegate that runs after each view is built.
 */
package com.meldelix.scramble.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldelix.scramble.StringUtils;
import com.meldelix.scramble.UiUtils;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.base.BaseActivity;
import com.meldelix.scramble.ui.widget.Button;

/**
 * Alert dialog fragment configured through a Builder.
 */
@SuppressLint("ValidFragment")
public class WFNewAlertDialogFragment extends DialogIdDialogFragment {

    // The builder arguments.
    private static final String ARGUMENT_BUILDER = "builder";

    // A pointer to the delegate.
    protected WFNewAlertDialogFragmentListener mDialogListener;
    /**
     * Null after the system recreates the fragment; restoreBuilder fills it from the arguments on
     * first use, so code should reach it through a method that calls restoreBuilder first.
     */
    protected Builder mBuilder = null;

    // Default constructor.  NOTE, do not use this other than the constructor needed by android.
    @Deprecated
    public WFNewAlertDialogFragment() {
    }

    @SuppressLint("ValidFragment")
    protected WFNewAlertDialogFragment(Builder builder) {
        // The field serves this instance at once, while the Bundle copy lets a recreated instance
        // rebuild the same dialog; both are needed.
        mBuilder = builder;
        Bundle args = new Bundle();
        args.putParcelable(ARGUMENT_BUILDER, mBuilder);
        setArguments(args);
    }

    /**
     * Safe to call repeatedly: it only reads the arguments while mBuilder is null, so the first of
     * onCreateDialog, onCreateView, onCancel or getDialogId to run does the work. It throws
     * IllegalStateException if the fragment has no arguments or no builder under ARGUMENT_BUILDER.
     */
    private void restoreBuilder() {
        if (mBuilder == null) {
            final Bundle args = getArguments();
            if (args == null) {
                throw new IllegalStateException("A dialog fragment was created with no arguments.");
            }

            final Builder builder = args.getParcelable(ARGUMENT_BUILDER);
            if (builder == null) {
                throw new IllegalStateException("A dialog fragment was created with no builder.");
            }
            mBuilder = builder;
            // A builder read from a parcel always has a null context, and the title formatting in
            // onCreateViewPostRestoredBuilder needs one. It is left null if the fragment is not
            // yet attached to an activity.
            if(mBuilder.mContext == null && getActivity() != null) {
                mBuilder.mContext = getActivity().getApplicationContext();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate so the no-title style is in place before onCreateDialog builds the
        // Dialog.
        setStyle(DialogFragment.STYLE_NO_TITLE, getTheme());
        if (mDialogListener == null) {
            FragmentActivity activity = getActivity();
            // The cast relies on BaseActivity hosts implementing WFNewAlertDialogFragmentListener.
            // A listener set earlier through setDialogListener is kept.
            if (activity instanceof BaseActivity) {
                setDialogListener((WFNewAlertDialogFragmentListener) activity);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the listener so the destroyed fragment no longer references the activity; clicks
        // after this point notify no one.
        mDialogListener = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // onCreateDialog runs before onCreateView, so this is usually where a recreated fragment
        // first restores its builder.
        restoreBuilder();

        // Update the position of the popup.
        if (mBuilder.mGravity != Gravity.NO_GRAVITY) {
            Window window = dialog.getWindow();
            window.setGravity(mBuilder.mGravity);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        restoreBuilder();
        return onCreateViewPostRestoredBuilder(inflater, container, savedInstanceState);
    }

    /**
     * Hook for subclasses that may assume mBuilder is already set. Every view lookup is
     * null-checked, so a custom layout may leave out any of these views.
     */
    protected View onCreateViewPostRestoredBuilder(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mLayoutId defaults to 0 when setLayout is never called, and 0 selects the default
        // layout.
        View v = inflater.inflate(mBuilder.mLayoutId > 0 ? mBuilder.mLayoutId : R.layout.alert_dialog_fragment,
                container, false);

        TextView titleTextView = (TextView) v.findViewById(R.id.AlertDialogFragment_titleTextView);
        TextView messageTextView = (TextView) v.findViewById(R.id.AlertDialogFragment_messageTextView);

        View avatarRootView = v.findViewById(R.id.AlertDialogFragment_headerAvatarLayout);
        ImageView avatarImageView = (ImageView) v.findViewById(R.id.AlertDialogFragment_headerAvatarImg);
        TextView avatarTextView = (TextView) v.findViewById(R.id.AlertDialogFragment_headerAvatarText);

        // Static header icon, shown when there is no avatar.
        ImageView headerIconImageView = (ImageView) v.findViewById(R.id.AlertDialogFragment_headerIconImg);
        View buttonDivider = v.findViewById(R.id.AlertDialogFragment_button_divider);

        // The avatar block only runs when the layout has both the avatar group and the header
        // icon. Exactly one of them is shown.
        if (avatarRootView != null && headerIconImageView != null) {
            boolean shouldShowAvatar = false;
            // Set the avatars.
            if (mBuilder.mAvatarBitmap != null) {
                avatarImageView.setImageBitmap(mBuilder.mAvatarBitmap);
                avatarTextView.setText(mBuilder.mAvatarText);
                shouldShowAvatar = true;
            } else if (mBuilder.mHeaderIconResourceId != 0) {
                headerIconImageView.setBackgroundResource(mBuilder.mHeaderIconResourceId);
            }

            avatarRootView.setVisibility(shouldShowAvatar ? View.VISIBLE : View.GONE);
            headerIconImageView.setVisibility(shouldShowAvatar ? View.GONE : View.VISIBLE);
        }

        View progressBarView = v.findViewById(R.id.AlertDialogfragment_progressBar);
        if (progressBarView == null) {
            // No more to do here
        } else if (mBuilder.mProgressBarVisible) {
            progressBarView.setVisibility(View.VISIBLE);

            if(sOptions.mCustomProgressDialogBackgroundResource > 0) {
                v.setBackgroundResource(sOptions.mCustomProgressDialogBackgroundResource);
            }

            if(sOptions.mCustomProgressDialogMessageAppearance > 0) {
                // With the progress text shown as the title, the appearance styles the title view.
                // Otherwise it styles the message view, which holds the progress text.
                if(sOptions.mProgressDialogShowTextAsTitle && titleTextView != null){
                    // use title as the view for the progress text
                    titleTextView.setTextAppearance(titleTextView.getContext(),
                                                    sOptions.mCustomProgressDialogMessageAppearance);
                } else if (messageTextView != null) {
                    messageTextView.setTextAppearance(messageTextView.getContext(),
                                                      sOptions.mCustomProgressDialogMessageAppearance);
                }
            }

            if(sOptions.mCustomProgressDialogHideSeparators) {
                if( buttonDivider != null) {
                    buttonDivider.setVisibility(View.GONE);
                }
            }
        } else {
            progressBarView.setVisibility(View.GONE);
        }

        Button negativeButton = (Button) v.findViewById(R.id.AlertDialogFragment_negativeButton);
        Button neutralButton = (Button) v.findViewById(R.id.AlertDialogFragment_neutralButton);
        Button positiveButton = (Button) v.findViewById(R.id.AlertDialogFragment_positiveButton);

        // Set Title
        if (titleTextView != null) {
            if (mBuilder.mTitle == null) {
                titleTextView.setVisibility(View.GONE);
            } else if (mBuilder.mShouldFormatTitle) {
                int styleId = mBuilder.mIsHighlightTitleBig ? R.style.dialog_highlight_title_big
                        : R.style.dialog_highlight_title_small;
                // Add special highlighting.
                final TextAppearanceSpan highlightSpan = new TextAppearanceSpan(mBuilder.mContext,
                        styleId);
                // The spans are built with mBuilder.mContext, which is why restoreBuilder refills
                // that context after unparceling.
                final StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                titleTextView.setText(StringUtils.styleSpans(mBuilder.mContext,
                        String.valueOf(mBuilder.mTitle), "*", highlightSpan, styleSpan));
            } else {
                // No formatting, set the text as is.
                titleTextView.setText(mBuilder.mTitle);
            }

        }

        // Set Message
        if (messageTextView != null) {
            if (mBuilder.mMessage == null) {
                messageTextView.setVisibility(View.GONE);
            } else if (mBuilder.mShouldFormatMessage) {
                // Add special highlighting.
                final ForegroundColorSpan colorSpan = new ForegroundColorSpan(mBuilder.mMessageFormatColor);
                messageTextView.setText(StringUtils.styleSpans(mBuilder.mContext,
                        String.valueOf(mBuilder.mMessage), "*", colorSpan));
            } else {
                // No formatting, set the text as is.
                messageTextView.setText(mBuilder.mMessage);
            }
        }

        // Set Negative Button.
        if (negativeButton != null) {
            // A null label hides the button; the CharSequence setters never store an empty label,
            // so a button is hidden unless it was given text.
            if (mBuilder.mNegativeButtonText == null) {
                // This became visibly gone.
                negativeButton.setVisibility(View.GONE);
            } else {
                // Set text.
                negativeButton.setText(mBuilder.mNegativeButtonText);
                resizeToFitButtonText(negativeButton);

                // call user the listener.
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Dismisses before notifying, so the listener runs with the dialog already
                        // closing when dismissal is enabled. Passing false to setNegativeAction
                        // keeps the dialog open.
                        if (mBuilder.mNegativeButtonDismiss) {
                            dismissAllowingStateLoss();
                        }
                        // Notify the listener.
                        if (mDialogListener != null) {
                            mDialogListener.onNegativeButtonClicked(mBuilder.mDialogId,
                                    mBuilder.mNegativeButtonAction);
                        }
                    }
                });

                // Give the positive button the sharp background next to the negative one.
                UiUtils.setBackgroundCompat(positiveButton, getResources()
                        .getDrawable(R.drawable.yellow_button_bg_sharp));
            }
        }

        // Set Neutral Button.
        if (neutralButton != null) {
            // Without a neutral label, the divider is hidden together with the neutral button.
            if (mBuilder.mNeutralButtonText == null) {
                // This became visibly gone.
                if (buttonDivider != null) {
                    buttonDivider.setVisibility(View.GONE);
                }
                neutralButton.setVisibility(View.GONE);
            } else {
                // Set text.
                neutralButton.setText(mBuilder.mNeutralButtonText);
                resizeToFitButtonText(neutralButton);

                // call user the listener.
                neutralButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (mBuilder.mNeutralButtonDismiss) {
                            // The same dismiss-then-notify order as the negative button; the
                            // action string may be null if setNeutralAction was never called.
                            dismissAllowingStateLoss();
                        }
                        // Notify the listener.
                        if (mDialogListener != null) {
                            mDialogListener.onNeutralButtonClicked(mBuilder.mDialogId,
                                    mBuilder.mNeutralButtonAction);
                        }
                    }
                });

                // Make sure to show neutral one
                UiUtils.setBackgroundCompat(neutralButton, getResources()
                        .getDrawable(R.drawable.white_button_bg_left));
                UiUtils.setBackgroundCompat(negativeButton, getResources()
                        .getDrawable(R.drawable.white_button_bg_right));
            }
        }

        // Set Positive Button.
        if (positiveButton != null) {
            if (mBuilder.mPositiveButtonText == null) {
                // This became visibly gone.
                positiveButton.setVisibility(View.GONE);
            } else {
                // Set text.
                positiveButton.setText(mBuilder.mPositiveButtonText);
                resizeToFitButtonText(positiveButton);

                // call user the listener.
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Dismissal defaults to true for all three buttons and is only turned off
                        // through the matching set...Action call.
                        if (mBuilder.mPositiveButtonDismiss) {
                            dismissAllowingStateLoss();
                        }
                        // Notify the listener.
                        if (mDialogListener != null) {
                            mDialogListener.onPositiveButtonClicked(mBuilder.mDialogId,
                                    mBuilder.mPositiveButtonAction);
                        }
                    }
                });
            }
        }

        // setCancelable on the fragment governs back-button cancels; touch-outside is set
        // separately on the Dialog. For example, a builder given setCancelable(true, false) closes
        // on back but not on a tap outside.
        setCancelable(mBuilder.mCancelable);
        getDialog().setCanceledOnTouchOutside(mBuilder.mCancelableOnTouchOutside);

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes this key so it neither cancels nor reaches the dialog.
                // Every other key, back included, returns false and keeps its default handling.
                if (keyCode == 84) {
                    // search was pressed, Cancel listener and do nothing.
                    return true;
                }
                // Be sure to send false, so the Android system handles the back button correctly
                return false;
            }
        });

        getDialog().getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_window_background_transparent));

        // The delegate runs last, after every view and listener above is set, so anything it
        // changes is not overwritten by this method.
        if(sOptions.mCustomAlertDialogDelegate != null) {
            sOptions.mCustomAlertDialogDelegate.postOnCreateView(v, mBuilder);
        }

        return v;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancel can arrive on a recreated instance, so the builder is restored before its id and
        // cancel action are read.
        restoreBuilder();
        if (mDialogListener != null) {
            // The third argument is true when a negative button label was set, so the listener can
            // tell a plain cancel from a dialog that offered a cancel button.
            mDialogListener.onDialogCanceled(mBuilder.mDialogId, mBuilder.mCancelAction, mBuilder.mNegativeButtonText != null);
        }
    }

    /**
     * Checks the project TextView type first, then its Button type; any other TextView keeps its
     * size. Both calls start from the current text size.
     */
    protected void resizeToFitButtonText(TextView button) {
        if (button instanceof com.meldelix.scramble.ui.widget.TextView) {
            ((com.meldelix.scramble.ui.widget.TextView) button).setTextSizeBestFitOptions(button, button.getTextSize(), true, false);
        } else if (button instanceof Button) {
            ((Button) button).setTextSizeBestFitOptions(button, button.getTextSize(), true, false);
        }
    }

    @Override
    public int getDialogId() {
        // Restoring first lets callers ask for the id before onCreate, for example on a fragment
        // found again after recreation.
        restoreBuilder();
        return mBuilder.mDialogId;
    }

    public void setDialogListener(WFNewAlertDialogFragmentListener listener) {
        mDialogListener = listener;
    }

    // ====================================================================================
    // ====================================================================================
    // Static handling of options.

    // The static options for the dialog.
    protected static Options sOptions = new Options();

    /**
     * Sets the static options for the dialogs.
     * @param options The options to be used.
     */
    public static void setOptions(Options options) {
        // Shared by every instance. Options are read when a view is built and when the progress
        // factories run, so a change only affects dialogs built afterwards.
        sOptions = options;
    }

    /**
     * Gets the static options for the dialogs.
     * @return The options used.
     */
    public static Options getOptions() {
        return sOptions;
    }

    // ====================================================================================
    // ====================================================================================
    // Static helper methods to make dialogs generation easier.

    /**
     * Creates a general dialog with okay button.
     *
     * @param context The context used to build the popup.
     * @param dialogId The dialog's id.
     * @param title The title of the dialog.
     * @param message The message in the dialog.
     * @return A fully loaded popup ready to be show.
     */
    public static WFNewAlertDialogFragment createGeneralOkayDialog(Context context, int dialogId, String title,
            String message) {
        // setMessage ignores null or empty text, so an empty message leaves the message view
        // hidden; a null title hides the title.
        Builder builder = new Builder(context, dialogId);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.general_ok);
        return builder.create();
    }

    /**
     * Creates a general progress dialog.
     *
     * @param context The context used to build the dialog.
     * @param dialogId The dialog's id.
     * @param title The title of the dialog.
     * @return A fully loaded popup ready to be show.
     */
    public static WFNewAlertDialogFragment createGeneralProgressDialog(Context context, int dialogId,
            String title) {
        Builder builder = new Builder(context, dialogId);
        // The text goes to the title or the message so it matches the view that
        // onCreateViewPostRestoredBuilder styles with mCustomProgressDialogMessageAppearance.
        if(sOptions.mProgressDialogShowTextAsTitle) {
            builder.setTitle(title);
        } else {
            builder.setMessage(title);
        }

        // Show the loading spinner
        builder.setProgressBarVisible(true);
        // Can't cancel loading
        builder.setCancelable(false);
        builder.setUseNativeMessageColor(true);

        // Create the dialog
        return builder.create();
    }

    /**
     * Creates a general cancelable progress dialog.
     *
     * @param context The context used to build the dialog.
     * @param dialogId The dialog's id.
     * @param title The title of the dialog.
     * @return A fully loaded popup ready to be show.
     */
    public static WFNewAlertDialogFragment createCancelableGeneralProgressDialog(Context context,
            int dialogId, String title) {
        Builder builder = new Builder(context, dialogId);
        // Unlike createGeneralProgressDialog, the text always goes to the title whatever
        // mProgressDialogShowTextAsTitle says, and back or an outside touch cancels the dialog.
        builder.setTitle(title);

        // Show the loading spinner
        builder.setProgressBarVisible(true);
        // Allow canceling the loading
        builder.setCancelable(true);
        builder.setUseNativeMessageColor(true);

        // Create the dialog
        return builder.create();
    }

    // The builder class for the popup window.
    public static class Builder implements Parcelable {
        /**
         * Rebuilds a Builder with the Parcel constructor when the fragment arguments are restored.
         */
        public static final Parcelable.Creator<Builder> CREATOR = new Parcelable.Creator<Builder>() {
            @Override
            public Builder createFromParcel(Parcel in) {
                return new Builder(in);
            }

            @Override
            public Builder[] newArray(int size) {
                return new Builder[size];
            }
        };

        /**
         * Final and set in each constructor, so the id a builder was created with is the one every
         * listener callback reports.
         */
        public final int mDialogId;
        public int mGravity = Gravity.NO_GRAVITY;
        public CharSequence mTitle;
        public CharSequence mMessage;
        public CharSequence mPositiveButtonText;
        public CharSequence mNegativeButtonText;
        public CharSequence mNeutralButtonText;
        /**
         * Title formatting is on unless turned off, so a plain title that should not go through
         * StringUtils.styleSpans needs setShouldFormatTitle(false).
         */
        public boolean mShouldFormatTitle = true;
        public boolean mShouldFormatMessage = false;
        public int mMessageFormatColor = 0xFFFF0000;
        public boolean mUseNativeMessageColor;
        public boolean mPositiveButtonDismiss = true;
        public boolean mNegativeButtonDismiss = true;
        public boolean mNeutralButtonDismiss = true;
        public boolean mProgressBarVisible;
        public boolean mCancelable = true;
        public boolean mCancelableOnTouchOutside = true;
        public Context mContext;

        public String mPositiveButtonAction;
        public String mNegativeButtonAction;
        public String mNeutralButtonAction;
        public String mCancelAction;

        public int mHeaderIconResourceId;
        public Bitmap mAvatarBitmap;
        public CharSequence mAvatarText;
        int mLayoutId;
        public boolean mIsHighlightTitleBig;

        /**
         * Clears the header icon id, and setHeaderIconDrawableResourceId clears the avatar, so
         * only the last of the two calls takes effect.
         */
        public Builder setOpponentAvatar(Bitmap avatar, CharSequence avatarText) {
            mAvatarText = avatarText;
            mAvatarBitmap = avatar;
            mHeaderIconResourceId = 0;
            return this;
        }

        public Builder setHeaderIconDrawableResourceId(int headerIcon) {
            setOpponentAvatar(null, null);
            mHeaderIconResourceId = headerIcon;
            return this;
        }

        /**
         * Needs mContext; the resource-id setters read text through it at call time.
         */
        public Builder setTitle(int titleId) {
            mTitle = mContext.getText(titleId);
            return this;
        }

        public Builder setLayout(int layoutResId) {
            mLayoutId = layoutResId;
            return this;
        }

        public Builder setTitle(CharSequence titleText) {
            mTitle = titleText;
            return this;
        }

        public Builder setShouldFormatTitle(boolean shouldFormatTitle) {
            mShouldFormatTitle = shouldFormatTitle;
            return this;
        }

        public Builder setShouldFormatMessage(boolean shouldFormatMessage) {
            mShouldFormatMessage = shouldFormatMessage;
            return this;
        }

        public Builder setMessageFormatColor(int color) {
            mMessageFormatColor = color;
            return this;
        }

        public Builder setIsHighlightBig(boolean isBig) {
            mIsHighlightTitleBig = isBig;
            return this;
        }

        public Builder setMessage(int messageId) {
            mMessage = mContext.getText(messageId);
            return this;
        }

        /**
         * Null or empty text is ignored and keeps any earlier message, so this cannot clear a
         * message once set.
         */
        public Builder setMessage(CharSequence messageText) {
            if (!TextUtils.isEmpty(messageText)) {
                mMessage = messageText;
            }
            return this;
        }

        public Builder setUseNativeMessageColor(boolean use) {
            mUseNativeMessageColor = use;
            return this;
        }

        /**
         * Integer.MIN_VALUE leaves the label unchanged, which lets callers pass "no button"
         * through the same int parameter.
         */
        public Builder setPositiveButton(int textId) {
            // Handle case of setting to no button.
            if (textId != Integer.MIN_VALUE) {
                mPositiveButtonText = mContext.getText(textId);
            }
            return this;
        }

        public Builder setPositiveButton(CharSequence text) {
            if (!TextUtils.isEmpty(text)) {
                mPositiveButtonText = text;
            }
            return this;
        }

        public Builder setPositiveAction(String action, boolean shouldDismiss) {
            mPositiveButtonAction = action;
            mPositiveButtonDismiss = shouldDismiss;
            return this;
        }

        public Builder setNegativeButton(int textId) {
            // Handle case of setting to no button.
            if (textId != Integer.MIN_VALUE) {
                mNegativeButtonText = mContext.getText(textId);
            }
            return this;
        }

        public Builder setNegativeButton(CharSequence text) {
            if (!TextUtils.isEmpty(text)) {
                mNegativeButtonText = text;
            }
            return this;
        }

        public Builder setNegativeAction(String action, boolean shouldDismiss) {
            mNegativeButtonAction = action;
            mNegativeButtonDismiss = shouldDismiss;
            return this;
        }

        public Builder setNeutralButton(int textId) {
            // Handle case of setting to no button.
            if (textId != Integer.MIN_VALUE) {
                mNeutralButtonText = mContext.getText(textId);
            }
            return this;
        }

        public Builder setNeutralButton(CharSequence text) {
            if (!TextUtils.isEmpty(text)) {
                mNeutralButtonText = text;
            }
            return this;
        }

        public Builder setNeutralAction(String action, boolean shouldDismiss) {
            mNeutralButtonAction = action;
            mNeutralButtonDismiss = shouldDismiss;
            return this;
        }

        /**
         * One flag sets both back-button and touch-outside cancelling; use the two-argument form
         * to split them.
         */
        public Builder setCancelable(boolean cancelable) {
            setCancelable(cancelable, cancelable);
            return this;
        }

        public Builder setCancelable(boolean cancelable, boolean allowCancelableOnTouchOutside) {
            mCancelable = cancelable;
            mCancelableOnTouchOutside = allowCancelableOnTouchOutside;
            return this;
        }

        /**
         * Here the flag decides whether back cancels at all, and touch-outside cancelling is
         * always turned off. A later setCancelable call overrides both.
         */
        public Builder setCancelAction(String action, boolean shouldDismiss) {
            mCancelAction = action;
            mCancelable = shouldDismiss;

            // Never allow canceling on touch outside with this method.
            mCancelableOnTouchOutside = false;
            return this;
        }

        public Builder setProgressBarVisible(boolean visible) {
            mProgressBarVisible = visible;
            return this;
        }

        public Builder setGravity(int gravity) {
            mGravity = gravity;
            return this;
        }

        public Builder(Context context, int dialogId) {
            // Keeps the application context so the builder does not hold an activity; context must
            // not be null.
            mContext = context.getApplicationContext();
            // Keep the id protected to ensure it doesn't change and ensure it's available before any of
            // the operations happen.
            mDialogId = dialogId;
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them; changing one side without
         * the other shifts every later value. Title, message and button labels come back as plain
         * strings, so any spans they carried are gone.
         */
        Builder(Parcel parcel) {
            mContext = null;
            mDialogId = parcel.readInt();
            mGravity = parcel.readInt();
            mTitle = parcel.readString();
            mLayoutId = parcel.readInt();
            mMessage = parcel.readString();
            mShouldFormatTitle = parcel.readByte() != 0;
            mShouldFormatMessage = parcel.readByte() != 0;
            mMessageFormatColor = parcel.readInt();
            mUseNativeMessageColor = parcel.readByte() != 0;
            mProgressBarVisible = parcel.readByte() != 0;
            mPositiveButtonText = parcel.readString();
            mNegativeButtonText = parcel.readString();
            mNeutralButtonText = parcel.readString();
            mPositiveButtonAction = parcel.readString();
            mNegativeButtonAction = parcel.readString();
            mNeutralButtonAction = parcel.readString();
            mCancelAction = parcel.readString();
            mHeaderIconResourceId = parcel.readInt();
            // Read with this class's loader, matching the writeParcelable call for the avatar
            // bitmap.
            mAvatarBitmap = parcel.readParcelable(getClass().getClassLoader());
            mAvatarText = parcel.readString();
            mIsHighlightTitleBig = parcel.readByte() != 0;
            mCancelable = parcel.readByte() != 0;
            mCancelableOnTouchOutside = parcel.readByte() != 0;
            mPositiveButtonDismiss = parcel.readByte() != 0;
            mNegativeButtonDismiss = parcel.readByte() != 0;
            mNeutralButtonDismiss = parcel.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(mDialogId);
            dest.writeInt(mGravity);
            // Each CharSequence is flattened to a String, and null is written as null so a missing
            // label stays missing after restore.
            dest.writeString(mTitle == null ? null : mTitle.toString());
            dest.writeInt(mLayoutId);
            dest.writeString(mMessage == null ? null : mMessage.toString());
            dest.writeByte((byte) (mShouldFormatTitle ? 1 : 0));
            dest.writeByte((byte) (mShouldFormatMessage ? 1 : 0));
            dest.writeInt(mMessageFormatColor);
            dest.writeByte((byte) (mUseNativeMessageColor ? 1 : 0));
            dest.writeByte((byte) (mProgressBarVisible ? 1 : 0));
            dest.writeString(mPositiveButtonText == null ? null : mPositiveButtonText.toString());
            dest.writeString(mNegativeButtonText == null ? null : mNegativeButtonText.toString());
            dest.writeString(mNeutralButtonText == null ? null : mNeutralButtonText.toString());
            dest.writeString(mPositiveButtonAction == null ? null : mPositiveButtonAction.toString());
            dest.writeString(mNegativeButtonAction == null ? null : mNegativeButtonAction.toString());
            dest.writeString(mNeutralButtonAction == null ? null : mNeutralButtonAction.toString());
            dest.writeString(mCancelAction == null ? null : mCancelAction.toString());
            dest.writeInt(mHeaderIconResourceId);
            // The bitmap itself goes into the parcel and so into the fragment arguments.
            dest.writeParcelable(mAvatarBitmap == null ? null : mAvatarBitmap, 0);
            // Empty avatar text is written as null, so it comes back as null rather than an empty
            // string.
            dest.writeString(!TextUtils.isEmpty(mAvatarText) ? mAvatarText.toString() : null);
            dest.writeByte((byte) (mIsHighlightTitleBig ? 1 : 0));
            dest.writeByte((byte) (mCancelable ? 1 : 0));
            dest.writeByte((byte) (mCancelableOnTouchOutside ? 1 : 0));
            dest.writeByte((byte) (mPositiveButtonDismiss ? 1 : 0));
            dest.writeByte((byte) (mNegativeButtonDismiss ? 1 : 0));
            dest.writeByte((byte) (mNeutralButtonDismiss ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Goes through the protected constructor, which also stores this builder in the fragment
         * arguments.
         */
        public WFNewAlertDialogFragment create() {
            return new WFNewAlertDialogFragment(this);
        }
    }

    public enum ButtonActionType{
        POSITIVE,
        NEUTRAL,
        NEGATIVE
    }

    // Class for handling additional options.
    public static class Options {
        /**
         * A value of 0 or less leaves the layout's own progress background in place.
         */
        public int mCustomProgressDialogBackgroundResource = 0;
        /**
         * A text appearance style for the progress text, applied to the title or message view
         * depending on mProgressDialogShowTextAsTitle; 0 or less skips it.
         */
        public int mCustomProgressDialogMessageAppearance = 0;
        public boolean mCustomProgressDialogHideSeparators = false;
        public WFNewAlertDialogDelegate mCustomAlertDialogDelegate = null;
        // Should I show progress dialog text as a Title?
        public boolean mProgressDialogShowTextAsTitle = false;
    }

    /**
     * Lets the app adjust every dialog view after the fragment has bound it, without subclassing.
     */
    public interface WFNewAlertDialogDelegate {
        /**
         * This will be called from the onCreateView method of the WFNewAlertDialogFragment.
         *
         * @param view The rootview of the popup.
         * @param builder The builder that could've been changed in the view.
         */
        public void postOnCreateView(View view, Builder builder);
    }

    /**
     * Callbacks for button clicks and cancels; the action string is whatever was given to the
     * matching set...Action call on the builder and may be null.
     */
    public interface WFNewAlertDialogFragmentListener {
        void onNegativeButtonClicked(int dialogId, String action);
        void onPositiveButtonClicked(int dialogId, String action);
        void onNeutralButtonClicked(int dialogId, String action);
        void onDialogCanceled(int dialogId, String action, boolean isCancelButtonVisible);
    }
}
