/*
 * Converts BoothInfo to and from JSON with Moshi, where boothId is a required non-null String and
 * boothWidth, boothHeight and specTransCount are nullable Ints with constructor defaults. fromJson
 * reads the object key by key and rejects a null or missing boothId. It also clears a bit in mask0
 * for each optional key it sees. If every optional key was present it calls the primary
 * constructor directly; otherwise it reflectively calls Kotlin's synthetic defaults constructor
 * with that mask, so absent parameters take their declared defaults. The reflective constructor is
 * looked up once and cached in constructorRef.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BoothInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BoothInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("boothId", "boothWidth", "boothHeight",
        "specTransCount")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "boothId")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "boothWidth")

    /**
     * Volatile so that a constructor cached by one thread is visible to others; two threads racing
     * here only repeat the lookup and find the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<BoothInfo>? = null

    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("BoothInfo").append(')') }

    override fun fromJson(reader: JsonReader): BoothInfo {
        var boothId: String? = null
        var boothWidth: Int? = null
        var boothHeight: Int? = null
        var specTransCount: Int? = null
        // Starts with every bit set; bits 1 to 3 are cleared when boothWidth, boothHeight and
        // specTransCount are read, and bit 0 for boothId is never cleared because that parameter
        // has no default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    boothId = stringAdapter.fromJson(reader)
                    if (boothId == null) {
                        throw Util.unexpectedNull("boothId", "boothId", reader)
                    }
                }
                1 -> {
                    boothWidth = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    boothHeight = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> {
                    specTransCount = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
            }
        }
        reader.endObject()
        // With all three optional keys read, mask0 is -1 with bits 1, 2 and 3 cleared, which is
        // 0xfffffff1; any other value means at least one default is needed. boothId is checked on
        // its own because the mask does not track it.
        if (mask0 == 0xfffffff1.toInt()) {
            // All parameters with defaults are present, invoke the constructor directly.

            return BoothInfo(
                boothId = boothId ?: throw Util.missingProperty("boothId", "boothId", reader),
                boothWidth = boothWidth,
                boothHeight = boothHeight,
                specTransCount = specTransCount
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<BoothInfo> = this.constructorRef ?:
            BoothInfo::class.java.getDeclaredConstructor(String::class.java,
                Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
                Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The extra arguments are the mask, where a set bit tells Kotlin to use that
            // parameter's default, and null for the DefaultConstructorMarker slot; for example,
            // reading only boothWidth gives mask 0xfffffffd, so boothHeight and specTransCount get
            // their defaults.
            return localConstructor.newInstance(
                boothId ?: throw Util.missingProperty("boothId", "boothId", reader),
                boothWidth,
                boothHeight,
                specTransCount,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: BoothInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("boothId")
        stringAdapter.toJson(writer, value_.boothId)
        writer.name("boothWidth")
        nullableIntAdapter.toJson(writer, value_.boothWidth)
        writer.name("boothHeight")
        nullableIntAdapter.toJson(writer, value_.boothHeight)
        writer.name("specTransCount")
        nullableIntAdapter.toJson(writer, value_.specTransCount)
        writer.endObject()
    }
}
