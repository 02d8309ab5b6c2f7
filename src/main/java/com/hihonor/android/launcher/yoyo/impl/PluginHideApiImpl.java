/*
 * Gives the plugin three HideApiManager helpers: device density, starting an XML document with a
 * parser and an expected first element name, and a CharSequence pass-through. Each call forwards
 * its arguments unchanged.
 */
package com.hihonor.android.launcher.yoyo.impl;

import com.hihonor.android.launcher.pdk.interf.IHideApi;
import com.hihonor.android.launcher.utils.HideApiManager;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * HideApiManager for Plugin
 *
 */
public class PluginHideApiImpl implements IHideApi {
    @Override
    public int getDeviceDensity() {
        return HideApiManager.getDeviceDensity();
    }

    @Override
    public void beginDocument(XmlPullParser parser, String firstElementName)
        throws XmlPullParserException, IOException {
        // XmlPullParserException and IOException from the helper are not caught here; they
        // propagate to the plugin caller.
        HideApiManager.beginDocument(parser, firstElementName);
    }

    @Override
    public CharSequence safeCharSequence(CharSequence charSequence) {
        return HideApiManager.safeCharSequence(charSequence);
    }
}
