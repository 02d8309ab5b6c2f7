/*
 * Converts GroupInfo to and from a JSON object whose single key, extInfo, goes through a nullable
 * String adapter. When extInfo is present, the data class constructor is called directly.
 * Otherwise a reflective constructor is used so that the class's own default applies.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GroupInfoJsonAdapter(moshi: Moshi) : JsonAdapter<GroupInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("extInfo")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "extInfo")

    @Volatile
    private var constructorRef: Constructor<GroupInfo>? = null

    override fun fromJson(reader: JsonReader): GroupInfo {
        var extInfo: String? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    extInfo = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x01.inv()
                }
            }
        }
        reader.endObject()
        // A value of -2 means only bit 0 was cleared, that is, extInfo appeared in the input, even
        // if its value was null.
        if (mask0 == -2) {
            return GroupInfo(
                extInfo = extInfo
            )
        }
        // The constructor is looked up once and cached in the volatile field. Two threads racing
        // here at worst each look it up and store an equivalent value.
        val localConstructor: Constructor<GroupInfo> = this.constructorRef ?:
            GroupInfo::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // This is Kotlin's default-arguments constructor, where a set bit in mask0 tells it to use
        // that parameter's default. For input {}, mask0 stays -1, so extInfo gets its declared
        // default rather than the null passed here.
        return localConstructor.newInstance(
            extInfo,
            mask0,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value: GroupInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("extInfo")
        nullableStringAdapter.toJson(writer, value.extInfo)
        writer.endObject()
    }

    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("GroupInfo").append(')')
    }
}
