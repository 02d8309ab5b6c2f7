/*
 * Groups small system helpers that have no shared state: reading screen density from system
 * properties, moving an XML parser to an expected root element, listing a directory without
 * getting null back, and cleaning text for notification use. safeCharSequence truncates the text
 * and flattens Parcelable text itself, and passes any other spanned text to removeTextSizeSpans.
 */
package com.hihonor.android.launcher.utils;

import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.RelativeSizeSpan;
import android.text.style.TextAppearanceSpan;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.os.SystemPropertiesEx;

import java.io.File;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * used for invoke share system api
 *
 */
public class HideApiManager {
    /**
     * Upper bound in chars for safeCharSequence: 5 * 1024 = 5120, so a 6000-char text keeps only
     * its first 5120 chars.
     */
    private static final int MAX_CHAR_SEQUENCE_LENGTH = 5 * 1024;

    /**
     * Shared zero-length array returned by listFilesOrEmpty, so callers can loop over the result
     * without a null check.
     */
    public static final File[] EMPTY_FILES = new File[0];

    /**
     * get device density
     *
     * @return int
     */
    public static int getDeviceDensity() {
        // Properties are tried in order. persist.sys.dpi wins only when it is positive and differs
        // from ro.sf.lcd_density (default 160), so dpi 480 with lcd_density 480 falls through to
        // the next checks.
        int dpi = SystemPropertiesEx.getInt("persist.sys.dpi", 0);
        if (dpi > 0 && dpi != SystemPropertiesEx.getInt("ro.sf.lcd_density", 160)) {
            return dpi;
        }
        dpi = SystemPropertiesEx.getInt("persist.sys.lcd_density", 0);
        if (dpi > 0) {
            return dpi;
        }
        // Last resort is qemu.sf.lcd_density, falling back to ro.sf.lcd_density and then to 160.
        int defaultDensity = SystemPropertiesEx.getInt("ro.sf.lcd_density", 160);
        return SystemPropertiesEx.getInt("qemu.sf.lcd_density", defaultDensity);
    }

    public static final void beginDocument(XmlPullParser parser, String firstElementName)
            throws XmlPullParserException, IOException {
        if (parser == null) {
            return;
        }
        int type;
        // Skips text, comments and other events until the first start tag or the end of input,
        // whichever comes first.
        while ((type = parser.next()) != XmlPullParser.START_TAG
                && type != XmlPullParser.END_DOCUMENT) {
            // Empty loop
        }

        // Reaching END_DOCUMENT here means the input holds no element at all.
        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }

        // On success the parser is left on the root start tag, so the caller reads its attributes
        // and children next.
        if (!parser.getName().equals(firstElementName)) {
            throw new XmlPullParserException("Unexpected start tag: found " + parser.getName()
                    + ", expected " + firstElementName);
        }
    }

    /**
     * listFilesOrEmpty
     *
     * @param dir dir
     * @return File[]
     */
    public static File[] listFilesOrEmpty(File dir) {
        if (dir == null) {
            return EMPTY_FILES;
        }
        // listFiles returns null when dir is not a directory or cannot be read, and that case also
        // maps to the shared empty array.
        File[] files = dir.listFiles();
        if (files != null) {
            return files;
        }
        return EMPTY_FILES;
    }

    /**
     * Truncates the text to a maximum length, turns custom Parcelable text into a plain string
     * and removes text size spans.
     *
     * @param cs text
     * @return safe text
     */
    public static CharSequence safeCharSequence(CharSequence cs) {
        if (cs == null) {
            return cs;
        }
        // Truncation happens before the other checks, so both branches below see at most 5120
        // chars.
        if (cs.length() > MAX_CHAR_SEQUENCE_LENGTH) {
            cs = cs.subSequence(0, MAX_CHAR_SEQUENCE_LENGTH);
        }

        // A Parcelable CharSequence is flattened with toString, which also drops all its spans.
        if (cs instanceof Parcelable) {
            Logger.err("HideApiManager",
                "warning: " + cs.getClass().getCanonicalName() + " instance is a custom Parcelable and not allowed in Notification");
            return cs.toString();
        }

        return removeTextSizeSpans(cs);
    }

    public static CharSequence removeTextSizeSpans(CharSequence charSequence) {
        if (charSequence instanceof Spanned) {
            Spanned ss = (Spanned) charSequence;
            // The new builder holds only the plain text, and each kept span is re-attached at its
            // old start, end and flags, so any span skipped below is missing from the result.
            Object[] spans = ss.getSpans(0, ss.length(), Object.class);
            SpannableStringBuilder modifiedCS = new SpannableStringBuilder(ss.toString());
            for (Object span : spans) {
                Object resultSpan = span;
                // Wrapped styles are unwrapped only to decide the type, and spans of other types
                // are re-added as the original wrapper, not the underlying span.
                if (span instanceof CharacterStyle) {
                    resultSpan = ((CharacterStyle) span).getUnderlying();
                }
                if (resultSpan instanceof TextAppearanceSpan) {
                    TextAppearanceSpan originalSpan = (TextAppearanceSpan) resultSpan;
                    // Rebuilt with size -1, so family, style and both colors carry over but the
                    // text size does not.
                    resultSpan = new TextAppearanceSpan(
                            originalSpan.getFamily(),
                            originalSpan.getTextStyle(),
                            -1,
                            originalSpan.getTextColor(),
                            originalSpan.getLinkTextColor());
                } else if (resultSpan instanceof RelativeSizeSpan || resultSpan instanceof AbsoluteSizeSpan) {
                    // Relative and absolute size spans are dropped entirely.
                    continue;
                } else {
                    resultSpan = span;
                }
                modifiedCS.setSpan(resultSpan, ss.getSpanStart(span), ss.getSpanEnd(span),
                        ss.getSpanFlags(span));
            }
            return modifiedCS;
        }
        // Text that is not Spanned has no spans to strip and is returned as is.
        return charSequence;
    }
}
