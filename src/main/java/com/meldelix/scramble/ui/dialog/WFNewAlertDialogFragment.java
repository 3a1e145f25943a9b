package com.meldelix.scramble.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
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
 * Alert dialog fragment configured through a WFNewAlertDialogFragment$Builder.
 */
@SuppressLint("ValidFragment")
public class WFNewAlertDialogFragment extends DialogIdDialogFragment {

    // The builder arguments.
    private static final String ARGUMENT_BUILDER = "builder";

    // A pointer to the delegate.
    protected WFNewAlertDialogFragment$WFNewAlertDialogFragmentListener mDialogListener;
    /**
     * Null until set by the builder constructor or rebuilt from the arguments by restoreBuilder.
     * Any method that can run on a fragment re-created by the system must call restoreBuilder
     * before reading it.
     */
    protected WFNewAlertDialogFragment$Builder mBuilder = null;

    // Default constructor.  NOTE, do not use this other than the constructor needed by android.
    @Deprecated
    public WFNewAlertDialogFragment() {
    }

    @SuppressLint("ValidFragment")
    protected WFNewAlertDialogFragment(WFNewAlertDialogFragment$Builder builder) {
        mBuilder = builder;
        // The builder is also stored as a parcelable argument so that a fragment re-created
        // through the no-argument constructor can rebuild it.
        Bundle args = new Bundle();
        args.putParcelable(ARGUMENT_BUILDER, mBuilder);
        setArguments(args);
    }

