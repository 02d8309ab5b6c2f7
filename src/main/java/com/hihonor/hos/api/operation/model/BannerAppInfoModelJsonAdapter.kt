/*
 * Maps BannerAppInfoModel to and from a JSON object holding three string keys, appId, appName and
 * pkgName. fromJson gathers values into locals, each with a flag, then copies only the flagged
 * ones into a new model, so a key that is missing keeps the model's own default. toJson writes all
 * three keys in a fixed order and refuses a null model.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * the model json adapter
 *
 */
class BannerAppInfoModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BannerAppInfoModel>() {
    /**
     * selectName returns a position in this list (appId 0, appName 1, pkgName 2), and the when
     * branches below depend on that order, so the two must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("appId", "appName", "pkgName")
    /**
     * One String adapter serves all three fields; the name given is just the first field's.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "appId"
    )

    override fun fromJson(reader: JsonReader): BannerAppInfoModel {
        reader.beginObject()
        var appId: String? = null
        var appName: String? = null
        var pkgName: String? = null
        // A flag tells a key sent as JSON null apart from a key that is absent: {"appId":null}
        // sets appId to null, while {} leaves it at its default.
        var appIdSet = false
        var appNameSet = false
        var pkgNameSet = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is dropped together with its whole value, even a nested one,
                    // so extra fields do not make parsing fail.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // When a key repeats, each read overwrites the local, so the last one wins.
                    appId = nullableStringAdapter.fromJson(reader)
                    appIdSet = true
                }
                1 -> {
                    appName = nullableStringAdapter.fromJson(reader)
                    appNameSet = true
                }
                2 -> {
                    pkgName = nullableStringAdapter.fromJson(reader)
                    pkgNameSet = true
                }
            }
        }
        reader.endObject()
        return BannerAppInfoModel().apply {
            if (appIdSet) this.appId = appId
            if (appNameSet) this.appName = appName
            if (pkgNameSet) this.pkgName = pkgName
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value: BannerAppInfoModel?
    ) {
        // A null model throws here instead of producing JSON null; a nullSafe() wrapper deals with
        // null before this method runs.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("appId")
        nullableStringAdapter.toJson(writer, value.appId)
        writer.name("appName")
        nullableStringAdapter.toJson(writer, value.appName)
        writer.name("pkgName")
        nullableStringAdapter.toJson(writer, value.pkgName)
        writer.endObject()
    }

    override fun toString(): String {
        // 40 is the exact length: 20 characters of GeneratedJsonAdapter, 2 parentheses and 18 of
        // BannerAppInfoModel.
        return StringBuilder(40).apply {
            append("GeneratedJsonAdapter").append('(').append("BannerAppInfoModel")
            append(')')
        }.toString()
    }
}
