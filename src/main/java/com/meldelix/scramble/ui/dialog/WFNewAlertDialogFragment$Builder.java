package com.meldelix.scramble.ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;

// The builder class for the popup window.
public class WFNewAlertDialogFragment$Builder implements Parcelable {
    /**
     * Needed so Bundle.getParcelable can rebuild the builder in restoreBuilder.
     */
    public static final Parcelable.Creator<WFNewAlertDialogFragment$Builder> CREATOR = new Parcelable.Creator<WFNewAlertDialogFragment$Builder>() {
        @Override
        public WFNewAlertDialogFragment$Builder createFromParcel(Parcel in) {
            return new WFNewAlertDialogFragment$Builder(in);
        }

        @Override
        public WFNewAlertDialogFragment$Builder[] newArray(int size) {
            return new WFNewAlertDialogFragment$Builder[size];
        }
    };

    /**
     * Set once in either constructor. It is the id every listener callback reports.
     */
    public final int mDialogId;
    public int mGravity = Gravity.NO_GRAVITY;
    public CharSequence mTitle;
    public CharSequence mMessage;
    public CharSequence mPositiveButtonText;
    public CharSequence mNegativeButtonText;
    public CharSequence mNeutralButtonText;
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
    /**
     * Always an application context or null. It is null after unparcelling until restoreBuilder
     * fills it in.
     */
    public Context mContext;

    public String mPositiveButtonAction;
    public String mNegativeButtonAction;
    public String mNeutralButtonAction;
    public String mCancelAction;

    public int mHeaderIconResourceId;
    public Bitmap mAvatarBitmap;
    public CharSequence mAvatarText;
    /**
     * 0 means the default layout is used.
     */
    int mLayoutId;
    public boolean mIsHighlightTitleBig;

    /**
     * Clears the header icon because the fragment shows only one of the two. A null bitmap leaves
     * the icon view showing the layout's default.
     */
    public WFNewAlertDialogFragment$Builder setOpponentAvatar(Bitmap avatar, CharSequence avatarText) {
        mAvatarText = avatarText;
        mAvatarBitmap = avatar;
        mHeaderIconResourceId = 0;
        return this;
    }

    /**
     * Clears any avatar first, so whichever of the two setters runs last wins.
     */
    public WFNewAlertDialogFragment$Builder setHeaderIconDrawableResourceId(int headerIcon) {
        setOpponentAvatar(null, null);
        mHeaderIconResourceId = headerIcon;
        return this;
    }

    /**
     * The int overloads resolve through mContext, which only the public constructor sets. Call
     * them before the builder is parcelled.
     */
    public WFNewAlertDialogFragment$Builder setTitle(int titleId) {
        mTitle = mContext.getText(titleId);
        return this;
    }

    public WFNewAlertDialogFragment$Builder setLayout(int layoutResId) {
        mLayoutId = layoutResId;
        return this;
    }

    public WFNewAlertDialogFragment$Builder setTitle(CharSequence titleText) {
        mTitle = titleText;
        return this;
    }

    public WFNewAlertDialogFragment$Builder setShouldFormatTitle(boolean shouldFormatTitle) {
        mShouldFormatTitle = shouldFormatTitle;
        return this;
    }

    public WFNewAlertDialogFragment$Builder setShouldFormatMessage(boolean shouldFormatMessage) {
        mShouldFormatMessage = shouldFormatMessage;
        return this;
    }

    public WFNewAlertDialogFragment$Builder setMessageFormatColor(int color) {
        mMessageFormatColor = color;
        return this;
    }

    public WFNewAlertDialogFragment$Builder setIsHighlightBig(boolean isBig) {
        mIsHighlightTitleBig = isBig;
        return this;
    }

    public WFNewAlertDialogFragment$Builder setMessage(int messageId) {
        mMessage = mContext.getText(messageId);
        return this;
    }

    /**
     * The CharSequence setters ignore null and empty text, so they never clear a value set
     * earlier.
     */
    public WFNewAlertDialogFragment$Builder setMessage(CharSequence messageText) {
        if (!TextUtils.isEmpty(messageText)) {
            mMessage = messageText;
        }
        return this;
    }

    public WFNewAlertDialogFragment$Builder setUseNativeMessageColor(boolean use) {
        mUseNativeMessageColor = use;
        return this;
    }