    /**
     * Rebuilds mBuilder from the arguments only when it is still null, so repeated calls are
     * harmless. It throws IllegalStateException when there are no arguments or no builder in them,
     * so a fragment made with the default constructor fails here.
     */
    private void restoreBuilder() {
        if (mBuilder == null) {
            final Bundle args = getArguments();
            if (args == null) {
                throw new IllegalStateException("A dialog fragment was created with no arguments.");
            }

            final WFNewAlertDialogFragment$Builder builder = args.getParcelable(ARGUMENT_BUILDER);
            if (builder == null) {
                throw new IllegalStateException("A dialog fragment was created with no builder.");
            }
            mBuilder = builder;
            // A builder read from a parcel has a null context. The attached activity's application
            // context fills it in. If no activity is attached yet, it stays null.
            if(mBuilder.mContext == null && getActivity() != null) {
                mBuilder.mContext = getActivity().getApplicationContext();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the platform title bar, since the layout's own title view shows the title.
        setStyle(DialogFragment.STYLE_NO_TITLE, getTheme());
        // A listener already set through setDialogListener takes priority. Otherwise a
        // BaseActivity host is used, and that host must implement the listener interface or the
        // cast fails.
        if (mDialogListener == null) {
            FragmentActivity activity = getActivity();
            if (activity instanceof BaseActivity) {
                setDialogListener((WFNewAlertDialogFragment$WFNewAlertDialogFragmentListener) activity);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the listener, which may be the activity, when the fragment is destroyed. A
        // re-created fragment picks it up again in onCreate.
        mDialogListener = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Restored here because onCreateDialog runs before onCreateView and already needs
        // mGravity.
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
     * Subclasses override this and can rely on mBuilder being non-null. A view id missing from a
     * custom layout is skipped by the null checks below.
     */
    protected View onCreateViewPostRestoredBuilder(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A layout id of 0 (unset) or below falls back to the default layout.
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

        // An avatar takes priority over the header icon. With neither set, the icon view still
        // shows with the layout's own background.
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

            // These shared options apply to every progress dialog. Zero or false keeps the
            // layout's own look.
            if(sOptions.mCustomProgressDialogBackgroundResource > 0) {
                v.setBackgroundResource(sOptions.mCustomProgressDialogBackgroundResource);
            }

            if(sOptions.mCustomProgressDialogMessageAppearance > 0) {
                // With the progress text shown as the title, the appearance styles the title view.
                // Otherwise the message view is styled and then hidden.
                if(sOptions.mProgressDialogShowTextAsTitle && titleTextView != null){
                    // use title as the view for the progress text
                    titleTextView.setTextAppearance(titleTextView.getContext(),
                                                    sOptions.mCustomProgressDialogMessageAppearance);
                } else if (messageTextView != null) {
                    messageTextView.setTextAppearance(messageTextView.getContext(),
                                                      sOptions.mCustomProgressDialogMessageAppearance);
                    messageTextView.setVisibility(View.GONE);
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
                // mIsHighlightTitleBig picks the big or small highlight style. String.valueOf
                // turns the title into plain text before "*"-marked styling is applied.
                int styleId = mBuilder.mIsHighlightTitleBig ? R.style.dialog_highlight_title_big
                        : R.style.dialog_highlight_title_small;
                // Add special highlighting.
                final TextAppearanceSpan highlightSpan = new TextAppearanceSpan(mBuilder.mContext,
                        styleId);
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
            // Message formatting is off by default. When on, the marked parts take
            // mMessageFormatColor, which defaults to opaque red.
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
            if (mBuilder.mNegativeButtonText == null) {
                // This became visibly gone.
                negativeButton.setVisibility(View.GONE);
            } else {
                // Set text.
                negativeButton.setText(mBuilder.mNegativeButtonText);
                // Sized after setText so the fit is measured against the new text.
                resizeToFitButtonText(negativeButton);

                // call user the listener.
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // The dialog is dismissed before the listener is told.
                        // dismissAllowingStateLoss lets a click after the state is saved dismiss
                        // without throwing.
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
            // Without a neutral button, the divider next to it is hidden as well.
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
                // Pairs the negative button's right-hand background with the neutral button's
                // left-hand one, replacing any background the negative branch or layout gave it.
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

        // Back-key cancelling and touch-outside cancelling are set separately. A dialog can then
        // allow one and refuse the other.
        setCancelable(mBuilder.mCancelable);
        getDialog().setCanceledOnTouchOutside(mBuilder.mCancelableOnTouchOutside);

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 84 is the value of KeyEvent.KEYCODE_SEARCH. Returning true consumes it so the
                // dialog ignores the search key.
                if (keyCode == 84) {
                    // search was pressed, Cancel listener and do nothing.
                    return true;
                }
                // Be sure to send false, so the Android system handles the back button correctly
                return false;
            }
        });

        // A transparent window background lets only the layout's own background show.
        getDialog().getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_window_background_transparent));

        // Runs last so the delegate sees every view already filled in from the builder.
        if(sOptions.mCustomAlertDialogDelegate != null) {
            sOptions.mCustomAlertDialogDelegate.postOnCreateView(v, mBuilder);
        }

        return v;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Restores the builder in case onCancel runs on an instance that has not built its view.
        // The last argument tells the listener whether a negative button was shown.
        restoreBuilder();
        if (mDialogListener != null) {
            mDialogListener.onDialogCanceled(mBuilder.mDialogId, mBuilder.mCancelAction, mBuilder.mNegativeButtonText != null);
        }
    }

    /**
     * Only the app's own TextView and Button widgets support best-fit sizing, starting from the
     * current text size. Any other view keeps its size.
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
        // May be called before the view exists, so the builder is restored first.
        restoreBuilder();
        return mBuilder.mDialogId;
    }

    public void setDialogListener(WFNewAlertDialogFragment$WFNewAlertDialogFragmentListener listener) {
        mDialogListener = listener;
    }

    // ====================================================================================
    // ====================================================================================
    // Static handling of options.

    // The static options for the dialog.
    protected static WFNewAlertDialogFragment$Options sOptions = new WFNewAlertDialogFragment$Options();

    /**
     * Sets the static options for the dialogs.
     * @param options The options to be used.
     */
    public static void setOptions(WFNewAlertDialogFragment$Options options) {
        // Shared by every dialog and read when each view is built, so a change affects dialogs
        // created afterwards. It must not be null, because view creation reads its fields without
        // a check.
        sOptions = options;
    }

    /**
     * Gets the static options for the dialogs.
     * @return The options used.
     */
    public static WFNewAlertDialogFragment$Options getOptions() {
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
        WFNewAlertDialogFragment$Builder builder = new WFNewAlertDialogFragment$Builder(context, dialogId);
        builder.setTitle(title);
        // setMessage ignores null or empty text, so the message view is hidden in that case.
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
        WFNewAlertDialogFragment$Builder builder = new WFNewAlertDialogFragment$Builder(context, dialogId);
        // Uses the same option the view code checks, so the text ends up in the view that gets the
        // progress styling.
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
        WFNewAlertDialogFragment$Builder builder = new WFNewAlertDialogFragment$Builder(context, dialogId);
        // Always uses the title, whatever mProgressDialogShowTextAsTitle says, unlike
        // createGeneralProgressDialog.
        builder.setTitle(title);

        // Show the loading spinner
        builder.setProgressBarVisible(true);
        // Allow canceling the loading
        builder.setCancelable(true);
        builder.setUseNativeMessageColor(true);

        // Create the dialog
        return builder.create();
    }
}
