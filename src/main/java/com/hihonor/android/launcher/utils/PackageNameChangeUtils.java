/*
 * Keeps four strings read once from EncryptUtil when the class loads, and swaps them with short
 * placeholder tokens in text. changeXmlWord turns placeholders into the stored strings, and
 * normalizePkgName turns the stored strings back into placeholders, so the two are applied in
 * opposite directions. The static block must run before either method, which the JVM ensures on
 * first use of the class.
 */
package com.hihonor.android.launcher.utils;

public class PackageNameChangeUtils {
    public static String sOldHonor = "";
    public static String sOldHonorCloud = "";
    public static String sOldHonorPackage = "";
    public static String sOldCapHonor = "";

    static {
        sOldHonor = EncryptUtil.getDesString();
        sOldHonorCloud = EncryptUtil.getCloudString();
        // Derived once in the static block from sOldHonor; a later change to sOldHonor does not
        // update it.
        sOldHonorPackage = "com." + sOldHonor + ".";
        sOldCapHonor = EncryptUtil.getCapDesString();
    }

    // change words
    public static String changeXmlWord(String str) {
        // Null passes straight through, unlike normalizePkgName, which turns null into an empty
        // string.
        if (str == null) {
            return str;
        }
        // Replacements are applied one after another in the order "***", "###", "@@@", each on the
        // output of the step before.
        if (str.contains("***")) {
            str = str.replace("***", sOldHonor);
        }
        if (str.contains("###")) {
            str = str.replace("###", sOldHonorCloud);
        }
        if (str.contains("@@@")) {
            str = str.replace("@@@", sOldCapHonor);
        }
        return str;
    }

    // change honor package name
    public static String normalizePkgName(String pkg) {
        // Null becomes an empty string, so callers such as log messages never see null.
        if (pkg == null) {
            return "";
        }
        // Reverses changeXmlWord with the same token for each stored string, and in the same
        // order.
        if (pkg.contains(sOldHonor)) {
            pkg = pkg.replace(sOldHonor, "***");
        }
        if (pkg.contains(sOldHonorCloud)) {
            pkg = pkg.replace(sOldHonorCloud, "###");
        }
        if (pkg.contains(sOldCapHonor)) {
            pkg = pkg.replace(sOldCapHonor, "@@@");
        }
        return pkg;
    }
}
