/*
 * Declares one parse step for a single preset-layout XML element, plus a factory that picks the
 * parser from the element tag. "manualstack" and "appwidgetcard" each get their own parser. Any
 * other tag, or a missing helper or database, gets DummyParser, whose parse returns false.
 */
package com.hihonor.android.launcher.presetlayout;

import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;

import com.hihonor.android.launcher.DatabaseHelper;

import org.xmlpull.v1.XmlPullParser;

/**
 * an interface of parsing xml file
 *
 */
public interface IXmlParser {
    static IXmlParser getXmlParser(DatabaseHelper helper, SQLiteDatabase pref, PackageManager pm,
                                   PresetInfo data) {
        // When helper and database are present, data must not be null because its tag is read
        // next.
        if ((helper == null) || (pref == null)) {
            return new DummyParser();
        }
        //parser according different tag
        if ("manualstack".equals(data.getTag())) {
            return new ManualStackParser(helper, pref, pm, data);
        } else if ("appwidgetcard".equals(data.getTag())) {
            return new ManualStackCardParser(helper, pref, pm, data);
        } else {
            return new DummyParser();
        }
    }

    boolean parse(XmlPullParser parser);
}