    /**
     * Integer.MIN_VALUE leaves the text unchanged. Any other value must be a string resource id.
     */
    public WFNewAlertDialogFragment$Builder setPositiveButton(int textId) {
        // Handle case of setting to no button.
        if (textId != Integer.MIN_VALUE) {
            mPositiveButtonText = mContext.getText(textId);
        }
        return this;
    }

    public WFNewAlertDialogFragment$Builder setPositiveButton(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            mPositiveButtonText = text;
        }
        return this;
    }

    public WFNewAlertDialogFragment$Builder setPositiveAction(String action, boolean shouldDismiss) {
        mPositiveButtonAction = action;
        mPositiveButtonDismiss = shouldDismiss;
        return this;
    }

    public WFNewAlertDialogFragment$Builder setNegativeButton(int textId) {
        // Handle case of setting to no button.
        if (textId != Integer.MIN_VALUE) {
            mNegativeButtonText = mContext.getText(textId);
        }
        return this;
    }

    public WFNewAlertDialogFragment$Builder setNegativeButton(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            mNegativeButtonText = text;
        }
        return this;
    }

    public WFNewAlertDialogFragment$Builder setNegativeAction(String action, boolean shouldDismiss) {
        mNegativeButtonAction = action;
        mNegativeButtonDismiss = shouldDismiss;
        return this;
    }

    public WFNewAlertDialogFragment$Builder setNeutralButton(int textId) {
        // Handle case of setting to no button.
        if (textId != Integer.MIN_VALUE) {
            mNeutralButtonText = mContext.getText(textId);
        }
        return this;
    }

    public WFNewAlertDialogFragment$Builder setNeutralButton(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            mNeutralButtonText = text;
        }
        return this;
    }

    public WFNewAlertDialogFragment$Builder setNeutralAction(String action, boolean shouldDismiss) {
        mNeutralButtonAction = action;
        mNeutralButtonDismiss = shouldDismiss;
        return this;
    }

    public WFNewAlertDialogFragment$Builder setCancelable(boolean cancelable) {
        // One flag controls both back-key and touch-outside cancelling.
        setCancelable(cancelable, cancelable);
        return this;
    }

    public WFNewAlertDialogFragment$Builder setCancelable(boolean cancelable, boolean allowCancelableOnTouchOutside) {
        mCancelable = cancelable;
        mCancelableOnTouchOutside = allowCancelableOnTouchOutside;
        return this;
    }

    /**
     * shouldDismiss is stored as mCancelable, so false blocks cancelling altogether.
     */
    public WFNewAlertDialogFragment$Builder setCancelAction(String action, boolean shouldDismiss) {
        mCancelAction = action;
        mCancelable = shouldDismiss;

        // Never allow canceling on touch outside with this method.
        mCancelableOnTouchOutside = false;
        return this;
    }

    public WFNewAlertDialogFragment$Builder setProgressBarVisible(boolean visible) {
        mProgressBarVisible = visible;
        return this;
    }

    public WFNewAlertDialogFragment$Builder setGravity(int gravity) {
        mGravity = gravity;
        return this;
    }

    public WFNewAlertDialogFragment$Builder(Context context, int dialogId) {
        // Keeps only the application context, so the builder never holds an activity.
        mContext = context.getApplicationContext();
        // Keep the id protected to ensure it doesn't change and ensure it's available before any of
        // the operations happen.
        mDialogId = dialogId;
    }

    /**
     * The read order must match writeToParcel field for field. Text comes back as plain strings
     * without spans, and the context is not parcelled.
     */
    WFNewAlertDialogFragment$Builder(Parcel parcel) {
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
        mAvatarBitmap = parcel.readParcelable(getClass().getClassLoader());
        mAvatarText = parcel.readString();
        mIsHighlightTitleBig = parcel.readByte() != 0;
        mCancelable = parcel.readByte() != 0;
        mCancelableOnTouchOutside = parcel.readByte() != 0;
        mPositiveButtonDismiss = parcel.readByte() != 0;
        mNegativeButtonDismiss = parcel.readByte() != 0;
        mNeutralButtonDismiss = parcel.readByte() != 0;
    }

    /**
     * A new field must be written here and read at the same position in the parcel constructor.
     * Empty avatar text is written as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mDialogId);
        dest.writeInt(mGravity);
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
        dest.writeParcelable(mAvatarBitmap == null ? null : mAvatarBitmap, 0);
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
     * Each call makes a new fragment that shares this builder instance.
     */
    public WFNewAlertDialogFragment create() {
        return new WFNewAlertDialogFragment(this);
    }
}
