/*
 * Decides whether customized XML config files have changed by hashing them with SHA-1 and
 * comparing against digests stored in SharedPreferences, and loads a map from old to new component
 * names. The singleton constructor reads the launcher type, checks the component-change config's
 * digest, and parses every listed copy of that config into the static map only when the digest
 * changed. Digest checks build a preference key from the file path, sometimes with a type prefix,
 * and store the new digest whenever it differs, so a given change is reported once. Component
 * lookups ask ReplaceIconHelper first and fall back to the parsed map.
 */
package com.hihonor.android.launcher.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Xml;

import com.hihonor.android.launcher.CustomizedXmlPath;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.os.SystemPropertiesEx;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 初始化时读取组件变更配置，生成变换后的cn
 */
public class ComponentChangeOta {

    /**
     * Created lazily by getInstance, so only the Context from the first call is ever kept.
     */
    public static ComponentChangeOta sInstance = null;

    /**
     * Stays null until a changed component config is parsed; the lookup methods treat null as
     * having no mappings.
     */
    public static Map<ComponentName, ComponentName> mComponentChangeMaps;
    /**
     * Overwritten by the constructor and read by isOtaCustChanged to choose a key prefix, so the
     * component-config digest key depends on it being set first.
     */
    public static int mLauncherType = 1;
    public Context mContext = null;

