package com.hihonor.android.launcher.presetlayout;

import org.xmlpull.v1.XmlPullParser;

/**
 * a dummy parser
 * when parse is not implemented, using this class
 */
public class DummyParser implements IXmlParser {
    /**
     * Always false and never moves the parser, so a caller's loop walks this tag's subtree itself.
     */
    @Override
    public boolean parse(XmlPullParser parser) {
        return false;
    }
}
