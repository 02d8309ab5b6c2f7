/*
 * Converts AGSdkAppInfoModel to and from a JSON object with thirteen keys through Moshi. Every key
 * except permissions holds a string, and permissions holds a list of strings. fromJson first
 * collects each key into a local value and a flag, then copies only the flagged values onto a
 * fresh model. toJson writes all thirteen keys in a fixed order. Both directions share two
 * delegate adapters built once from the Moshi instance passed to the constructor.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class AGSdkAppInfoModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AGSdkAppInfoModel>() {
    /**
     * selectName returns a key's position in this list, so the indexes 0 to 12 in fromJson must
     * follow this exact order. Inserting or reordering a name here means renumbering the branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("apkDownloadUrl",
            "apkSign",
            "apkSize",
            "apkVersion",
            "appIcon",
            "appName",
            "appPkgName",
            "landingPageType",
            "landingPageUrl",
            "officialWebsiteUrl",
            "permissions",
            "permissionsUrl",
            "privacyPageUrl")

    /**
     * One String adapter serves all twelve string keys. The name passed here is only the field
     * label Moshi uses in its error messages, and a JSON null reads back as null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "apkDownloadUrl")

    /**
     * Types.newParameterizedType describes List<String> at runtime, so Moshi can return a
     * collection adapter that reads a JSON array of strings or null.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String?>?> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "permissions")

    /**
     * The capacity is exact: 21 characters for "GeneratedJsonAdapter(", plus 17 for
     * "AGSdkAppInfoModel", plus 1 for ")" makes 39.
     */
    override fun toString(): String = buildString(39) {
            append("GeneratedJsonAdapter(").append("AGSdkAppInfoModel").append(')') }

    override fun fromJson(reader: JsonReader): AGSdkAppInfoModel {
        // Each key has a value and a Set flag. The flag separates a key that was absent from one
        // explicitly sent as null, because a null value alone cannot tell these apart.
        var apkDownloadUrlField:String? = null
        var apkDownloadUrlSet = false
        var apkSignField:String? = null
        var apkSignSet = false
        var apkSizeField:String? = null
        var apkSizeSet = false
        var apkVersionField:String? = null
        var apkVersionSet = false
        var appIconField:String? = null
        var appIconSet = false
        var appNameField:String? = null
        var appNameSet = false
        var appPkgNameField:String? = null
        var appPkgNameSet = false
        var landingPageTypeField:String? = null
        var landingPageTypeSet = false
        var landingPageUrlField:String? = null
        var landingPageUrlSet = false
        var officialWebsiteUrlField:String? = null
        var officialWebsiteUrlSet = false
        var permissionsField:List<String?>? = null
        var permissionsSet = false
        var permissionsUrlField:String? = null
        var permissionsUrlSet = false
        var privacyPageUrlField:String? = null
        var privacyPageUrlSet = false

        // beginObject makes a non-object payload, such as an array, fail right away instead of
        // producing a model.
        reader.beginObject()
        while (reader.hasNext()) {
            // When a key appears twice, the later branch overwrites the earlier value, so the last
            // occurrence wins.
            when (reader.selectName(options)) {
            -1 -> {
                // An unknown key gives -1. Both the name and its whole value, including any nested
                // object or array, must be skipped, or the reader would stay on the wrong token.
                reader.skipName()
                reader.skipValue()
            }

            0 -> {
                apkDownloadUrlField = nullableStringAdapter.fromJson(reader)
                apkDownloadUrlSet = true
            }

            1 -> {
                apkSignField = nullableStringAdapter.fromJson(reader)
                apkSignSet = true
            }

            2 -> {
                apkSizeField = nullableStringAdapter.fromJson(reader)
                apkSizeSet = true
            }

            3 -> {
                apkVersionField = nullableStringAdapter.fromJson(reader)
                apkVersionSet = true
            }

            4 -> {
                appIconField = nullableStringAdapter.fromJson(reader)
                appIconSet = true
            }

            5 -> {
                appNameField = nullableStringAdapter.fromJson(reader)
                appNameSet = true
            }

            6 -> {
                appPkgNameField = nullableStringAdapter.fromJson(reader)
                appPkgNameSet = true
            }

            7 -> {
                landingPageTypeField = nullableStringAdapter.fromJson(reader)
                landingPageTypeSet = true
            }

            8 -> {
                landingPageUrlField = nullableStringAdapter.fromJson(reader)
                landingPageUrlSet = true
            }

            9 -> {
                officialWebsiteUrlField = nullableStringAdapter.fromJson(reader)
                officialWebsiteUrlSet = true
            }

            10 -> {
                permissionsField = nullableListOfStringAdapter.fromJson(reader)
                permissionsSet = true
            }

            11 -> {
                permissionsUrlField = nullableStringAdapter.fromJson(reader)
                permissionsUrlSet = true
            }

            12 -> {
                privacyPageUrlField = nullableStringAdapter.fromJson(reader)
                privacyPageUrlSet = true
            }
        }
        }
        // endObject consumes the closing brace and leaves the reader positioned after this object.
        reader.endObject()

        // Only keys that appeared are assigned. An absent key keeps whatever value the no-argument
        // constructor gives. A key sent as null sets that property to null.
        val obj = AGSdkAppInfoModel().apply {
            if(apkDownloadUrlSet) apkDownloadUrl = apkDownloadUrlField
            if(apkSignSet) apkSign = apkSignField
            if(apkSizeSet) apkSize = apkSizeField
            if(apkVersionSet) apkVersion = apkVersionField
            if(appIconSet) appIcon = appIconField
            if(appNameSet) appName = appNameField
            if(appPkgNameSet) appPkgName = appPkgNameField
            if(landingPageTypeSet) landingPageType = landingPageTypeField
            if(landingPageUrlSet) landingPageUrl = landingPageUrlField
            if(officialWebsiteUrlSet) officialWebsiteUrl = officialWebsiteUrlField
            if(permissionsSet) permissions = permissionsField
            if(permissionsUrlSet) permissionsUrl = permissionsUrlField
            if(privacyPageUrlSet) privacyPageUrl = privacyPageUrlField
        }
        return obj
    }

    override fun toJson(writer: JsonWriter, value_: AGSdkAppInfoModel?) {
        // A null model is rejected with an exception instead of being written as JSON null.
        // Callers that need null output must wrap the adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written, including null ones. Whether a null property still appears as
        // a key depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("apkDownloadUrl")
        nullableStringAdapter.toJson(writer, value_.apkDownloadUrl)
        writer.name("apkSign")
        nullableStringAdapter.toJson(writer, value_.apkSign)
        writer.name("apkSize")
        nullableStringAdapter.toJson(writer, value_.apkSize)
        writer.name("apkVersion")
        nullableStringAdapter.toJson(writer, value_.apkVersion)
        writer.name("appIcon")
        nullableStringAdapter.toJson(writer, value_.appIcon)
        writer.name("appName")
        nullableStringAdapter.toJson(writer, value_.appName)
        writer.name("appPkgName")
        nullableStringAdapter.toJson(writer, value_.appPkgName)
        writer.name("landingPageType")
        nullableStringAdapter.toJson(writer, value_.landingPageType)
        writer.name("landingPageUrl")
        nullableStringAdapter.toJson(writer, value_.landingPageUrl)
        writer.name("officialWebsiteUrl")
        nullableStringAdapter.toJson(writer, value_.officialWebsiteUrl)
        writer.name("permissions")
        nullableListOfStringAdapter.toJson(writer, value_.permissions)
        writer.name("permissionsUrl")
        nullableStringAdapter.toJson(writer, value_.permissionsUrl)
        writer.name("privacyPageUrl")
        nullableStringAdapter.toJson(writer, value_.privacyPageUrl)
        writer.endObject()
    }
}