    public static synchronized ComponentChangeOta getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ComponentChangeOta(context);
        }
        return sInstance;
    }

    /**
     * The order matters: mLauncherType must be set before isComponentConfigChanged, because the
     * digest key prefix depends on it. When the digest is unchanged nothing is parsed, and
     * mComponentChangeMaps keeps whatever an earlier parse left.
     */
    public ComponentChangeOta(Context context) {
        mContext = context;
        mLauncherType = Settings.getLauncherType();
        if (mContext != null && isComponentConfigChanged(mContext)) {
            readChangeConfig(mContext, mLauncherType);
        }
    }

    /**
     * 是否读取升级
     */
    public static boolean isOtaChanged(Context context) {
        // Passing false gives the key no type prefix; on the very first check of this file its
        // digest is only recorded and no change is reported (see isDigestChanged).
        boolean isOtaChanged = isOtaCustChanged(context, "xml/hn_launcher_default_config.xml", false);
        Logger.info("ComponentChangeOta  isOtaChanged = " + isOtaChanged);
        return isOtaChanged;
    }

    /**
     * 检查配置文件是否升级
     */
    public final boolean isComponentConfigChanged(Context context) {
        // Passing true prefixes the key by mLauncherType, so each launcher type tracks its own
        // digest of the same file.
        boolean isChanged = isOtaCustChanged(context, "xml/hn_launcher_componentchange_config.xml", true);
        Logger.info("ComponentChangeOta  cmpConfigChanged = " + isChanged);
        return isChanged;
    }

    /**
     * 是否当前版本读取过 cloudfoldercfg版本
     */
    public static boolean isCloudFolderConfigChanged(Context context) {
        boolean isOtaChanged = isCloudFolderOtaChanged(context, "xml/cloud_folder_hota_config.xml",
                Settings.getLauncherType());
        Logger.info("ComponentChangeOta  isCloudFolderConfigChanged = " + isOtaChanged);
        return isOtaChanged;
    }

    /**
     * 解析新的hn_launcher_componentchange_config.xml
     */
    public static void parseComponentChangeConfigXml(Context context, String path, int type) {
        if (path == null) {
            Logger.err("ComponentChangeOta path is null");
            return;
        }
        // Each call starts a new map, discarding entries from any earlier call.
        mComponentChangeMaps = new HashMap<>(16);
        XmlPullParser xmlResourceParser = null;
        try (FileInputStream changeConfigStream = new FileInputStream(path)) {
            xmlResourceParser = Xml.newPullParser();
            xmlResourceParser.setInput(changeConfigStream,"utf-8");
            // Depth is taken at the starting position, so the loop ends at the end of the document
            // or at an end tag at or above that depth.
            int depth = xmlResourceParser.getDepth();
            while (true) {
                int eventType = xmlResourceParser.next();
                // In XmlPullParser, 3 is END_TAG and 1 is END_DOCUMENT.
                if ((eventType == 3 && xmlResourceParser.getDepth() <= depth) || eventType == 1) {
                    break;
                }
                // 2 is START_TAG; only component elements with exactly two attributes count, and
                // they are read by position, first as old and second as new, not by attribute
                // name.
                if (eventType == 2 && "component".equals(xmlResourceParser.getName())
                        && xmlResourceParser.getAttributeCount() == 2) {
                    String oldComponentName = xmlResourceParser.getAttributeValue(0);
                    String newComponentName = xmlResourceParser.getAttributeValue(1);
                    // An empty value stops parsing the rest of this file, but entries already read
                    // stay in the map.
                    if (TextUtils.isEmpty(oldComponentName) || TextUtils.isEmpty(newComponentName)) {
                        break;
                    }
                    // Values are in ComponentName's flattened "package/class" form.
                    ComponentName mOldComponent = ComponentName.unflattenFromString(oldComponentName);
                    ComponentName mNewComponent = ComponentName.unflattenFromString(newComponentName);
                    Logger.info("ComponentChangeOta  parse component config xml, old cn: " + mOldComponent.toString()
                            + ", new cn: " + mNewComponent.toString());
                    mComponentChangeMaps.put(mOldComponent, mNewComponent);
                }
            }
        } catch (XmlPullParserException| IOException| SecurityException exception) {
            Logger.err("ComponentChangeOta parseComponentChangeConfigXml error");
        } finally {
            // 非资源解析器需要释放输入
            if (xmlResourceParser != null && !(xmlResourceParser instanceof XmlResourceParser)) {
                try {
                    xmlResourceParser.setInput(null);
                } catch (XmlPullParserException exception) {
                    Logger.err("ComponentChangeOta  Xml pull parse error: " + exception.getMessage());
                }
            }
        }
    }

    /**
     * 生成新的cn
     */
    public static void readChangeConfig(Context context, int type) {
        try {
            // Each customized copy of the config returned by getCfgFileList is parsed in list
            // order.
            List<File> packagefileList = CustomizedXmlPath.getCfgFileList("xml/hn_launcher_componentchange_config.xml",
                    0);
            int listSize = packagefileList.size();
            for (int i = 0; i < listSize; i++) {
                String parsePath = packagefileList.get(i).getPath();
                Logger.info("ComponentChangeOta readChangeConfig, start parse component change config: " + parsePath);
                parseComponentChangeConfigXml(context, parsePath, type);
            }
        } catch (NoClassDefFoundError error) {
            Logger.err("ComponentChangeOta  readChangeConfig "+error.getMessage());
        } catch (Exception exception) {
            Logger.err("ComponentChangeOta readChangeConfig get file list failed");
        }
    }

    /**
     * 通过文件摘要对比判断是否升级
     */
    public static boolean isOtaCustChanged(Context context, String fileName, boolean isCompontCfg) {
        boolean isChanged = false;
        try {
            List<File> packagefileList = CustomizedXmlPath.getCfgFileList(fileName, 0);
            int listSize = packagefileList.size();
            for (int i = 0; i < listSize; i++) {
                String parsePath = packagefileList.get(i).getPath();
                if (parsePath.indexOf(".") != -1) {
                    String[] splitStr = parsePath.split("\\.");
                    // A path made only of dots splits into an empty array and is skipped.
                    if (splitStr.length <= 0) {
                        continue;
                    }
                    // Key example: for /a/b/c.xml the split keeps /a/b/c, slashes become
                    // underscores to give _a_b_c, and with mLauncherType 4 the key becomes
                    // drawer__a_b_c. A dot earlier in the path cuts the key off at that point.
                    String key = "";
                    if (isCompontCfg && mLauncherType == 4) {
                        key = key + "drawer_";
                    } else if (isCompontCfg && mLauncherType == 5) {
                        key = key + "simple_";
                    }
                    key = key + splitStr[0].replace("/", "_");
                    // isDigestChanged is evaluated before the ||, so every file's stored digest is
                    // refreshed even after a change was found; the result is true if any file
                    // changed.
                    if (isDigestChanged(parsePath, key, context) || isChanged) {
                        isChanged = true;
                    } else {
                        isChanged = false;
                    }
                }
            }
        } catch (Exception exception) {
            // A failure partway through returns whatever result had been built up from the files
            // checked so far.
            Logger.info("ComponentChangeOta  Exception HwCfgFilePolicy.getCfgFileList is not find ");
        } catch (NoClassDefFoundError error) {
            Logger.info("ComponentChangeOta  NoClassDefFoundError HwCfgFilePolicy.getCfgFileList is not find ");
        }
        return isChanged;
    }

    public static boolean isCloudFolderOtaChanged(Context context, String fileName, int type) {
        boolean isChanged = false;
        boolean isCoverageMode = SystemPropertiesEx.getBoolean("msc.config.custom_workspace",false);
        try {
            List<File> packagefileList = CustomizedXmlPath.getCfgFileList(fileName, 0);
            int listSize = packagefileList.size();
            for (int i = 0; i < listSize; i++) {
                String parsePath = packagefileList.get(i).getPath();
                if (parsePath.indexOf(".") != -1) {
                    String[] splitStr = parsePath.split("\\.");
                    if (splitStr.length <= 0) {
                        continue;
                    }
                    String key = "";
                    // Type 1 in coverage mode prefixes the key with the persist.sys.mccmnc value,
                    // so each network code keeps its own digest; type 4 uses drawer_, and other
                    // types get no prefix.
                    if (type == 1 && isCoverageMode) {
                        key = key + SystemPropertiesEx.get("persist.sys.mccmnc","");
                    } else if (type == 4) {
                        key = key + "drawer_";
                    }
                    key = key + splitStr[0].replace("/", "_");
                    // Uses the launcher_flag store, unlike the Context overload of
                    // isDigestChanged, which uses LAUNCHER_SETTINGS.
                    SharedPreferences mSharedPreferences = context
                            .getSharedPreferences("launcher_flag", Context.MODE_PRIVATE);
                    if (isDigestChanged(parsePath, key, mSharedPreferences) || isChanged) {
                        isChanged = true;
                    } else {
                        isChanged = false;
                    }
                }
            }
        } catch (Exception exception) {
            Logger.info("ComponentChangeOta  Exception HwCfgFilePolicy.getCfgFileList is not find ");
        } catch (NoClassDefFoundError error) {
            Logger.info("ComponentChangeOta  NoClassDefFoundError HwCfgFilePolicy.getCfgFileList is not find ");
        }
        return isChanged;
    }

    /**
     * 通过文件摘要对比判断下载的布局文件是否升级
     */
    public static boolean isDownloadWorkspaceChanged(Context context, String abFilePath, String key) {
        boolean isChanged = false;
        if (context == null || TextUtils.isEmpty(abFilePath) || TextUtils.isEmpty(key)) {
            return isChanged;
        }

        // Only launcher type 1 is checked; every other type reports no change.
        if (Settings.getLauncherType() != 1) {
            return isChanged;
        }

        // Any digest saved under the path-derived key is first moved to key, so it is compared
        // here instead of the file counting as never seen.
        updateOldDigestIfNecessary(context, abFilePath, key);
        File abFile = new File(abFilePath);
        // A missing file reports no change and leaves the stored digest untouched.
        if (abFile.exists()) {
            SharedPreferences mSharedPreferences = context
                    .getSharedPreferences("launcher_flag", Context.MODE_PRIVATE);
            isChanged = isDigestChanged(abFile.getPath(), key, mSharedPreferences);
        }
        return isChanged;
    }

    /**
     * 随版本升级
     */
    public static boolean isOtaCutChangedForCota(Context context, String cfgPath, String key) {
        boolean isChanged = false;
        if (cfgPath == null || key == null || context == null) {
            return isChanged;
        }

        if (Settings.getLauncherType() != 1) {
            return isChanged;
        }

        try {
            updateOldDigestIfNecessary(context, cfgPath, key);
            // getCfgFile may return null, in which case nothing is compared and false is returned.
            File cfgFile = CustomizedXmlPath.getCfgFile(cfgPath, 0);
            if (cfgFile != null) {
                SharedPreferences sharedPreferences = context
                        .getSharedPreferences("launcher_flag", Context.MODE_PRIVATE);
                isChanged = isDigestChanged(cfgFile.getPath(), key, sharedPreferences);
            }
        } catch (Exception exception) {
            Logger.err("ComponentChangeOta Exception HwCfgFilePolicy.getCfgFileList is not find");
        } catch (NoClassDefFoundError error) {
            Logger.err("ComponentChangeOta NoClassDefFoundError HwCfgFilePolicy.getCfgFileList is not find");
        }
        return isChanged;
    }

    /**
     * Moves a digest stored under the key derived from the file's canonical path to key and
     * deletes the old entry. That key is built as in isOtaCustChanged: split on dots, then slashes
     * become underscores, with no prefix. commit writes synchronously, so the digest check that
     * follows reads the moved value. A null from getCfgFile throws inside the try and is only
     * logged.
     */
    public static void updateOldDigestIfNecessary(Context context, String cfgPath, String key) {
        try {
            String path = CustomizedXmlPath.getCfgFile(cfgPath, 0).getCanonicalPath();
            if (path.indexOf(".") != -1) {
                String[] splitStr = path.split("\\.");
                if (splitStr.length > 0) {
                    String fileName = splitStr[0].replace("/", "_");
                    SharedPreferences sharedPrefs = context
                            .getSharedPreferences("launcher_flag", Context.MODE_PRIVATE);
                    String digestStr = sharedPrefs.getString(fileName, "still_no_digest");
                    // still_no_digest is the sentinel for a key with no saved digest, so only a
                    // real stored value is moved.
                    if (!"still_no_digest".equals(digestStr)) {
                        SharedPreferences.Editor editor = sharedPrefs.edit();
                        editor.putString(key, digestStr);
                        editor.remove(fileName);
                        editor.commit();
                    }
                }
            }
        } catch (Exception exception) {
            Logger.err("ComponentChangeOta Exception HwCfgFilePolicy.getCfgFileList is not find");
        } catch (NoClassDefFoundError error) {
            Logger.err("ComponentChangeOta NoClassDefFoundError HwCfgFilePolicy.getCfgFileList is not find");
        }
    }

    /**
     * 比较文件生成的160位hash码
     */
    public static boolean isDigestChanged(String absFile, String key, Context context) {
        // Reads from LAUNCHER_SETTINGS, a different store from the launcher_flag preferences used
        // by the other callers, so the same key in the two stores holds separate digests.
        SharedPreferences preferences = context.getSharedPreferences("LAUNCHER_SETTINGS", Context.MODE_PRIVATE);
        return isDigestChanged(absFile, key, preferences);
    }

    /**
     * Returns true and stores the new digest when it differs from the saved one, so a key never
     * seen before counts as changed. The exception is the default config file: its first digest is
     * stored and reported as unchanged. Null prefs give false without hashing.
     */
    public static boolean isDigestChanged(String absFile, String key, SharedPreferences prefs) {
        if (prefs == null) {
            return false;
        }
        String oldDigest = prefs.getString(key, "still_no_digest");
        // Hashing happens on every call, even when the result ends up unchanged.
        String newDigest = Base64.encodeToString(computeSha1Digest(absFile), 4).trim();
        if ("still_no_digest".equals(oldDigest) && absFile.endsWith("xml/hn_launcher_default_config.xml")) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, newDigest);
            // apply writes asynchronously; the in-memory preferences already hold the new digest
            // for any later read.
            editor.apply();
            return false;
        } else if (oldDigest.equals(newDigest)) {
            return false;
        } else {
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putString(key, newDigest);
            prefsEditor.apply();
            return true;
        }

    }

    /**
     * 计算文件的SHA-1摘要
     */
    public static byte[] computeSha1Digest(String filePath) {
        // Streams the file in 1024-byte chunks instead of loading it whole. A missing file,
        // missing algorithm or read error is logged and gives an empty array, and finally closes
        // the stream on every path.
        FileInputStream inStream = null;
        try {
            inStream = new FileInputStream(filePath);
            MessageDigest sha1 = MessageDigest.getInstance("SHA1");
            byte[] buffer = new byte[1024];
            while (true) {
                int numRead = inStream.read(buffer);
                if (numRead == -1) {
                    break;
                }
                sha1.update(buffer, 0, numRead);
            }
            return sha1.digest();
        } catch (FileNotFoundException e) {
            Logger.warn("ComponentChangeOta  Got execption FileNotFound.");
        } catch (NoSuchAlgorithmException e) {
            Logger.warn("ComponentChangeOta  Got execption NoSuchAlgorithm.", e);
        } catch (IOException e) {
            Logger.warn("ComponentChangeOta  Got execption IOException.");
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    Logger.warn("ComponentChangeOta  Got execption close fileinputstream.");
                }
            }
        }
        return new byte[0];
    }

    /**
     * 判断当前cn是否需要替换
     */
    public boolean isInComponentChanged(ComponentName cn) {
        // ReplaceIconHelper takes precedence over the parsed config map.
        if (ReplaceIconHelper.isInComponentChanged(cn)) {
            return true;
        }
        if (mComponentChangeMaps != null) {
            return mComponentChangeMaps.containsKey(cn);
        }
        return false;
    }

    /**
     * 返回要替换的新cn
     */
    public ComponentName getNewComponent(ComponentName oldCn) {
        // A non-null result from ReplaceIconHelper wins; otherwise the config map is used, which
        // may also give null for an unknown component.
        ComponentName newCn = ReplaceIconHelper.getNewComponent(oldCn);
        if (newCn != null) {
            return newCn;
        }
        if (mComponentChangeMaps != null) {
            return mComponentChangeMaps.get(oldCn);
        }
        return null;
    }
}
