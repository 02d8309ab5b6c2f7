/*
 * Builds the list of transition effect items from the transition_items XML resource, once in the
 * constructor and again on each readTransitionItemsConfig call. Each read clears the list first,
 * then walks the elements inside the root and adds an item for every complete item element.
 * getTransitionItems returns the live field, so a reload changes what earlier callers hold. Parse
 * errors are logged and keep the items added before the failure.
 */
package com.hihonor.android.launcher;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;

import com.hihonor.android.launcher.utils.HideApiManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Encapsulate the reading of configuration data
 */
public class TransitionEffectHelper {
    /**
     * Namespace of the custom title, icon and type attributes read from each item element.
     */
    private static final String AUTO_NS = "http://schemas.android.com/apk/res/com.hihonor.android.launcher";

    public List<TransitionEffectItem> mTransitionEffectItems = new ArrayList<>(16);
    public LauncherApplication mApp;

    /**
     * Construtor
     */
    public TransitionEffectHelper() {
        mApp = LauncherApplication.getActiveInstance();
        readTransitionItemsConfig();
    }

    /**
     * Get the list of transion effect
     *
     * @return list of transion effect
     */
    public List<TransitionEffectItem> getTransitionItems() {
        return mTransitionEffectItems;
    }

    /**
     * Loads the transition effect items from XML.
     */
    public final void readTransitionItemsConfig() {
        // Clearing first keeps repeated loads from duplicating entries.
        mTransitionEffectItems.clear();
        try (XmlResourceParser parser = mApp.getResources().getXml(R.xml.transition_items)) {
            loadTransitionItemsFromXml(parser);
        } catch (Exception e) {
            Logger.warn("TransitionEffectHelper load local transition_items occur exception");
        }
    }

    public final int loadTransitionItemsFromXml(XmlPullParser parser) {
        int items = 0;
        try {
            // The attribute set reads from the parser's current element, so it follows the parser
            // as it advances.
            AttributeSet attrs = Xml.asAttributeSet(parser);

            HideApiManager.beginDocument(parser, "transitions");
            // Depth recorded right after beginDocument; the loop ends at the END_TAG back at this
            // depth or at the end of the document.
            final int depth = parser.getDepth();

            Resources res = mApp.getResources();

            int type;
            while (((type = parser.next()) != XmlPullParser.END_TAG
                    || parser.getDepth() > depth) && type != XmlPullParser.END_DOCUMENT) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }

                String itemName = parser.getName();
                if ("item".equals(itemName)) {
                    int titleId = attrs.getAttributeResourceValue(AUTO_NS, "title", -1);
                    int iconId = attrs.getAttributeResourceValue(AUTO_NS, "icon", -1);
                    String typeName = attrs.getAttributeValue(AUTO_NS, "type");
                    // Items missing a title, with an icon id of 0 or less, or without a type are
                    // skipped and not counted.
                    if (titleId != -1 && iconId > 0 && typeName != null) {
                        // Page-type transitions are left out whenever Settings.getTransPageEnabled
                        // returns false.
                        if ("TRANS_TYPE_PAGE".equals(typeName)
                                && !Settings.getTransPageEnabled()) {
                            continue;
                        }
                        String title = res.getString(titleId);
                        TransitionEffectItem item = new TransitionEffectItem(title, iconId, typeName);
                        mTransitionEffectItems.add(item);
                        items++;
                    }
                }
            }
        } catch (XmlPullParserException e) {
            Logger.warn("TransitionEffectHelper loadTranstionItemsFromXml. parsing failed.");
        } catch (IOException e) {
            Logger.warn("TransitionEffectHelper loadTranstionItemsFromXml. parsing error.");
        } catch (RuntimeException e) {
            Logger.warn("TransitionEffectHelper loadTranstionItemsFromXml. Got unexpected exception.");
        }
        // Counts only the items added in this call, so after an exception it is the number added
        // before the failure.
        return items;
    }
}
