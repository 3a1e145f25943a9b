/*
 * Formatting helpers for UI text. getTimeRemainingString splits milliseconds into days, hours,
 * minutes and seconds and picks a localized format by the largest unit present.
 * stylizeRewardStringForTextView reads a string resource containing '$' and '#' markers. It draws
 * an icon scaled to the text height over the '$', replaces the '#' with a colored, styled number,
 * and sets the result on the TextView.
 */
package com.meldelix.scramble.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.UiUtils;
import com.meldelix.scramble.paid.R;

public class ScrambleUIUtils {
    /**
     * Marks where the number goes; only the first '#' in the string is used.
     */
    private static final char VALUE_SUBSTITUTION_SEQUENCE = '#';
    /**
     * Marks where the icon is drawn; only the first '$' is used.
     */
    private static final char CURRENCY_SUBSTITUTION_SEQUENCE = '$';

    // Shows time remaining as *d *h, *h *m, *m, or *m *s
    public static String getTimeRemainingString(long ms, Context context) {
        return getTimeRemainingString(ms, context, false);
    }

    public static String getTimeRemainingString(long ms, Context context, boolean treatMinutesAndSecondsAsMinutes) {
        String msg = "";
        // A negative duration returns an empty string; zero falls through to the
        // minutes-and-seconds format with 0 and 0.
        if (ms < 0) {
            return msg;
        }
        final long MS_DAYS = 24 * 60 * 60 * 1000;
        final long MS_HOURS = 60 * 60 * 1000;
        final long MS_MINUTES = 60 * 1000;
        final long MS_SECONDS = 1000;
        // For example, 90,061,000 ms gives 1 day, leaving 3,661,000; that gives 1 hour, leaving
        // 61,000; that gives 1 minute and 1 second.
        long days = ms / MS_DAYS;
        ms = ms % MS_DAYS;
        long hours = ms / MS_HOURS;
        ms = ms % MS_HOURS;
        long minutes = ms / MS_MINUTES;
        ms = ms % MS_MINUTES;
        long seconds = ms / MS_SECONDS;
        // Only the two largest units are shown, and lower ones are dropped, not rounded: 1 day, 1
        // hour and 1 minute formats as days 1, hours 1.
        if (days >= 1) {
            msg = context.getString(R.string.time_days_hours, days, hours);
        } else if (hours >= 1) {
            msg = context.getString(R.string.time_hours_mins, hours, minutes);
        } else if (treatMinutesAndSecondsAsMinutes) {
            msg = context.getString(R.string.time_mins, minutes);
        } else {
            msg = context.getString(R.string.time_mins_secs, minutes, seconds);
        }
        return msg;
    }

    public static void stylizeRewardStringForTextView(TextView textView, int stringRes, int drawableRes, int value,
                                                      int color) {
        stylizeRewardStringForTextView(textView, stringRes, drawableRes, value, color, Typeface.BOLD);
    }

    public static void stylizeRewardStringForTextView(TextView textView, int stringRes, int drawableRes, int value,
                                                      int color, int styles) {
        // fetch everything important from the context
        Context context = ScrambleApplication.getInstance();
        Resources resources = context.getResources();

        String boostText = context.getString(stringRes);
        // create spannable from our string resource
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(boostText);

        // create an image span from the drawable resource
        Bitmap boostBitmap = BitmapFactory.decodeResource(resources, drawableRes);
        // The icon height comes from the text size passed through dpToPxByDensity, and the width
        // keeps the bitmap's aspect ratio: a 200x100 bitmap at height 48 becomes 96 wide.
        int height = UiUtils.dpToPxByDensity(context, (int) textView.getTextSize());
        float ratio = 1.f * boostBitmap.getWidth() / boostBitmap.getHeight();
        Bitmap resizedDiamond = Bitmap.createScaledBitmap(boostBitmap, (int) (height * ratio),
                height, true);

        ImageSpan diamondSpan = new ImageSpan(resizedDiamond, ImageSpan.ALIGN_BASELINE);
        // insert the span at $'s location
        int offset = boostText.indexOf(CURRENCY_SUBSTITUTION_SEQUENCE);
        // The '$' character stays in the text while the image span draws in its place.
        spannableBuilder.setSpan(diamondSpan, offset, offset + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // create a stylized span of the boost count
        String countString = String.valueOf(value);
        SpannableStringBuilder countSpannable = new SpannableStringBuilder(countString);
        // color is a color resource id that is resolved here, not a raw ARGB value.
        ForegroundColorSpan countColorSpan = new ForegroundColorSpan(resources.getColor(color));
        // styles is a Typeface style constant; the shorter overload passes BOLD.
        StyleSpan boldStyle = new StyleSpan(styles);
        countSpannable.setSpan(countColorSpan, 0, countString.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        countSpannable.setSpan(boldStyle, 0, countString.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // place the count into the overall message
        offset = boostText.indexOf(VALUE_SUBSTITUTION_SEQUENCE);
        // Both offsets are found in the unchanged boostText, and the icon span is set before this
        // replace. If '#' comes before '$', the existing span then moves with the text when a
        // multi-digit count changes its length.
        spannableBuilder.replace(offset, offset + 1, countSpannable);

        // render!
        textView.setText(spannableBuilder);
    }
}
