/*
 * Converts ResourceGroupListModel to and from JSON, sending each of its five properties through an
 * adapter chosen by declared type: a nested GroupInfo, a list of strings, an untyped list, and two
 * strings that share one string adapter. Writing emits every key, null ones included. Reading
 * records, per key, both the value and whether the key appeared, and only keys that appeared are
 * assigned onto a model built with its no-argument constructor. A missing key therefore keeps
 * whatever default the model gives that property, while an explicit null overwrites it.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ResourceGroupListModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ResourceGroupListModel>() {
    /**
     * selectName returns an index into this list, which the branches 0 to 4 in fromJson depend on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("groupInfo",
        "recallSourceTypes", "resources", "spaceCode", "spaceQueryErrorCode")

    private val nullableGroupInfoAdapter: JsonAdapter<GroupInfo?> =
        moshi.adapter(GroupInfo::class.java, emptySet(), "groupInfo")

    /**
     * The parameterized type keeps String as the element type, so an element that is not a string
     * fails reading instead of passing through untyped.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
            "recallSourceTypes")

    /**
     * Elements here are decoded untyped, as maps, lists, strings, doubles or booleans.
     */
    private val nullableListOfAnyAdapter: JsonAdapter<List<Any>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Any::class.java), emptySet(),
            "resources")

    /**
     * Used for both spaceCode and spaceQueryErrorCode; the last argument only names the property
     * in error messages.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "spaceCode")

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("ResourceGroupListModel").append(')')
    }

    override fun toJson(writer: JsonWriter, value_: ResourceGroupListModel?) {
        // A null model is rejected rather than written as null; callers wrap with nullSafe() for
        // that.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("groupInfo")
        nullableGroupInfoAdapter.toJson(writer, value_.groupInfo)
        writer.name("recallSourceTypes")
        nullableListOfStringAdapter.toJson(writer, value_.recallSourceTypes)
        writer.name("resources")
        nullableListOfAnyAdapter.toJson(writer, value_.resources)
        writer.name("spaceCode")
        nullableStringAdapter.toJson(writer, value_.spaceCode)
        writer.name("spaceQueryErrorCode")
        nullableStringAdapter.toJson(writer, value_.spaceQueryErrorCode)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): ResourceGroupListModel {
        // Each Set flag tells "key absent" apart from "key present with null", which the nullable
        // locals alone cannot express.
        var groupInfoSet = false
        var groupInfo: GroupInfo? = null
        var recallSourceTypesSet = false
        var recallSourceTypes: List<String>? = null
        var resourcesSet = false
        var resources: List<Any>? = null
        var spaceCodeSet = false
        var spaceCode: String? = null
        var spaceQueryErrorCodeSet = false
        var spaceQueryErrorCode: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    groupInfo = nullableGroupInfoAdapter.fromJson(reader)
                    groupInfoSet = true
                }
                1 -> {
                    recallSourceTypes = nullableListOfStringAdapter.fromJson(reader)
                    recallSourceTypesSet = true
                }
                2 -> {
                    resources = nullableListOfAnyAdapter.fromJson(reader)
                    resourcesSet = true
                }
                3 -> {
                    spaceCode = nullableStringAdapter.fromJson(reader)
                    spaceCodeSet = true
                }
                4 -> {
                    spaceQueryErrorCode = nullableStringAdapter.fromJson(reader)
                    spaceQueryErrorCodeSet = true
                }
                -1 -> {
                    // Unknown keys are skipped, name and value, so the reader stays aligned on the
                    // next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The model is created empty and filled by assignment, so it needs a no-argument
        // constructor and mutable properties.
        val result = ResourceGroupListModel()
        // Example: input {"spaceCode": null} sets only spaceCode, to null, and the other four
        // properties keep the model's defaults.
        if (groupInfoSet) {
            result.groupInfo = groupInfo
        }
        if (recallSourceTypesSet) {
            result.recallSourceTypes = recallSourceTypes
        }
        if (resourcesSet) {
            result.resources = resources
        }
        if (spaceCodeSet) {
            result.spaceCode = spaceCode
        }
        if (spaceQueryErrorCodeSet) {
            result.spaceQueryErrorCode = spaceQueryErrorCode
        }
        return result
    }
}
