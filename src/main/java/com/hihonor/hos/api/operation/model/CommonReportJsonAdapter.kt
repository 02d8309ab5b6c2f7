/*
 * Converts CommonReport to and from a JSON object with Moshi. fromJson matches each key by its
 * index in options, requires eventSource, eventType and eventData to be present and non-null, and
 * treats eventId as optional. It then builds the object in one of two ways. If eventId was read,
 * it calls the primary constructor. If not, it calls the defaults constructor found by reflection
 * and cached in constructorRef, so CommonReport supplies the eventId default. toJson always writes
 * all four keys in the same fixed order.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class CommonReportJsonAdapter(moshi: Moshi) : JsonAdapter<CommonReport>() {
    /**
     * selectName returns the position of a key in this list, so 0 to 3 must stay in step with the
     * branches of the when in fromJson; reordering the names would send values to the wrong
     * fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("eventSource", "eventType",
            "eventData", "eventId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "eventSource")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "eventId")

    /**
     * Looked up lazily on the first read that lacks eventId and reused afterwards. Volatile makes
     * a constructor stored by one thread visible to others; two racing threads simply each look it
     * up and store the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<CommonReport>? = null

    override fun fromJson(reader: JsonReader): CommonReport {
        var eventSource: String? = null
        var eventType: String? = null
        var eventData: String? = null
        var eventId: String? = null
        // Bit mask of constructor parameters still to be defaulted: -1 marks all of them, and only
        // bit 3 (value 8, eventId) is ever cleared.
        var _mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null fails here with unexpectedNull; a key that is absent
                    // altogether is caught later by missingProperty.
                    eventSource = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "eventSource", "eventSource", reader)
                }
                1 -> {
                    eventType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "eventType", "eventType", reader)
                }
                2 -> {
                    eventData = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "eventData", "eventData", reader)
                }
                3 -> {
                    eventId = nullableStringAdapter.fromJson(reader)
                    // Clearing bit 3 records that eventId was given, even as JSON null, so that
                    // null is kept instead of the default: -1 and 8.inv() gives -9.
                    _mask0 = _mask0 and 8.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -9 means eventId was read, so every argument is known and the plain constructor can be
        // used without reflection.
        if (_mask0 == -9) {
            return CommonReport(
                    eventSource = eventSource ?: throw Util.missingProperty("eventSource",
                    "eventSource", reader),
                    eventType = eventType ?: throw Util.missingProperty("eventType", "eventType",
                    reader),
                    eventData = eventData ?: throw Util.missingProperty("eventData", "eventData",
                    reader),
                    eventId = eventId
            )
        } else {
            // Signature of the Kotlin defaults constructor: the four String parameters, then the
            // Int mask, then the marker type.
            val localConstructor: Constructor<CommonReport> = this.constructorRef ?:
                    CommonReport::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The eventId slot here is only a placeholder (null), because the mask still has bit 3
            // set and the constructor substitutes its own default; the trailing null fills the
            // marker parameter.
            return localConstructor.newInstance(
                    eventSource ?: throw Util.missingProperty("eventSource", "eventSource", reader),
                    eventType ?: throw Util.missingProperty("eventType", "eventType", reader),
                    eventData ?: throw Util.missingProperty("eventData", "eventData", reader),
                    eventId,
                    _mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: CommonReport?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("eventSource")
        stringAdapter.toJson(writer, value_.eventSource)
        writer.name("eventType")
        stringAdapter.toJson(writer, value_.eventType)
        writer.name("eventData")
        stringAdapter.toJson(writer, value_.eventData)
        writer.name("eventId")
        nullableStringAdapter.toJson(writer, value_.eventId)
        writer.endObject()
    }

    /**
     * 34 is the exact length of the result: 21 for "GeneratedJsonAdapter(", 12 for "CommonReport"
     * and 1 for ")".
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("CommonReport").append(')')
    }
}
