/*
 * Resolves where the launcher's customization XML files live on the device. It prefers
 * HwCfgFilePolicy lookups and falls back to fixed /data/cust/xml and /system/etc/xml paths when
 * that class is missing or throws. The static initializer fills the path fields once, at class
 * load, so every later reader sees the same values. The reader methods pass each resolved
 * default-config file to Settings or ConfigSettings. The download helpers build or detect layout
 * files under /data/update/OUC/cotaapp/cotalayout/.
 */
package com.hihonor.android.launcher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.hihonor.android.cust.HwCfgFilePolicy;
import com.hihonor.android.launcher.settings.ConfigSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class CustomizedXmlPath {
    /**
     * Assigned only in the static block, through the single-argument lookup, which always returns
     * a path string.
     */
    public static final String CUSTOMIZED_CARD_MATCH_CONFIG;

    public static String CUSTOMIZED_LAYOUT_DEFAULT_WORKSPACE_LIMIT_POWMODE;

    public static String CUSTOMIZED_LAYOUT_SIMPLE_OTHER_FOLDER_APPS;

    public static List<File> CUSTOMIZED_FILE_HIDE_ICONS_LIST;

    public static List<File> CUSTOMIZED_FILE_MULTI_USER_HIDE_ICONS_LIST;
    static {
        // Filetype 0 goes through the policy lookup. A null result means the policy found no file
        // or could not run. Only then is the fixed-path lookup used, and it never returns null.
        String res = getCustomizedFileName("simple_folder_customized_applications.xml", 0);
        if (res != null) {
            CUSTOMIZED_LAYOUT_SIMPLE_OTHER_FOLDER_APPS = res;
        } else {
            CUSTOMIZED_LAYOUT_SIMPLE_OTHER_FOLDER_APPS =
                getCustomizedFileName("simple_folder_customized_applications.xml");
        }
        CUSTOMIZED_CARD_MATCH_CONFIG = getCustomizedFileName("launcher_config.xml");

        res = getCustomizedFileName("limit_powermode_launcher_default_workspace.xml", 0);
        if (res != null) {
            CUSTOMIZED_LAYOUT_DEFAULT_WORKSPACE_LIMIT_POWMODE = res;
        } else {
            CUSTOMIZED_LAYOUT_DEFAULT_WORKSPACE_LIMIT_POWMODE =
                getCustomizedFileName("limit_powermode_launcher_default_workspace.xml");
        }
        // Fall back to the fixed cust/system paths when HwCfgFilePolicy is unavailable
        List<File> listTemp = new ArrayList<>();
        // If getCfgFileList throws, listTemp is still the empty list created above, and the catch
        // adds a single fallback file to it.
        try {
            listTemp = getCfgFileList("xml/hn_launcher_hide_icons_config.xml", 0);
        } catch (NoClassDefFoundError e) {
            Logger.info("CustomizedXmlPath  NoClassDefFoundError HwCfgFilePolicy.getCfgFileList is not find ");
            listTemp.add(new File(getCustomizedFileName("hn_launcher_hide_icons_config.xml")));
        } catch (Exception e) {
            Logger.info("CustomizedXmlPath  Exception HwCfgFilePolicy.getCfgFileList is not find ");
            listTemp.add(new File(getCustomizedFileName("hn_launcher_hide_icons_config.xml")));
        } finally {
            // Runs on success and on every caught failure, so the field holds either the policy's
            // list or the one-element fallback list.
            List<File> arrayList = listTemp;
            CUSTOMIZED_FILE_HIDE_ICONS_LIST = arrayList;
        }
        List<File> listTemp2 = new ArrayList<>();
        try {
            listTemp2 = getCfgFileList("xml/hn_launcher_multi_user_hide_icons_config.xml", 0);
        } catch (NoClassDefFoundError e) {
            Logger.info("CustomizedXmlPath  NoClassDefFoundError HwCfgFilePolicy.getCfgFileList is not find ");
            listTemp2.add(new File(getCustomizedFileName("hn_launcher_multi_user_hide_icons_config.xml")));
        } catch(Exception e) {
            Logger.info("CustomizedXmlPath  Exception HwCfgFilePolicy.getCfgFileList is not find ");
            listTemp2.add(new File(getCustomizedFileName("hn_launcher_multi_user_hide_icons_config.xml")));
        } finally {
            // The multi-user list follows the same pattern as the hide-icons list above.
            CUSTOMIZED_FILE_MULTI_USER_HIDE_ICONS_LIST = listTemp2;
        }
    }
    /**
     * Only the /data/cust copy is checked for existence; the system path is returned without
     * checking. For example, "launcher_config.xml" with no /data/cust/xml copy yields
     * "/system/etc/xml/launcher_config.xml".
     */
    public static String getCustomizedFileName(String cust) {
        File file = new File("/data/cust/xml/" + cust);
        String path = "/data/cust/xml/" + cust;
        if (!file.exists()) {
            path = "/system/etc/xml/" + cust;
        }
        Logger.info("CustomizedXmlPath " + "getCustomizedFileName :" + cust + ",Path is " + path);
        return path;
    }

    // Returns null when no configured file is found
    public static String getCustomizedFileName(String cust, int filetype) {
        // The name is looked up as "xml/" plus cust. A missing policy class or any exception is
        // logged and leaves file null, so the caller receives null instead of an error.
        File file = null;
        String path = null;
        try {
            file = getCfgFile("xml/" + cust, filetype);
        } catch (NoClassDefFoundError e) {
            Logger.dbg("CustomizedXmlPath ", "HwCfgFilePolicy NoClassDefFoundError");
        } catch (Exception e) {
            Logger.warn("getCustomizedFileName get layout file exception");
        }
        Logger.info("CustomizedXmlPath " + "getCustomizedFileName :" + cust + ",Path is " +
            (file == null ? "null" : file.toString()));
        if (file != null) {
            path = file.toString();
        }
        return path;
    }

    /**
     * In the fallback branches the system file is read before the cust file, so values from the
     * cust file are applied last. The finally block calls setTitleConfig after whichever branch
     * ran.
     */
    public static void readHwFeatureAndIconTitleConfig() {
        try {
            int size = getCfgFileList("xml/hn_launcher_default_config.xml", 0).size();
            for (int i = 0; i < size; i++) {
                // The file list is fetched again on each pass rather than reused from the size
                // call.
                Settings.readHwFeatureConfig(getCfgFileList("xml/hn_launcher_default_config.xml",0).get(i).getPath());
            }
        } catch (NoClassDefFoundError e) {
            Logger.info("CustomizedXmlPath  NoClassDefFoundError HwCfgFilePolicy.getCfgFileList is not find ");
            Settings.readHwFeatureConfig("/system/etc/xml/hn_launcher_default_config.xml");
            Settings.readHwFeatureConfig("/data/cust/xml/hn_launcher_default_config.xml");
        } catch (Exception e) {
            Logger.info("CustomizedXmlPath  Exception HwCfgFilePolicy.getCfgFileList is not find ");
            Settings.readHwFeatureConfig("/system/etc/xml/hn_launcher_default_config.xml");
            Settings.readHwFeatureConfig("/data/cust/xml/hn_launcher_default_config.xml");
        } finally {
            Settings.setTitleConfig();
        }
    }

    @SuppressLint("PreferForInArrayList")
    public static void readCloudFloderDefaultConfig() {
        try {
            // Files are read in the order the policy returns them. Unlike the feature reader, no
            // step follows in a finally block.
            ArrayList<File> fileLists = getCfgFileList("xml/hn_launcher_default_config.xml",0);
            for (File f : fileLists) {
                ConfigSettings.readCloudFolderDefaultConfig(f.getPath());
            }
        } catch (NoClassDefFoundError e) {
            Logger.info("CustomizedXmlPath  NoClassDefFoundError HwCfgFilePolicy.getCfgFileList is not find ");
            ConfigSettings.readCloudFolderDefaultConfig("/system/etc/xml/hn_launcher_default_config.xml");
            ConfigSettings.readCloudFolderDefaultConfig("/data/cust/xml/hn_launcher_default_config.xml");
        } catch (Exception e) {
            Logger.info("CustomizedXmlPath  Exception HwCfgFilePolicy.getCfgFileList is not find ");
            ConfigSettings.readCloudFolderDefaultConfig("/system/etc/xml/hn_launcher_default_config.xml");
            ConfigSettings.readCloudFolderDefaultConfig("/data/cust/xml/hn_launcher_default_config.xml");
        }
    }

    /**
     * NoClassDefFoundError is an Error, so callers must catch it explicitly, as every caller here
     * does.
     */
    public static ArrayList<File> getCfgFileList(String name, int filetype) throws NoClassDefFoundError {
        return HwCfgFilePolicy.getCfgFileList(name, filetype);
    }

    public static File getCfgFile(String name, int filetype) throws NoClassDefFoundError {
        return HwCfgFilePolicy.getCfgFile(name, filetype);
    }

    /**
     * The version is the text after the first "R" in the global setting; if there is no "R",
     * indexOf gives -1 and the whole string is kept. For example, filePre
     * "hn_launcher_cotaworkspace_config_R" with version "XR5" gives
     * ".../cotalayout/hn_launcher_cotaworkspace_config_R5.xml". An empty prefix or an unset
     * setting returns "".
     */
    public static String getDownloadLayoutFile(Context context, String filePre) {
        String version = android.provider.Settings.Global.getString(context.getContentResolver(),
            "cota2_apk_list_version");
        if (!TextUtils.isEmpty(filePre) && !TextUtils.isEmpty(version)) {
            return "/data/update/OUC/cotaapp/cotalayout/" +
                filePre + version.substring(version.indexOf("R") + 1) + ".xml";
        }
        return "";
    }

    public static boolean isDownloadLayoutFileExist() {
        boolean result = false;
        String preFilter = "hn_launcher_cotaworkspace_config_R";
        String downloadLayout = "/data/update/OUC/cotaapp/cotalayout/";
        // listFiles returns null when the folder is absent or not a directory, which yields false.
        File[] files = new File(downloadLayout).listFiles();
        String fileRealName;
        if (files == null) {
            return result;
        }
        for (File file : files) {
            if (file.isFile()) {
                fileRealName = file.getName();
                // Only regular files count, and the first name with the prefix returns true
                // without looking at the version part.
                if (!TextUtils.isEmpty(fileRealName) && fileRealName.startsWith(preFilter)) {
                    return true;
                }
            }
        }
        return result;
    }
}
