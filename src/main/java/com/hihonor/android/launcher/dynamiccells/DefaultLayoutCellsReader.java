/*
 * Reads the default desktop grid options and the default option index from customisation XML
 * files, then derives the default and maximum row counts from them. The instance is a lazily
 * created singleton; release drops it so the next getInstance reads the files again. The
 * constructor reads the config before computing rows because the row step consumes the parsed
 * values.
 */
package com.hihonor.android.launcher.dynamiccells;

import android.annotation.SuppressLint;
import android.util.Xml;

import com.hihonor.android.launcher.CustomizedXmlPath;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.HideApiManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DefaultLayoutCellsReader {
    private static final String TAG = "DefaultCustomizeReader";
    private static DefaultLayoutCellsReader sInstance = null;
    /**
     * An instance field whose default of 0 selects the first option when no file supplies an
     * index.
     */
    private int sDefaultDesktopLayoutCell = 0;
    private String mDesktopLayoutCells;
    private int mCellNumY;
    private int mCellNumMaxY;

    private DefaultLayoutCellsReader() {
        readCellsDefaultConfig();
        defaultCellNumY(mDesktopLayoutCells, sDefaultDesktopLayoutCell);
    }

    public static DefaultLayoutCellsReader getInstance() {
        if (sInstance == null) {
            sInstance = new DefaultLayoutCellsReader();
        }
        return sInstance;
    }

    public static void release() {
        sInstance = null;
    }

    @SuppressLint("PreferForInArrayList")
    private void readCellsDefaultConfig() {
        try {
            for (File file : CustomizedXmlPath.getCfgFileList("xml/hn_launcher_default_config.xml", 0)) {
                readCellsDefaultConfig(file.getPath());
            }
        } catch (NoClassDefFoundError e) {
            Logger.info(TAG + " NoClassDefFoundError HwCfgFilePolicy.getCfgFileList is not find ");
            readCellsDefaultConfig("/system/etc/xml/hn_launcher_default_config.xml");
            readCellsDefaultConfig("/data/cust/xml/hn_launcher_default_config.xml");
        } catch (Exception e) {
            Logger.info(TAG + " Exception HwCfgFilePolicy.getCfgFileList is not find ");
            readCellsDefaultConfig("/system/etc/xml/hn_launcher_default_config.xml");
            readCellsDefaultConfig("/data/cust/xml/hn_launcher_default_config.xml");
        }
    }

    /**
     * A missing or malformed file is only logged and leaves the fields as they were. The stream is
     * closed in finally on every path.
     */
    private void readCellsDefaultConfig(String configFile) {
        InputStream is = null;
        try {
            is = new FileInputStream(configFile);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, null);

            // Positions the parser at the launcher_config root; every later start tag is offered
            // to readCellsDefaultConfigAttr.
            HideApiManager.beginDocument(parser, "launcher_config");
            int eventType = parser.next();

            while (XmlPullParser.END_DOCUMENT != eventType) {
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    readCellsDefaultConfigAttr(parser);
                    break;
                case XmlPullParser.END_TAG:
                    break;
                case XmlPullParser.TEXT:
                default:
                    break;
                }
                eventType = parser.next();
            }
        } catch (FileNotFoundException e) {
            Logger.warn(TAG, "config file isn't existed");
        } catch (XmlPullParserException e) {
            Logger.warn(TAG, "readCellsDefaultConfig. XmlPullParserException" + e.getMessage());
        } catch (IOException e) {
            Logger.warn(TAG, "readCellsDefaultConfig. IOException");
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Logger.warn(TAG, "readCellsDefaultConfig. IOException when close stream.");
                }
            }
        }
    }

    private void readCellsDefaultConfigAttr(XmlPullParser parser) throws IOException, XmlPullParserException {
        // The key is the value of the element's first attribute, whatever that attribute's name.
        // An element without attributes yields null and matches nothing.
        String attrName = parser.getAttributeCount() > 0 ? parser.getAttributeValue(0) : null;
        if ("config_desktopCellsOptionItems".equals(attrName)) {
            // Advances one event and takes the text only if the next event is TEXT, so an empty
            // element leaves the field unchanged.
            parser.next();
            if (parser.getEventType() == XmlPullParser.TEXT) {
                mDesktopLayoutCells = parser.getText();
            }
        } else if ("config_cellsDefaultLayoutIndex".equals(attrName)) {
            parser.next();
            if (parser.getEventType() == XmlPullParser.TEXT) {
                String text = parser.getText();
                sDefaultDesktopLayoutCell = DataProcessUtil.string2Int(text);
            }
        }
    }

    public int getDefaultDesktopLayoutCell() {
        return sDefaultDesktopLayoutCell;
    }

    /**
     * When no option string came from XML, both the list and the index are taken from Settings, so
     * an index read from XML is ignored in that case. The list is lowercased with spaces trimmed
     * and split on commas. Column 1 of the row at the default index gives the default row count,
     * and the last option's column 1 gives the maximum. The index must be below the option count,
     * or array access throws.
     */
    private int defaultCellNumY(String desktopLayoutCells, int defaultCellConfig) {
        if (desktopLayoutCells == null) {
            desktopLayoutCells = Settings.getDesktopLayoutCells();
            defaultCellConfig = Settings.getDefaultCellOptionIndex();
        }
        desktopLayoutCells = DataProcessUtil.trimSpace2LowerCase(desktopLayoutCells);
        String[] cells = desktopLayoutCells.split(",");
        int cellOptionsNum = cells.length;
        String[][] options = LayoutUtil.cellOptionsArray(cells);
        mCellNumY = DataProcessUtil.string2Int(options[defaultCellConfig][1]);
        mCellNumMaxY = DataProcessUtil.string2Int(options[cellOptionsNum - 1][1]);
        return mCellNumY;
    }

    public int getDefaultCellNumY() {
        return mCellNumY;
    }

    public int getCellMaxNumY() {
        return mCellNumMaxY;
    }
}
