package com.meldelix.scramble.ui.widget.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.paid.R;

import java.util.Locale;

/**
 * Useful utility methods for working with typefaces.
 */
public final class TypefaceUtils {
    private TypefaceUtils() {

    }

    public static void setTypeface(final TextView view, final AttributeSet attrs) {
        // Reads the font name from index 0 of R.styleable.Typeface.
        setTypeface(view, attrs, R.styleable.Typeface, 0);
    }
    
    public static void setTypeface(
            final TextView view, final AttributeSet attrs, final int[] stylableTypeface,
            final int styleableFontId) {
        // Font padding is turned off below even when no typeface attribute is present.
        final TypedArray ta = view.getContext().obtainStyledAttributes(attrs, stylableTypeface);
        final String typeface = ta.getString(styleableFontId);
        if (!TextUtils.isEmpty(typeface)) {
            setTypeface(view, typeface);
        }
        ta.recycle();
        // Don't include the extra padding the text view will include, so the text aligns correctly.
        view.setIncludeFontPadding(false);
    }
    
    public static void setTypeface(TextView view, final String typeface) {
        view.setTypeface(TypefaceCache.get(view.getContext(), typeface));
        // Don't include the extra padding the text view will include, so the text aligns correctly.
        view.setIncludeFontPadding(false);
    }

    /**
     * Modifies a {@link CharSequence} of text and returns a {@link CharSequence} where any numbers
     * detected have the custom number typeface applied to it so that the numbers are drawn as the
     * number font variant.
     * @param stringToReplace The text whose numbers will have the custom typeface applied.
     * @param numbersTypeface The typeface to be applied to the number digits in {@code stringToReplace}.
     * @return The {@link SpannableString} with the custom font number typeface applied. If no
     * characters in the string are digits, no span is applied.
     */
    public static CharSequence createSpannedStringWithCustomNumbersTypeface (
            final CharSequence stringToReplace, final String numbersTypeface) {
        // The application context lets this run without a view.
        Context context = ScrambleApplication.getInstance().getApplicationContext();

        // Each run of digits gets its own span of this typeface (a span set again would move).
        final Typeface numberTypeface = TypefaceCache.get(context, numbersTypeface);
        final SpannableString stringWithCustomTypeface = new SpannableString(stringToReplace);

        // A negative value indicates there is not a number start index or end since we reset them
        // to negatives after a number is processed so it can be detected.
        int numberStartIndex = -1;
        int numberEndIndex = -1;

        final int stringLength = stringToReplace.length();

        // Start from the end of the string to the beginning.
        for (int ii = (stringLength - 1); ii >= 0; ii--) {
            final char currentCharacter = stringToReplace.charAt(ii);

            // Only ASCII digits count.
            if (currentCharacter >= '0' && currentCharacter <= '9') {
                // If we don't have a digit number end index, set it to the current.
                if (numberEndIndex < 0) {
                    numberEndIndex = ii + 1;
                }

                // Set the number start position index to the current so it grows until a
                // non-digit character is hit again.
                numberStartIndex = ii;
            }
            // Range has been completely detected, lets spot highlight it with our changes.
            else if (numberStartIndex >= 0 && numberEndIndex >= 0) {
                stringWithCustomTypeface.setSpan(
                        new CustomTypefaceSpan(numberTypeface), numberStartIndex, numberEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                numberStartIndex = -1;
                numberEndIndex = -1;
            }
        }

        // If we reach the start of the string but still have a digit span, apply it.
        if (numberStartIndex >= 0 && numberEndIndex >= 0) {
            stringWithCustomTypeface.setSpan(
                    new CustomTypefaceSpan(numberTypeface), numberStartIndex, numberEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return stringWithCustomTypeface;
    }

    /**
     * Only the language codes ja, ko and zh count, taken from the default locale at call time.
     */
    public static boolean isCurrentLocaleGlyphLanguage() {
        final String language = Locale.getDefault().getLanguage();
        return "ja".equals(language) || "ko".equals(language) || "zh".equals(language);
    }
}
