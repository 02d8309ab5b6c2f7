/*
 * Turns a manual stack element and the elements nested in it into favorites rows. parse builds the
 * stack row, inserts it through the base insertToDatabase, and then walks the child elements. Each
 * child goes to the parser chosen by IXmlParser.getXmlParser, with the stack's new row id as that
 * child's container. The insert must come first, because the row id it leaves in mId becomes the
 * parent id.
 */
package com.hihonor.android.launcher.presetlayout;

import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.util.AttributeSet;
import android.util.Xml;

import com.hihonor.android.launcher.DatabaseHelper;
import com.hihonor.android.launcher.LauncherProvider;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.utils.DataProcessUtil;

import java.io.IOException;
import java.util.Optional;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * the service of parsing the manual stack
 */
public class ManualStackParser extends BaseXmlParser {
    public ManualStackParser(DatabaseHelper dbHelper, SQLiteDatabase db,
            PackageManager pkgManager, PresetInfo data) {
        super(dbHelper, db, pkgManager, data);
    }

    /**
     * Always returns true, so parse never rejects an element here.
     */
    public boolean isInfoValid(XmlPullParser parser) {
        return true;
    }

    public Optional<ContentValues> generateDbValues(AttributeSet attrs) {
        if (attrs == null) {
            Logger.err("ManualStackParser ", "generateDbValues failed. attrs is null");
            return Optional.empty();
        }
        ContentValues values = new ContentValues();
        values.put("itemType",
                14);
        values.put("cellX",
                LauncherProvider.getAttributeValue(attrs, "x"));
        values.put("cellY",
                LauncherProvider.getAttributeValue(attrs, "y"));
        values.put("spanX",
                LauncherProvider.getAttributeValue(attrs, "spanX"));
        values.put("spanY",
                LauncherProvider.getAttributeValue(attrs, "spanY"));
        String screenStr = LauncherProvider.getAttributeValue(attrs, "screen");
        // The screen attribute is used while mScreen is still -1, which this constructor leaves
        // unchanged. A value already set in mScreen overrides the attribute.
        long screen = mScreen == -1 ? DataProcessUtil.string2Long(screenStr) : mScreen;
        values.put("screen", screen);
        values.put("container", mContainer);
        return Optional.of(values);
    }

    @Override
    public boolean parse(XmlPullParser parser) {
        if (!isInfoValid(parser)) {
            Logger.warn("ManualStackParser ", "parse failed. invalid info");
            return false;
        }
        AttributeSet attrs = Xml.asAttributeSet(parser);
        Optional<ContentValues> values = generateDbValues(attrs);
        if (!values.isPresent()) {
            Logger.warn("ManualStackParser ", "contentValues is not present");
            return false;
        }
        // A failed stack insert stops parsing before any child is read, so children never get a
        // stale parent id.
        if (!insertToDatabase(mLauncherType, mSqliteDatabase, values.get())) {
            Logger.warn("ManualStackParser ", "insertToDB failed.");
            return false;
        }
        if (!parseChild(mId, parser)) {
            Logger.warn("ManualStackParser ", "parseChild failed.");
            return false;
        }
        return true;
    }

    /**
     * Returns true once the stack's end tag is reached, even if individual children failed, since
     * those failures are only logged. It returns false only on an XML or IO error.
     */
    public final boolean parseChild(long parentId, XmlPullParser parser) {
        try {
            final int depth = parser.getDepth();
            int type;
            // The loop ends at the END_TAG at the stack's own depth. With the stack at depth 2, a
            // child's end tag at depth 3 continues the loop, while the stack's end tag at depth 2
            // stops it. Start tags nested inside a child are also reached here unless that child's
            // parser has already advanced past them.
            while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                // The PresetInfo passes parentId as the child's container and passes mScreen
                // along.
                PresetInfo data = new PresetInfo(tag, mLauncherType, parentId, mScreen);
                IXmlParser xmlParser = IXmlParser
                        .getXmlParser(mDatabaseHelper, mSqliteDatabase, mPackageManager, data);
                if (!xmlParser.parse(parser)) {
                    Logger.warn("ManualStackParser ", "parse child failed.");
                }
            }
            return true;
        } catch (XmlPullParserException e) {
            Logger.err("ManualStackParser ", "parseChild XmlPullParserException");
        } catch (IOException e) {
            Logger.err("ManualStackParser ", "parseChild IOException");
        }
        return false;
    }
}
