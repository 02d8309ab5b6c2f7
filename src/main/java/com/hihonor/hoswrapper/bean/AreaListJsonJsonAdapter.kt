/*
 * Parses and writes AreaListJson with Moshi and requires every field to be present and non-null.
 * While reading, each recognised key is stored in a nullable local, and the object is built only
 * after the closing brace. While writing, the four keys are emitted in a fixed order, using one
 * shared String adapter and a list adapter for SpaceInfoJson.
 */
package com.hihonor.hoswrapper.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class AreaListJsonJsonAdapter(moshi: Moshi) : JsonAdapter<AreaListJson>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "areaCode", "areaDesc", "appId", "spaceInfos"
    )

    /**
     * This single String adapter is reused for areaCode, areaDesc and appId.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "areaCode"
    )

    private val listOfSpaceInfoJsonAdapter: JsonAdapter<List<SpaceInfoJson>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, SpaceInfoJson::class.java),
        emptySet(), "spaceInfos"
    )

    override fun fromJson(reader: JsonReader): AreaListJson {
        // The locals start as null, so a key that never appeared can be detected once the loop
        // ends.
        var areaCode: String? = null
        var areaDesc: String? = null
        var appId: String? = null
        var spaceInfos: List<SpaceInfoJson>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for any known key fails at once with unexpectedNull; for
                // example, "appId": null throws while that key is being read.
                0 -> areaCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "areaCode", "areaCode", reader
                )

                1 -> areaDesc = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "areaDesc", "areaDesc", reader
                )

                2 -> appId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "appId", "appId", reader
                )

                3 -> spaceInfos = listOfSpaceInfoJsonAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "spaceInfos", "spaceInfos", reader
                    )

                -1 -> {
                    // Unknown keys are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any of the four keys missing from the object throws missingProperty here, after
        // endObject. If a key is repeated, it keeps the last value read.
        return AreaListJson(
            areaCode = areaCode
                ?: throw Util.missingProperty("areaCode", "areaCode", reader),
            areaDesc = areaDesc
                ?: throw Util.missingProperty("areaDesc", "areaDesc", reader),
            appId = appId ?: throw Util.missingProperty("appId", "appId", reader),
            spaceInfos = spaceInfos
                ?: throw Util.missingProperty("spaceInfos", "spaceInfos", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: AreaListJson?) {
        // Writing a null value throws, so callers must wrap this adapter with nullSafe().
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("areaCode")
        stringAdapter.toJson(writer, value.areaCode)
        writer.name("areaDesc")
        stringAdapter.toJson(writer, value.areaDesc)
        writer.name("appId")
        stringAdapter.toJson(writer, value.appId)
        writer.name("spaceInfos")
        listOfSpaceInfoJsonAdapter.toJson(writer, value.spaceInfos)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(34) {
            append("GeneratedJsonAdapter(")
            append("AreaListJson")
            append(')')
        }
    }
}
