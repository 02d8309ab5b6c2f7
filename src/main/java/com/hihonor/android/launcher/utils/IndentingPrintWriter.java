/*
 * Indents output by splitting every write at newline characters and putting the current indent
 * before any piece that begins a line. The mIsEmptyLine flag carries the line state between calls,
 * and println resets it. increaseIndent and decreaseIndent grow or shrink the indent one unit at a
 * time.
 */
package com.hihonor.android.launcher.utils;

import java.io.PrintWriter;
import java.io.Writer;

/**
 * A print writer that starts every line with the current indent.
 */
public class IndentingPrintWriter extends PrintWriter {
    private final String mSingleIndent;

    private final StringBuilder mIndent = new StringBuilder();

    /**
     * True when the next character written starts a line, so the indent goes first; it starts true
     * so the first line is indented too.
     */
    private boolean mIsEmptyLine = true;

    public IndentingPrintWriter(Writer writer, String singleIndent) {
        super(writer);
        mSingleIndent = singleIndent;
    }

    public void increaseIndent() {
        mIndent.append(mSingleIndent);
    }

    public void decreaseIndent() {
        // The indent is clamped at zero: with a two-space unit, "  " becomes "", and "" stays "".
        int length = mIndent.length() - mSingleIndent.length();
        mIndent.setLength(Math.max(0, length));
    }

    /**
     * Prints "key=value " on the current line.
     */
    public void printPair(String key, Object value) {
        print(key + "=" + value + " ");
    }

    @Override
    public void println() {
        super.println();
        mIsEmptyLine = true;
    }

    @Override
    public void write(String str, int off, int len) {
        // For "a\nb" at offset 0, length 3, the loop writes "a\n", then the tail "b"; an empty
        // range writes nothing.
        int end = off + len;
        int start = off;
        for (int i = off; i < end; i++) {
            if (str.charAt(i) == '\n') {
                writeIndented(str, start, i + 1);
                start = i + 1;
            }
        }
        if (start != end) {
            writeIndented(str, start, end);
        }
    }

    private void writeIndented(String str, int start, int end) {
        if (mIsEmptyLine && mIndent.length() > 0) {
            super.write(mIndent.toString(), 0, mIndent.length());
        }
        super.write(str, start, end - start);
        // Set from the last character written, so "b" leaves the flag false and "a\n" sets it.
        mIsEmptyLine = str.charAt(end - 1) == '\n';
    }
}
