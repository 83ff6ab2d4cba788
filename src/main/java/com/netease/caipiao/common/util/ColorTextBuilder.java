/*
 * Collects parts into one shared SpannableStringBuilder and marks each appended part with its own
 * colour span, size span, or both. Every append variant leads to append(part, scale, color), where
 * colour 0 and scale 1 mean "no span". build turns what has been collected so far into a
 * SpannableString.
 */
package com.netease.caipiao.common.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

/** Builds one text from parts, each with its own colour and size. */
public class ColorTextBuilder {
    /**
     * Text accumulates across calls. Each part's span range is measured from this builder's
     * length.
     */
    private final SpannableStringBuilder text = new SpannableStringBuilder();

    public static ColorTextBuilder create() {
        return new ColorTextBuilder();
    }

    public static ColorTextBuilder newInstance() {
        return create();
    }

    /** Appends a part at scale times the normal size (1 keeps it), in color unless color is 0. */
    public ColorTextBuilder append(CharSequence part, float scale, int color) {
        // A null part adds nothing and no span, and the chain goes on.
        if (part == null) {
            return this;
        }
        // The start is taken before appending, so a span covers only the new part. After "ab",
        // appending "cd" spans 2 to 4.
        int start = text.length();
        text.append(part);
        // Colour 0 is read as "no colour", so a colour whose int value is 0 cannot be applied.
        if (color != 0) {
            // Exclusive-exclusive means text appended later does not take on this part's span.
            text.setSpan(new ForegroundColorSpan(color), start, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (scale != 1f) {
            text.setSpan(new RelativeSizeSpan(scale), start, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    public ColorTextBuilder append(CharSequence part, int color) {
        return append(part, 1f, color);
    }

    public ColorTextBuilder appendColored(CharSequence part, int color) {
        return append(part, 1f, color);
    }

    public ColorTextBuilder append(CharSequence part) {
        return append(part, 1f, 0);
    }

    public ColorTextBuilder appendScaled(CharSequence part, float scale, int color) {
        return append(part, scale, color);
    }

    public ColorTextBuilder appendScaled(CharSequence part, float scale) {
        return append(part, scale, 0);
    }

    public SpannableString build() {
        return new SpannableString(text);
    }
}
