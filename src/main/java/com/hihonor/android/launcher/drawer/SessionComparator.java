/*
 * Wraps one collator, created at construction for the default locale, in a comparator for sorting
 * app entries by title. A later locale change is not seen by an existing instance.
 */
package com.hihonor.android.launcher.drawer;

import android.content.Context;

import com.hihonor.android.launcher.ShortcutInfo;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders app entries by their titles in the collation order of the current locale; entries
 * without a title go last.
 */
public class SessionComparator {
    public final Context mContext;

    public final Collator mCollator = Collator.getInstance(Locale.getDefault());

    public final Comparator<ShortcutInfo> mSessionInfoComparator = (lhs, rhs) -> {
        // A null entry is treated the same as an entry without a title.
        CharSequence lhsTitle = lhs == null ? null : lhs.getTitle();
        CharSequence rhsTitle = rhs == null ? null : rhs.getTitle();
        if (lhsTitle == null || rhsTitle == null) {
            // Null titles sort after real ones and compare equal to each other. For example,
            // (null, "Mail") gives 1.
            return lhsTitle == null ? (rhsTitle == null ? 0 : 1) : -1;
        }
        // Trimming keeps leading or trailing spaces in a title from changing the order.
        return mCollator.compare(lhsTitle.toString().trim(), rhsTitle.toString().trim());
    };

    public SessionComparator(Context context) {
        mContext = context;
    }

    public Comparator<ShortcutInfo> getSessionInfoComparator() {
        return mSessionInfoComparator;
    }
}
