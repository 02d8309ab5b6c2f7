/*
 * Converts BelongAppInfoModel to and from JSON objects with Moshi, using the four keys appIconUrl,
 * appName, id and packageName. fromJson streams through the object and matches each key against
 * the options table. It decodes the value with the shared nullable String or Long adapter and
 * records in a bit set which keys appeared. Only those keys are then copied onto a fresh instance,
 * so an absent key keeps the no-arg constructor's value while an explicit null overwrites it.
 * toJson writes all four keys in a fixed order.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class BelongAppInfoModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BelongAppInfoModel>() {
    /**
     * The order of these names fixes the indices that selectName returns below, from 0 for
     * appIconUrl to 3 for packageName, so reordering them means renumbering the when branches as
     * well.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("appIconUrl", "appName", "id", "packageName")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "appIconUrl")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "id")

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("BelongAppInfoModel").append(')') }

    override fun fromJson(reader: JsonReader): BelongAppInfoModel {
        var appIconUrl: String? = null
        var appName: String? = null
        var id: Long? = null
        var packageName: String? = null
        // Holds one bit per key: 0x1 appIconUrl, 0x2 appName, 0x4 id and 0x8 packageName; for
        // example, input holding only id and appName leaves seen0 at 0x6, so only those two
        // properties are assigned.
        var seen0: Int = 0
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the whole value, including any nested object or array, so
                    // the loop resumes at the next key of this object.
                    reader.skipValue()
                }
                0 -> {
                    appIconUrl = nullableStringAdapter.fromJson(reader)
                    seen0 = seen0 or 0x1
                }
                1 -> {
                    appName = nullableStringAdapter.fromJson(reader)
                    seen0 = seen0 or 0x2
                }
                2 -> {
                    id = nullableLongAdapter.fromJson(reader)
                    seen0 = seen0 or 0x4
                }
                3 -> {
                    packageName = nullableStringAdapter.fromJson(reader)
                    seen0 = seen0 or 0x8
                }
            }
        }
        reader.endObject()
        return BelongAppInfoModel().apply {
            if(seen0 and 0x1 == 0x1) {
                this.appIconUrl = appIconUrl
            }
            if(seen0 and 0x2 == 0x2) {
                this.appName = appName
            }
            if(seen0 and 0x4 == 0x4) {
                this.id = id
            }
            if(seen0 and 0x8 == 0x8) {
                this.packageName = packageName
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: BelongAppInfoModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("appIconUrl")
        nullableStringAdapter.toJson(writer, value_.appIconUrl)
        writer.name("appName")
        nullableStringAdapter.toJson(writer, value_.appName)
        writer.name("id")
        nullableLongAdapter.toJson(writer, value_.id)
        writer.name("packageName")
        nullableStringAdapter.toJson(writer, value_.packageName)
        writer.endObject()
    }
}
