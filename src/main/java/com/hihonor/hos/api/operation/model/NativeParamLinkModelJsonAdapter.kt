/*
 * Maps NativeParamLinkModel to and from a JSON object of five string properties, all read and
 * written through one nullable String adapter obtained from Moshi. fromJson records each
 * recognized key as a local value and a seen flag. It then builds the model with its no-arg
 * constructor and assigns only the flagged fields, so absent keys leave the model's own defaults
 * in place. toJson emits all five keys in a fixed order.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class NativeParamLinkModelJsonAdapter(moshi: Moshi) : JsonAdapter<NativeParamLinkModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of("appName", "deepLink",
        "minAndroidApiLevel", "minVersionCode", "pkgName")
    /**
     * One adapter serves all five fields even though it is requested under the appName field name.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "appName")

    override fun toString(): String = StringBuilder(42).apply {
        append("GeneratedJsonAdapter(").append("NativeParamLinkModel").append(')')
    }.toString()

    /**
     * A key that appears twice overwrites the earlier local value, so the last occurrence wins;
     * unknown keys get -1 from selectName and are skipped along with their values.
     */
    override fun fromJson(reader: JsonReader): NativeParamLinkModel {
        var hasAppName = 0
        var hasDeepLink = 0
        var hasMinAndroidApiLevel = 0
        var hasMinVersionCode = 0
        var hasPkgName = 0
        var appName: String? = null
        var deepLink: String? = null
        var minAndroidApiLevel: String? = null
        var minVersionCode: String? = null
        var pkgName: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                // The flag is set whatever the adapter returns, so an explicit JSON null still
                // replaces the model's default with null, unlike a missing key.
                0 -> {appName = nullableStringAdapter.fromJson(reader); hasAppName = 1}
                1 -> {deepLink = nullableStringAdapter.fromJson(reader); hasDeepLink = 1}
                2 -> {minAndroidApiLevel = nullableStringAdapter.fromJson(reader); hasMinAndroidApiLevel = 1}
                3 -> {minVersionCode = nullableStringAdapter.fromJson(reader); hasMinVersionCode = 1}
                4 -> {pkgName = nullableStringAdapter.fromJson(reader); hasPkgName = 1}
                else -> Unit
            }
        }
        reader.endObject()
        return NativeParamLinkModel().also {
            when (hasAppName) {
                1 -> {it.appName = appName}
                else -> Unit
            }
            when (hasDeepLink) {
                1 -> {it.deepLink = deepLink}
                else -> Unit
            }
            when (hasMinAndroidApiLevel) {
                1 -> {it.minAndroidApiLevel = minAndroidApiLevel}
                else -> Unit
            }
            when (hasMinVersionCode) {
                1 -> {it.minVersionCode = minVersionCode}
                else -> Unit
            }
            when (hasPkgName) {
                1 -> {it.pkgName = pkgName}
                else -> Unit
            }
        }
    }

    /**
     * A null model throws before beginObject, so nothing is written for it.
     */
    override fun toJson(writer: JsonWriter, value_: NativeParamLinkModel?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("appName")
        nullableStringAdapter.toJson(writer, value_.appName)
        writer.name("deepLink")
        nullableStringAdapter.toJson(writer, value_.deepLink)
        writer.name("minAndroidApiLevel")
        nullableStringAdapter.toJson(writer, value_.minAndroidApiLevel)
        writer.name("minVersionCode")
        nullableStringAdapter.toJson(writer, value_.minVersionCode)
        writer.name("pkgName")
        nullableStringAdapter.toJson(writer, value_.pkgName)
        writer.endObject()
    }
}
