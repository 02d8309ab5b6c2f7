/*
 * Loads a customized order of apps from an XML file on the device into a map from component to
 * position, then uses that map to order apps and to set their sort factor. The singleton is built
 * lazily, and its constructor reads the file at once, so the map is filled before any lookup.
 * compare and setSortFactor return early when the map is empty, so without the file the existing
 * order is kept. After destoryInstance the old instance has a null map and must not be used; the
 * next getInstance builds a new one and reads the file again.
 */
package com.hihonor.android.launcher.simpleui;

import android.content.ComponentName;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Xml;

import com.hihonor.android.launcher.CustomizedXmlPath;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.utils.HideApiManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SimpleOtherFolderAppsDefaultPos {
    /**
     * Filled only by loadCustomizedApps. Each value is the zero-based position of the matching tag
     * among the tags that named both a package and a class.
     */
    public HashMap<ComponentName, Integer> mFolderAppsSortList = new HashMap<>();

    public static SimpleOtherFolderAppsDefaultPos sInstance;

    /**
     * Synchronized so that two threads cannot both see null and each parse the file.
     */
    public static synchronized SimpleOtherFolderAppsDefaultPos getInstance() {
        if (sInstance == null) {
            sInstance = new SimpleOtherFolderAppsDefaultPos();
        }
        return sInstance;
    }

    public static void setInstance(SimpleOtherFolderAppsDefaultPos inst) {
        sInstance = inst;
    }

    public static synchronized void destoryInstance() {
        if (sInstance != null) {
            if (sInstance.mFolderAppsSortList != null) {
                sInstance.mFolderAppsSortList.clear();
                // Any later call on this detached instance would dereference a null map, so
                // callers must drop their references before or when this runs.
                sInstance.mFolderAppsSortList = null;
            }
            setInstance(null);
        }
    }

    public boolean existCustomizedApps() {
        return mFolderAppsSortList.size() > 0;
    }

    public final int getCustomizedAppIndex(ComponentName cn) {
        // A missing key gives null, which maps to -1. compare treats -1 as "not customized".
        Object app = mFolderAppsSortList.get(cn);
        if (app != null) {
            return (int) app;
        } else {
            return -1;
        }
    }

    public final boolean isPosCustomizedApp(ComponentName cn) {
        return mFolderAppsSortList.containsKey(cn);
    }

    /**
     * <br> Description:
     *   if there is no customized sequence, return 0. Otherwise an app with a
     * customized index (greater than -1) sorts before one without, and two
     * customized apps sort by their index.
     */
    public int compare(int indexLhs, int indexRhs) {
        if (!existCustomizedApps()) {
            return 0;
        }
        // Worked cases: (2, 5) gives -1, (3, -1) gives -1, (-1, 0) gives 1, and (-1, -1) gives 0.
        if (indexLhs > -1) {
            if (indexRhs > -1) {
                return Integer.compare(indexLhs, indexRhs);
            }
            return -1;
        } else if (indexRhs > -1) {
                return 1;
        }
        return 0;
    }

    /**
     * <br> Description:
     * set the property mSortFactor of Application.
     *
     * @param appInfo SimpleApplicationInfo
     */
    public void setSortFactor(SimpleApplicationInfo appInfo) {
        if (!existCustomizedApps()) {
            return;
        }
        if (appInfo == null) {
            Logger.err("SimpleFolderAppsPosCustomizeinfo is null");
            return;
        }
        // Apps that are not in the map keep whatever mSortFactor they already had.
        if (isPosCustomizedApp(appInfo.componentName)) {
            appInfo.mSortFactor = getCustomizedAppIndex(appInfo.componentName);
        }
    }

    public SimpleOtherFolderAppsDefaultPos() {
        loadCustomizedAppsFromXml();
    }

    public final void loadCustomizedAppsFromXml() {
        XmlPullParser parser = null;
        InputStream inputStream = null;
        try {
            // If the file is missing, the error is logged and the map stays empty. IOExceptions
            // thrown while reading are caught inside loadCustomizedApps.
            inputStream = new FileInputStream(CustomizedXmlPath.CUSTOMIZED_LAYOUT_SIMPLE_OTHER_FOLDER_APPS);
            parser = Xml.newPullParser();
            parser.setInput(inputStream, null);
            loadCustomizedApps(parser);
        } catch (FileNotFoundException e) {
            Logger.err(
                    "SimpleFolderAppsPosCustomize" + "FileNotFoundException [" + CustomizedXmlPath.CUSTOMIZED_LAYOUT_SIMPLE_OTHER_FOLDER_APPS + "] does not exisit.");
        } catch (XmlPullParserException e) {
            Logger.err("SimpleFolderAppsPosCustomize", "loadCustomizedAppsFromXml. XmlPullParserException.");
        } finally {
            // Clears the parser's input before the stream is closed, so the parser holds no
            // reference to a closed stream.
            if (parser != null) {
                try {
                    parser.setInput(null);
                } catch (XmlPullParserException e) {
                    Logger.err("SimpleFolderAppsPosCustomize", "loadCustomizedAppsFromXml.release. XmlPullParserException.");
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logger.err("SimpleFolderAppsPosCustomize", "loadCustomizedAppsFromXml. IOException.");
                }
            }
        }

    }

    public final void loadCustomizedApps(XmlPullParser parser) {
        // Starts at -1 so that the first accepted tag gets index 0.
        int layoutIndex = -1;
        AttributeSet attSet = Xml.asAttributeSet(parser);
        String  name = "favorites";
        final String hnLauncher = "http://schemas.android.com/apk/res/com.hihonor.android.launcher";
        try {
            HideApiManager.beginDocument(parser, name);
            // The depth of the root element. The loop stops at that element's own end tag or at
            // the end of the document, and nested tags at any depth are scanned.
            final int depth = parser.getDepth();
            int type;
            while (((type = parser.next()) != XmlPullParser.END_TAG ||
                    parser.getDepth() > depth) && type != XmlPullParser.END_DOCUMENT) {
                String packageName;
                String className;
                if (type == XmlPullParser.START_TAG) {
                    // Both attributes are read in the launcher's own namespace. A tag missing
                    // either one is skipped and uses no index. If the same component appears
                    // twice, the later index overwrites the earlier one. For tags A, (no
                    // attributes), B, A, the result is A=2 and B=1.
                    packageName = attSet.getAttributeValue(hnLauncher, "packageName");
                    className = attSet.getAttributeValue(hnLauncher, "className");
                    if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(className)) {
                        ComponentName cn = new ComponentName(packageName, className);
                        layoutIndex++;
                        mFolderAppsSortList.put(cn, layoutIndex);
                    }
                }
            }
        } catch (XmlPullParserException e) {
            Logger.err("SimpleFolderAppsPosCustomize", "loadCustomizedApps XmlPullParserException.");
        } catch (IOException e) {
            Logger.err("SimpleFolderAppsPosCustomize", "loadCustomizedApps IOException.");
        }

    }

}
