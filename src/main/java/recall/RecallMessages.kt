/*
 * Builds user-facing recall dialog text and resolves app names and system install paths from two
 * package-keyed maps. Both maps hold only "com.hihonor.servicecenter". The message builders pick a
 * string template and fill its single format argument with the caller's app name, or with the name
 * from the resource map when none is given.
 */
package recall

import android.content.Context
import com.hihonor.servicecore.recall.R

internal object RecallMessages {
    // 包与name映射
    private val appNameResIds: MutableMap<String, Int> = mutableMapOf(
        "com.hihonor.servicecenter" to (R.string.rom_app_name)
    )

    private val systemAppPaths: MutableMap<String, String> = mutableMapOf(
        "com.hihonor.servicecenter" to "/system/priv-app/ServiceCenter"
    )

    /**
     * Returns null for any other package. A null or unrecognized scene falls to the default
     * template. For example, scene "meta_recall_scene_type_b" with a null appName formats the
     * type_b template with the rom_app_name string.
     */
    fun buildRecallMessage(context: Context, pkg: String, scene: String?, appName: String?): String? {
        if (pkg != "com.hihonor.servicecenter") {
            return null
        }
        val recallMessageResId: Int = when (scene) {
            "meta_recall_scene_type_a" -> R.string.recall_dialog_message_type_a
            "meta_recall_scene_type_b" -> R.string.recall_dialog_message_type_b
            "meta_recall_scene_type_normal" -> R.string.recall_dialog_message_default
            else -> R.string.recall_dialog_message_default
        }
        val recallMessage = context.getString(recallMessageResId)
        return String.format(
            recallMessage,
            appName ?: getAppName(context, "com.hihonor.servicecenter")
        )
    }

    fun containsPackage(pak: String): Boolean {
        return systemAppPaths.containsKey(pak)
    }

    fun getErrorMessage(context: Context, appName: String?): String {
        val recallMessage = context.getString(R.string.recall_dialog_error)
        return String.format(recallMessage, appName ?: getAppName(context, "com.hihonor.servicecenter"))
    }

    /**
     * Returns null for keys absent from appNameResIds, without touching resources.
     */
    fun getAppName(context: Context, key: String): String? {
        val id = appNameResIds[key] ?: return null
        return context.getString(id)
    }

    /**
     * Prefers the label ApkHelper reads from the APK at path and falls back to the resource name.
     * If both are null, Kotlin's nullable toString yields the text "null".
     */
    fun resolveAppName(context: Context, pkg: String, path: String): String {
        return (ApkHelper.instance.getAppLabel(context, path)
            ?: getAppNameById(context, pkg)).toString()
    }

    fun getAppNameById(context: Context, pak: String): String? {
        val id = appNameResIds[pak] ?: return null
        return context.getString(id)
    }

    /**
     * Looks up the same map as containsPackage, so it is non-null exactly when containsPackage is
     * true.
     */
    fun getSystemAppPath(pkg: String): String? {
        return systemAppPaths[pkg]
    }
}
