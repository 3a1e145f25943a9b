package com.meldelix.scramble;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldelix.wfframework.ui.dialog.WFAlertDialogFragment;

/**
 * Framework alert dialog with a message and OK (and optionally Cancel) buttons, and the helpers that
 * skin the framework's views by theme key. No theme overrides the assets, so a view gets the
 * fallback resource passed in, or keeps the look of its layout when that is -1.
 */
public class ConfirmDialogFragment extends WFAlertDialogFragment {

    /**
     * A dialog with only the default button labels; the back key closes it as its buttons would.
     */
    public static WFAlertDialogFragment newInstance(int dialogId, String title, String message, boolean showCancel) {
        return newInstance(dialogId, title, message, showCancel, null, null);
    }

    public static WFAlertDialogFragment newInstance(int dialogId, String title, String message, boolean showCancel,
            String cancelText, String okText) {
        return WFAlertDialogFragment.newInstance(dialogId, title, message, showCancel, cancelText, okText, true);
    }

    public static WFAlertDialogFragment createAlertDialog(int dialogId, String title, String message, boolean showCancel) {
        return newInstance(dialogId, title, message, showCancel);
    }

    /**
     * Images get the resource as their picture, other views as their background.
     */
    public static void applyTheme(Context context, View view, Enum<?> themeKey, int defaultResId) {
        if (view == null || defaultResId == -1) {
            return;
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(defaultResId);
        } else {
            view.setBackgroundResource(defaultResId);
        }
    }

    public static void applyButtonTheme(Context context, View button, Enum<?> themeKey, int defaultResId) {
        applyTheme(context, button, themeKey, defaultResId);
    }

    public static void applyButtonStyle(Context context, View button, Enum<?> themeKey, int defaultResId) {
        applyTheme(context, button, themeKey, defaultResId);
    }

    public static void applyImage(Context context, View view, Enum<?> themeKey, int defaultResId) {
        applyTheme(context, view, themeKey, defaultResId);
    }

    public static void applyHeaderBackground(Context context, View parent, int viewId, Enum<?> themeKey, int defaultResId) {
        if (parent != null && defaultResId != -1) {
            View view = parent.findViewById(viewId);
            if (view != null) {
                view.setBackgroundResource(defaultResId);
            }
        }
    }

    public static void applyHeaderImage(Context context, View parent, int viewId, Enum<?> themeKey, int defaultResId) {
        applyTheme(context, parent == null ? null : parent.findViewById(viewId), themeKey, defaultResId);
    }

    public static void applyCellBackground(Context context, View parent, int viewId, Enum<?> themeKey, int defaultResId) {
        applyHeaderBackground(context, parent, viewId, themeKey, defaultResId);
    }

    /**
     * Tags an untagged view with the name of its tracking key.
     */
    public static void attachTracking(Context context, View view, Enum<?> trackingTag, int defaultResId) {
        if (view != null && view.getTag() == null) {
            view.setTag(trackingTag.name());
        }
        applyTheme(context, view, trackingTag, defaultResId);
    }

    /**
     * The button keeps the icon of its layout, as no theme holds another.
     */
    public static void setButtonIcon(Context context, View parent, int buttonId, Enum<?> buttonIcon) {
    }

    /**
     * Shows the count after the label of the view (its current text when label is null).
     */
    public static void setBadge(Context context, View parent, int viewId, String label, int count) {
        View view = parent == null ? null : parent.findViewById(viewId);
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = label != null ? label : textView.getText();
            textView.setText(text + " (" + count + ")");
        }
    }
}
