/*
 * Converts ExposeFailHaReport to and from a JSON object with a single "code" field, and hands the
 * string value itself to a String adapter obtained from Moshi. Reading matches each name against a
 * prebuilt options table and skips unknown names. It fails if code is null or absent. Writing
 * emits only that one field.
 */
package com.hihonor.hos.core.operation.model.report

import com.hihonor.hos.confusion.appendAll
import com.hihonor.hos.confusion.createAdapter
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ExposeFailHaReportJsonAdapter(moshi: Moshi) : JsonAdapter<ExposeFailHaReport>() {
    private val options: JsonReader.Options = JsonReader.Options.of("code")

    private val stringAdapter: JsonAdapter<String> = moshi.createAdapter(String::class.java,
        "code")

    override fun fromJson(reader: JsonReader): ExposeFailHaReport {
        var code: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns 0 for "code" and -1 for any other name.
            when (reader.selectName(options)) {
                // A repeated "code" key overwrites the earlier value.
                0 -> code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code",
                    reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ExposeFailHaReport(
			code = code ?: throw Util.missingProperty("code", "code", reader)
		)
    }

    override fun toJson(writer: JsonWriter, value: ExposeFailHaReport?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        stringAdapter.toJson(writer, value.code)
        writer.endObject()
    }

    /**
     * Produces "GeneratedJsonAdapter(ExposeFailHaReport)".
     */
    override fun toString(): String = StringBuilder(40).appendAll("GeneratedJsonAdapter(", "ExposeFailHaReport", ')')
}
