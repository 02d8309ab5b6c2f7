/*
 * Keeps one process-wide list of package names, read from a configuration file located through
 * HwCfgFilePolicy, together with a resource flag for whether the disable dialog is shown. init
 * reads the flag on the calling thread and hands loading to a pool thread: getDisableListFromXml
 * opens the file, parseDisableListXml fills the shared list, and a finally block marks loading as
 * done. canDisableApp answers lookups from that list and waits once, briefly, if loading has not
 * finished.
 */
package com.hihonor.android.launcher;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.android.cust.HwCfgFilePolicy;
import com.hihonor.android.launcher.utils.ThreadPoolManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class HwCustLauncherConfigUtilsEx {

    public static final String PREF_KEY_DISABLE_ALWAYS = "disable_by_default";

    private static final boolean LOG_DBG = false;
    private static final String TAG = "HwCustLauncherConfigUtilsEx ";
    private static final String CONFIG_FILE_NAME = "launcher_3rdparty_pkgname_whitelist.xml";
    private static final String CONFIG_TAG_PKG = "package";
    private static final String CONFIG_ATTR_NAME = "name";
    /**
     * Created lazily by getInstance, whose synchronized modifier keeps concurrent first calls from
     * building two instances.
     */
    private static HwCustLauncherConfigUtilsEx sHwCustLauncherConfigUtilsEx;

    private boolean mDisableDialogVisible = false;
    /**
     * Becomes true after any load attempt, including a missing file or a parse failure, so true
     * does not mean the list has entries.
     */
    private boolean mInitDone = false;
    /**
     * Synchronized because the pool thread appends to it while lookups may run on other threads.
     */
    private List<String> mDisableList = Collections.synchronizedList(new ArrayList<>());

    private HwCustLauncherConfigUtilsEx() {

    }

    /**
     * Single instance of HwCustLauncherConfigUtilsEx
     *
     * @return HwCustLauncherConfigUtilsEx
     */
    public synchronized static HwCustLauncherConfigUtilsEx getInstance() {
        if (sHwCustLauncherConfigUtilsEx == null) {
            sHwCustLauncherConfigUtilsEx = new HwCustLauncherConfigUtilsEx();
        }
        return sHwCustLauncherConfigUtilsEx;
    }

    /**
     * If Init Done.
     *
     * @return true once the disable list has been loaded
     */
    public boolean isInitDone() {
        return mInitDone;
    }

    /**
     * Whether the disable dialog is visible.
     *
     * @return the configured dialog visibility
     */
    public boolean isDisabledialogVisible() {
        return mDisableDialogVisible;
    }

    /**
     * Read the dialog visibility and load the disable list in the background.
     *
     * @param context context used to read the resource, may be null
     */
    public void init(Context context) {
        if (context != null) {
            mDisableDialogVisible = context.getResources().getBoolean(
                    R.bool.launcher_support_disablehide_dialog_visible);
        }
        // Each call schedules another load that appends to the same list; repeated names only
        // duplicate entries and do not change contains results.
        ThreadPoolManager.getInstance().executeRunnable(new Runnable() {
            @Override
            public void run() {
                getDisableListFromXml();
            }
        });
    }

    /**
     * Get if the app can be disabled
     *
     * @param pkgName package name to check
     * @return true if the package is in the disable list
     */
    public boolean canDisableApp(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        // Waits a single 500 ms and then checks the list whatever its state, so a load that takes
        // longer is seen only partly or not at all.
        if (!mInitDone) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                // An interrupt is only logged and the lookup still goes ahead.
                Logger.err("HwCustLauncherConfigUtilsEx "
                        + " InterruptedException: " + e.getMessage());
            }
        }
        return mDisableList.contains(pkgName);
    }

    /**
     * Read the config file from cust
     */
    private void getDisableListFromXml() {
        InputStream stream = null;
        try {
            // Looks up the relative path "/xml/launcher_3rdparty_pkgname_whitelist.xml"; a null
            // result means no such file, and the early return still reaches the finally block.
            File pkgFile = HwCfgFilePolicy.getCfgFile(
                    String.format(Locale.ROOT, "/xml/%s", CONFIG_FILE_NAME),
                    0);
            if (pkgFile == null) {
                return;
            }
            stream = new FileInputStream(pkgFile);
            parseDisableListXml(stream);
        } catch (FileNotFoundException ex) {
            Logger.err("HwCustLauncherConfigUtilsEx getDisableListFromXml invalid file path");
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    Logger.err("HwCustLauncherConfigUtilsEx "
                            + "getDisableListFromXml close meets exception");
                }
            }
            // Placed in finally so every path, including the early return and the caught
            // exceptions, ends the wait in canDisableApp.
            mInitDone = true;
        }
    }

    /**
     * Parse the xml
     *
     * @param stream stream of the config file
     */
    private void parseDisableListXml(InputStream stream) {
        try {
            Element root =
                    DocumentBuilderFactory.newInstance()
                            .newDocumentBuilder()
                            .parse(stream)
                            .getDocumentElement();
            if (root != null) {
                // Matches package elements at any depth below the root, in document order, not
                // only direct children.
                NodeList nodeList = root.getElementsByTagName(CONFIG_TAG_PKG);
                int nodeSize = nodeList.getLength();
                for (int i = 0; i < nodeSize; ++i) {
                    Element element = (Element)nodeList.item(i);
                    if (element != null) {
                        String pkgValue = element.getAttribute(CONFIG_ATTR_NAME);
                        // A package element without a name attribute yields an empty value and is
                        // skipped, so only named entries reach the list.
                        if (!TextUtils.isEmpty(pkgValue)) {
                            mDisableList.add(pkgValue);
                        }
                    }
                }
            }
        } catch (ParserConfigurationException ex) {
            // The document is built completely before any entry is added, so a parse or read
            // failure leaves the list as it was.
            Logger.err("HwCustLauncherConfigUtilsEx parseDisableListXml meets parse exception");
        } catch (SAXException ex) {
            Logger.err("HwCustLauncherConfigUtilsEx parseDisableListXml meets sax exception");
        } catch (IOException ex) {
            Logger.err("HwCustLauncherConfigUtilsEx parseDisableListXml meets io exception");
        }
    }
}
