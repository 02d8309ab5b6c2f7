/*
 * Serializes PositionInfoModel as a JSON object of three nullable Int properties and one nullable
 * String, using a boxed Int adapter and a String adapter, both from Moshi. fromJson matches each
 * key against the options and stores the decoded value with a seen flag. After endObject it
 * assigns only the flagged fields to a new model. toJson writes expectIndex, indexWeight,
 * positionGroup and sortingIndex in that order.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class PositionInfoModelJsonAdapter(moshi: Moshi) : JsonAdapter<PositionInfoModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of("expectIndex", "indexWeight",
        "positionGroup", "sortingIndex")
    /**
     * javaObjectType asks for the boxed Integer type, so the adapter's result can be null; the
     * same instance decodes expectIndex, indexWeight and sortingIndex.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "expectIndex")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "positionGroup")

    override fun toString(): String =
        StringBuilder(39).apply { append("GeneratedJsonAdapter(").append("PositionInfoModel").append(')') }.toString()

    override fun fromJson(reader: JsonReader): PositionInfoModel {
        var hasExpectIndex = 0
        var hasIndexWeight = 0
        var hasPositionGroup = 0
        var hasSortingIndex = 0
        var expectIndex: Int? = null
        var indexWeight: Int? = null
        var positionGroup: String? = null
        var sortingIndex: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Options indices 0, 1 and 3 go to the Int adapter and 2 goes to the String adapter;
            // inserting a name into the options list shifts these numbers.
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> {expectIndex = nullableIntAdapter.fromJson(reader); hasExpectIndex = 1}
                1 -> {indexWeight = nullableIntAdapter.fromJson(reader); hasIndexWeight = 1}
                2 -> {positionGroup = nullableStringAdapter.fromJson(reader); hasPositionGroup = 1}
                3 -> {sortingIndex = nullableIntAdapter.fromJson(reader); hasSortingIndex = 1}
                else -> Unit
            }
        }
        reader.endObject()
        return PositionInfoModel().also {
            // Each flag separates an absent key from one present with null: for
            // {"expectIndex":null} the flag is 1 and expectIndex is set to null, while for {} the
            // field stays untouched.
            when (hasExpectIndex) {
                1 -> {it.expectIndex = expectIndex}
                else -> Unit
            }
            when (hasIndexWeight) {
                1 -> {it.indexWeight = indexWeight}
                else -> Unit
            }
            when (hasPositionGroup) {
                1 -> {it.positionGroup = positionGroup}
                else -> Unit
            }
            when (hasSortingIndex) {
                1 -> {it.sortingIndex = sortingIndex}
                else -> Unit
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: PositionInfoModel?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("expectIndex")
        nullableIntAdapter.toJson(writer, value_.expectIndex)
        writer.name("indexWeight")
        nullableIntAdapter.toJson(writer, value_.indexWeight)
        writer.name("positionGroup")
        nullableStringAdapter.toJson(writer, value_.positionGroup)
        writer.name("sortingIndex")
        nullableIntAdapter.toJson(writer, value_.sortingIndex)
        writer.endObject()
    }
}
