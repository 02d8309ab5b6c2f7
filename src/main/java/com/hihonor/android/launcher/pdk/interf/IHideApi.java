package com.hihonor.android.launcher.pdk.interf;

import com.hihonor.android.launcher.pdk.annotation.PluginDependClass;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * external interface
 */
@PluginDependClass
public interface IHideApi {
    /**
     * getDeviceDensity
     *
     * @return getDeviceDensity
     */
    int getDeviceDensity();

    /**
     * beginDocument
     *
     * @param parser parser
     * @param name name
     * @throws XmlPullParserException XmlPullParserException
     * @throws IOException IOException
     */
    void beginDocument(final XmlPullParser parser, String name) throws XmlPullParserException, IOException;

    /**
     * safeCharSequence
     *
     * @param cs cs
     * @return safeCharSequence
     */
    CharSequence safeCharSequence(CharSequence cs);
}
